/*
 * Hosts a web page in a BridgeWebView and gives it native features: local storage, logout, camera
 * and album images, code scanning, location, NFC, video and audio recording, file upload,
 * Bluetooth label printing and server switching. The page reaches them through two channels. Named
 * bridge handlers registered in initJSFunction either reply at once or store their
 * CallBackFunction in a field, which onActivityResult, the location listener, onNewIntent or the
 * printer receiver answers later. The "jsObj" interface method irn_rec_call_native answers by
 * loading a javascript: URL that calls irn_rec_call_web. Shared fields such as mideaType, type,
 * dataMap and messageJson carry each request's settings to whichever method finishes it.
 */
package com.galdelin.factory.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.base.BaseActivity;
import com.galdelin.factory.common.manager.DeviceConnFactoryManager;
import com.galdelin.factory.common.manager.GlideEngine;
import com.galdelin.factory.common.manager.ThreadPool;
import com.galdelin.factory.common.net.RequestParamsEpty;
import com.galdelin.factory.common.utils.AppUtil;
import com.galdelin.factory.common.utils.Base64Util;
import com.galdelin.factory.common.utils.DeviceUtil;
import com.galdelin.factory.common.utils.FileUtil;
import com.galdelin.factory.common.utils.LanguageUtil;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.utils.NfcUtil;
import com.galdelin.factory.common.utils.ToastUtil;
import com.galdelin.factory.common.utils.permission.DefaultRationale;
import com.galdelin.factory.common.utils.permission.PermissionSetting;
import com.galdelin.factory.common.view.UIActionSheetDialog;
import com.galdelin.factory.common.voice_record.FileUtils;
import com.galdelin.factory.entity.UserEntity;
import com.galdelin.factory.mvp.component.DaggerJsbridgeComponent;
import com.galdelin.factory.mvp.module.JsbridgeModule;
import com.galdelin.factory.mvp.presenter.JsBridgePresenter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.jsbridge.BridgeHandler;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.just.agentweb.jsbridge.BridgeWebViewClient;
import com.just.agentweb.jsbridge.CallBackFunction;
import com.just.agentweb.jsbridge.DefaultHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebStorage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity class serves both the first page and every second-level page, since newweb and
 * newWebView start new instances of it with a url extra.
 */
public class JsBridgeActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * FILE_CHOOSER_REQUEST_CODE (0) is declared further down and serves the web page's own file
     * input.
     */
    public static final int SELECT_IMAGE = 101;//选择图片
    public static final int REQUEST_CODE = 111;//扫码
    public static final int REQUEST_IMAGE = 112;//拍照结果
    public static final int RECORD_VOICE = 113; //录音返回的结果
    public static final int RECORD_VIDEO = 114; //录像返回的结果
    public static final int AUDIO_FILE_UPLOAD= 115; //上传文件返回的结果
    public static final int FILE_UPLOAD= 116; //上传文件返回的结果
    public static final int IMAGE_UPLOAD = 117; //上传图片的code
    public static final int BLUETOOTH_REQUEST_CODE = 118;//选择蓝牙返回的结果
    /*. 媒体文件的存储类型: 0 上传不存储 1 不上传只存储 2 上传并且存储*/
    public enum  MideaType {
        /**
         * Stored in mideaType by the recording and upload handlers; onActivityResult uploads for
         * the two UPLOAD_ values and for anything else, including a still-null mideaType, replies
         * with the local path only. The handlers map the page's 0, 1 and 2 through a switch rather
         * than through getType.
         */
        UPLOAD_NO_SAVE(0,"上传不存储"),
        SAVE_NO_UPLOAD(1,"不上传只存储"),
        UPLOAD_AND_SAVE(2,"上传并且存储");

        private int type;
        private String name;

        MideaType(int type, String name) {
            this.type = type;
            this.name = name;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /*.可注册的回调的类型*/
    public enum  RegisterType {
        /**
         * Chosen by getLocation, getAddress and getMultiAddress and read by the location listener
         * to pick which stored callback to answer; request_location sets type to null to get the
         * irn_rec_call_web reply instead.
         */
        LOCATION(0,"获取经纬度"),
        ADDRESS(1,"获取位置"),
        MULTI_ADDRESS(2,"获取格式化位置");

        private int type;
        private String name;

        RegisterType(int type, String name) {
            this.type = type;
            this.name = name;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /*!权限设置类*/
    private PermissionSetting mSetting;
    /**
     * Shown by AndPermission when camera or location access was refused before; created in
     * initViews, so permission requests made before that would run without it.
     */
    private Rationale mRationale;
    /**
     * Bound from gy_js_bridge_layout; initWebView, the bridge handlers and every irn_rec_call_web
     * reply go through this view.
     */
    @BindView(R.id.wb_bridge)

    BridgeWebView mWebView;
    /**
     * Pull-to-refresh wrapper around the WebView, disabled in initViews and turned on and off by
     * the openPulltoRefresh and closePulltoRefresh actions.
     */
    @BindView(R.id.refreshLayout)RefreshLayout mRefreshLayout;

    /**
     * Page to load, taken from GaldeLinApplication.WEBVIEWURL unless the starting intent supplies
     * a longer "url".
     */
    private String url;
    /**
     * Built in onStart with FLAG_ACTIVITY_SINGLE_TOP so that NFC foreground dispatch in onResume
     * delivers tag intents to this running instance through onNewIntent.
     */
    private PendingIntent mPendingIntent;
    private ProgressDialog progressDialog;

    /**
     * Injected by the Dagger component in initData; performs the image, video, voice and file
     * uploads started from here.
     */
    @Inject
    JsBridgePresenter jsBridgePresenter;

    /**
     * Set by recodeVideoAndUpload, recodeAudioAndUpload and uploadFile before the result comes
     * back, and read in the RECORD_VIDEO and RECORD_VOICE branches of onActivityResult.
     */
    public MideaType mideaType;
    /*.是否直接使用原图, 否则压缩后再返回*/
    private Boolean originImage = false;

    /*! 声明AMapLocationClient类对象*/
    private AMapLocationClient mLocationClient = null;
    /*! 定位监听*/
    private AMapLocationListener mLocationListener;

    /**
     * Request code for pickFile, which serves the WebView's file input; its result and its
     * cancellation are both handled in onActivityResult.
     */
    int FILE_CHOOSER_REQUEST_CODE=0;

    /**
     * Reply map for irn_rec_call_web: the location listener and the request_location denial put
     * into the current map, while getuserinfo and setImage replace it with a new one first.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();

    /**
     * Runs before initViews reads url, so a bundle value decides which page the WebView opens.
     */
    @Override
    protected void initData(Bundle bundle) {
        url = GaldeLinApplication.WEBVIEWURL;
        // Push messages are held in messageJson until the page calls the canReceiveMessage
        // handler, which flips this flag and flushes the pending message.
        canReceiveMessage = false;
        DaggerJsbridgeComponent.builder()
                .jsbridgeModule(new JsbridgeModule(this))
                .build().inject(this);
        if (bundle != null) {
            isSecondWeb = bundle.getBoolean("isSecondWeb", false);
            // The url extra is used only when longer than five characters: a missing or "" value
            // keeps WEBVIEWURL, while "/index/tasklist" (15 characters) replaces it.
            if (bundle.getString("url", "").length() > 5) {
                url = bundle.getString("url", "");
            }
            // A push message handed over at launch is kept here and sent once the page reports it
            // can receive messages.
            messageJson = bundle.getString("messageJson", "");
        }
    }

    /**
     * initWebView loads the page, initJSFunction registers the handlers it may call, and
     * initLocation creates the client that the location handlers use when the page calls them.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);
        initWebView();
        initJSFunction();
        initLocation();
        // 设置权限请求拒绝后的对话框。
        mRationale = new DefaultRationale();
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        // Every push message overwrites messageJson; it is sent to the page right away only once
        // canReceiveMessage is true, otherwise the canReceiveMessage handler sends the latest one
        // later. The observer is tied to this activity's lifecycle.
        LiveEventBus.get("push_message", String.class).observe(JsBridgeActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                messageJson = s;
                if (messageJson != null && messageJson.length() > 0 && canReceiveMessage) {
                    sendMessageJson();
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.gy_js_bridge_layout;
    }

    @Override
    protected void initListeners() {
        // Reloads the page and ends the refresh animation at once, without waiting for the page to
        // finish loading.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mWebView.reload();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Pairs with onStop: the receiver is registered on every start and unregistered on every stop,
     * so it only hears printer broadcasts while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");//权限
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);//USB断开广播
        filter.addAction("action_query_printer_state");//查询指令广播
        filter.addAction("action_connect_state");//连接状态广播
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);//USB连接广播
        // Of the actions in this filter, the receiver acts only on action_connect_state; the USB
        // and query actions reach it and fall through its switch.
        registerReceiver(receiver, filter);//注册广播接收器
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC foreground dispatch is on only between onResume and onPause, so tags are routed to
        // this activity only while it is in front.
        NfcUtil.enableForegroundDispatch(this, mPendingIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcUtil.disableForegroundDispatch(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);//onStart 时注册
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initLocation.
        mLocationClient.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readFromNFC and writeNFCData only store their callback and data; the next tag intent is
        // handed to NfcUtil.answer, and when it returns true both callbacks are dropped, so
        // another tag needs a new call from the page.
        if (NfcUtil.answer(intent, readNfcCallback, writeNfcCallback, writeData)) {
            readNfcCallback = null;
            writeNfcCallback = null;
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // Sets up WebView storage, geolocation, user agent, cookies, the jsObj interface, the
        // chrome client and the URL client, then loads url last so every setting is in place
        // before the first request.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);//设置可以使用localStorage
        webSetting.setDatabaseEnabled(true);   //应用可以有数据库
        // Geolocation data goes to a private "database" directory of the app.
        webSetting.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath()); //地理定位数据库路径
        webSetting.setAllowFileAccess(true);//可以读取文件
        webSetting.setDefaultTextEncodingName("UTF-8"); // 设置字符集
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染优先级

        // The page can recognise the app by this user agent; with version code 42 it reads
        // "factoryapp/v42(android factoryapp)".
        webSetting.setUserAgentString("factoryapp/v" + AppUtil.getAppVersionCode(mContext, AppUtil.getAppPackageName(mContext)) + "(android factoryapp)");
        webSetting.setGeolocationEnabled(true); //地理定位权限相关设置

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // Exposes this activity to page scripts as jsObj; only irn_rec_call_native carries
        // @JavascriptInterface, so it is the method scripts reach through this name.
        mWebView.addJavascriptInterface(this, "jsObj");
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setSoundEffectsEnabled(true);
        mWebView.requestFocusFromTouch();
        mWebView.setDefaultHandler(new DefaultHandler());

        mWebView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads are not overrides of the public WebChromeClient API;
            // the three-argument and two-argument forms funnel into the one-argument form, which
            // keeps the callback and opens pickFile.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Held until onActivityResult answers it with the chosen Uri or with null on
                // cancel, then cleared.
                mUploadMessage = uploadMsg;
                JsBridgeActivity.this.pickFile();
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //进度达到50%后再加载网络图片
                if (newProgress >= 50) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                } else {
                    mWebView.getSettings().setBlockNetworkImage(true);
                }
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Grants page geolocation only when isOwnHost accepts the origin, and passes false
                // so the grant is not remembered between prompts.
                callback.invoke(origin, GaldeLinApplication.isOwnHost(origin), false);//只给本应用的页面定位
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                Uri webUri = Uri.parse(url);
                if ((webUri.getScheme().equals("http") || webUri.getScheme().equals("https")) && GaldeLinApplication.isOwnHost(url)) {
                    view.loadUrl(url);
                    return true;
                }
                // Both js and jsbridge URLs return true, so the WebView never tries to load them;
                // only signCallback with a signResult query gives visible output, a toast with the
                // boolean.
                if (webUri.getScheme().equals("js") || webUri.getScheme().equals("jsbridge")) {
                    if (webUri.getAuthority().equals("signCallback")) {
                        if (url.contains("signResult")) {//企业签约
                            boolean signResult = webUri.getBooleanQueryParameter("signResult", false);
                            Toast.makeText(JsBridgeActivity.this, "签署结果：  signResult = " + signResult, Toast.LENGTH_LONG).show();
                        } else {//个人认证
                            String tsignCode = webUri.getQueryParameter("tsignCode");
                        }
                    }
                    if (webUri.getAuthority().equals("tsignRealBack")) {
                        String verifycode = null;
                        if (webUri.getQueryParameter("verifycode") != null) {
                            verifycode = webUri.getQueryParameter("verifycode");
                        }
                        boolean status = webUri.getBooleanQueryParameter("status", false);
                    }
                    return true;
                }
                // Opens the dialer with the number filled in, without placing a call.
                if (url.startsWith("tel:")) {
                    Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(mIntent);
                    return true;
                }

                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("http")) {//第三方网站用浏览器打开
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(mIntent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.loadUrl(url);
    }


    /**
     * Each handler gets the page's raw string and a CallBackFunction; some reply at once, others
     * keep the function in a field and answer when a later activity result, location fix, NFC tag
     * or broadcast arrives.
     */
    private void initJSFunction() {
        mWebView.registerHandler("saveDataToLocal", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Expects {"keyString":...,"text":...}; missing keys become empty strings
                    // through optString, and only unparsable JSON gives the "fail" reply.
                    JSONObject object = new JSONObject(data);
                    MySharedPreferences.saveData(object.optString("keyString"), object.optString("text"));
                    function.onCallBack("success");
                } catch (JSONException e) {
                    function.onCallBack("fail");
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("loadDataFromLocal", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw data string is the preference key here, not JSON; a missing key replies
                // with an empty string.
                function.onCallBack(MySharedPreferences.getString(data, ""));
            }
        });

        mWebView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                MySharedPreferences.removeData("access_token");
                MySharedPreferences.removeData("current_tenant");
                Intent intent = new Intent(JsBridgeActivity.this, LoginActivity.class);
                startActivity(intent);
                mWebView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                GaldeLinApplication.getInstance().cookieJar.removeAll();
                GaldeLinApplication.getInstance().cookieJar.getCookieStore().removeAll();
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                CookieManager.getInstance().flush();
                overridePendingTransition(0, R.anim.zoom_alpha_out);
                finish();
            }
        });
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject infoJson = new JSONObject();
                    // Both loginName and mobile are filled from the same "username" preference.
                    infoJson.put("loginName", MySharedPreferences.getString("username", ""));
                    infoJson.put("mobile", MySharedPreferences.getString("username", ""));
                    function.onCallBack(infoJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("showtitlebar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        });
        mWebView.registerHandler("hidetitlebar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.GONE);
            }
        });

        mWebView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                /** 数据格式
                 * {"count":2,"sizeType":["original","compressed"],"sourceType":["album","camera"]}
                 * count 最多可以选择的图片张数
                 * sourceType 从相册或相机选择 album从相册选图 camera使用相机 二者均有时弹出选择框
                 * */
                chooseImageCallback = function;
                JSONObject chooseImageJson;
                try {
                    chooseImageJson = new JSONObject(data);
                    int image_count = chooseImageJson.optInt("count");
                    String sizeType = chooseImageJson.getString("sizeType");
                    JSONArray sourceType = chooseImageJson.getJSONArray("sourceType");
                    if (sourceType.length() == 2) {
                        openCameraAndSeletePicture(image_count, SELECT_IMAGE);
                    }
                    if (sourceType.length() == 1) {
                        if ("album".equals(sourceType.get(0))) {
                            openPhotoAlbum(image_count, SELECT_IMAGE);
                        } else if ("camera".equals(sourceType.get(0))) {
                            openCamera(SELECT_IMAGE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                /** 数据格式
                 * {"originImage":true,"sourceType":["camera"]}
                 * originImage 原图直接base64, 否则压缩后再base64
                 * sourceType 拍照或者相册选择  album相册选择  camera相机选择*/
                JSONObject imageInfoJson;
                // Always asks for a single image under IMAGE_UPLOAD; originImage is stored for
                // sendImageBase64, which either encodes the original file or a compressed copy.
                uploadImageCallback = function;
                try {
                    imageInfoJson = new JSONObject(data);
                    originImage = imageInfoJson.optBoolean("originImage");
                    JSONArray sourceType = imageInfoJson.getJSONArray("sourceType");
                    if (sourceType.length() == 2) {
                        openCameraAndSeletePicture(1, IMAGE_UPLOAD);
                    }
                    if (sourceType.length() == 1) {
                        if ("album".equals(sourceType.get(0))) {
                            openPhotoAlbum(1, IMAGE_UPLOAD);
                        } else if ("camera".equals(sourceType.get(0))) {
                            openCamera(IMAGE_UPLOAD);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("closeView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });

        mWebView.registerHandler("scanCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answered in the REQUEST_CODE branch of onActivityResult with
                // {"cancel":0,"codeString":...}, or with {"cancel":1} when the scan activity
                // returns without RESULT_OK.
                scanCodeCallback = function;
                Intent intent = new Intent(mContext, ScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mWebView.registerHandler("newWebView", new BridgeHandler() {
            /*!
             *   信息格式：{"path":"/index/tasklist", "closeSelf":true} path 连接地址 closeSelf是否关闭本窗口
             *   function 回调方法  */
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // path becomes the url extra, which initData of the new page uses only if
                    // longer than five characters; with closeSelf true this page finishes right
                    // after starting the new one.
                    JSONObject jsonObject = new JSONObject(data);
                    Intent intent = new Intent(mContext, JsBridgeActivity.class);
                    intent.putExtra("url", jsonObject.getString("path"));
                    intent.putExtra("isSecondWeb", true);
                    startActivity(intent);
                    if (jsonObject.optBoolean("closeSelf")) {//关闭自己
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The fix arrives later in the location listener, which reads type and the
                // matching callback then; a second location request before the fix overwrites
                // type, so only the latest kind of request is answered.
                mLocationClient.startLocation();
                locationCallback = function;
                type = RegisterType.LOCATION;
            }
        });

        mWebView.registerHandler("getAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                type = RegisterType.ADDRESS;
                addressCallback = function;
            }
        });

        mWebView.registerHandler("getMultiAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                type =  RegisterType.MULTI_ADDRESS;
                multiAddressCallback = function;
            }
        });

        mWebView.registerHandler("getSystemLanguage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = new JSONObject();
                String language = LanguageUtil.getInstance().getSystemLanguage();
                try {
                    jsonObject.put("language", language);
                    function.onCallBack(jsonObject.toString()); //返回参数
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("readFromNFC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only stores the callback; the reply comes from NfcUtil.answer when the next tag
                // reaches onNewIntent.
                readNfcCallback = function;
            }
        });

        mWebView.registerHandler("writeNFCData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw data string is kept as the payload handed to NfcUtil.answer for the next
                // tag.
                writeData = data;
                writeNfcCallback = function;
            }
        });


        mWebView.registerHandler("recodeVideoAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                /** 打开相机录像, 根据 saveToAlbum 决定是否上传和保存
                 *  secondTime	录像时长 (秒), 默认30
                 *  saveToAlbum	0 上传不存储  1 不上传只存储  2 上传并且存储
                 *
                 *  JSON格式：{"secondTime":30,"saveToAlbum":0}*/
                recordVideoCallback = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int saveToAlbum = jsonObject.optInt("saveToAlbum",0);
                    int secondTime =jsonObject.optInt("secondTime",30);
                    recerdVideo(secondTime);
                    switch (saveToAlbum) {
                        case 0:
                            mideaType = MideaType.UPLOAD_NO_SAVE;
                            break;
                        case 1:
                            mideaType = MideaType.SAVE_NO_UPLOAD;
                            break;
                        case 2:
                            mideaType = MideaType.UPLOAD_AND_SAVE;
                            break;
                    }
                }catch (JSONException e) {
                 e.printStackTrace();
                }

            }
        });
        mWebView.registerHandler("recodeAudioAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                 /*!
                 * 打开录音界面, secondTime： 录音时长限定, saveToLocal：0 上传不存储  1 不上传只存储  2 上传并且存储
                 * */
                recordVoiceCallback = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    //是否需要保存本地和上传
                    int saveToLocal = jsonObject.optInt("saveToLocal",0);

                    int secondTime = jsonObject.optInt("secondTime",30);
                    switch (saveToLocal) {
                        case 0:
                            mideaType = MideaType.UPLOAD_NO_SAVE;
                            break;
                        case 1:
                            mideaType = MideaType.SAVE_NO_UPLOAD;
                            break;
                        case 2:
                            mideaType = MideaType.UPLOAD_AND_SAVE;
                            break;
                    }

                    recerdVoice(secondTime);

                }catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        mWebView.registerHandler("uploadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                /**
                 * {"filePath":"", "deleteFile":true}
                 * deleteFile 为 true 时上传不存储, 否则上传并存储
                 * */
                uploadFileCallback = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath","");
                    // deleteFile defaults to true, giving UPLOAD_NO_SAVE; false gives
                    // UPLOAD_AND_SAVE.
                    Boolean deleteFile = jsonObject.optBoolean("deleteFile",true);
                    if(deleteFile) {
                        mideaType = MideaType.UPLOAD_NO_SAVE;
                    }else  {
                        mideaType = MideaType.UPLOAD_AND_SAVE;
                    }
                    // Passes AUDIO_FILE_UPLOAD as the code the presenter is given for this upload.
                    jsBridgePresenter.upload(filePath,getString(R.string.file_upload), AUDIO_FILE_UPLOAD);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("deleteFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath","");
                    // Deletes the given path and sends no reply to the page.
                    FileUtils.delFile(filePath);//删除文件
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("playVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath","");
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(filePath), "video/*");
                    startActivity(it);//播放视频文件
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("playAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String filePath = jsonObject.optString("filePath","");
                    // VoiceRecordActivity is opened in player mode with the path, so the same
                    // screen records and plays audio.
                    Intent it = new Intent(JsBridgeActivity.this,VoiceRecordActivity.class);//!可以播放也可以听录音
                    it.putExtra("path", filePath);
                    it.putExtra("isPlayerType", true);
                    startActivity(it);//播放录音
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("canExitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing key reads as false, so sending {} blocks the back-key exit until
                    // the page sends {"canExitApp":true}.
                    canExitApp = jsonObject.optBoolean("canExitApp",false);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("printText", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Silently returns when no printer is in slot id; otherwise the label layout must
                // sit under a nested "jsObject" key, and the page gets no reply.
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data).optJSONObject("jsonObject");
                    if (jsonObject != null){
                        ToastUtil.longToast("打印中..");
                        sendLabel(jsonObject);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("checkPrinterConnectState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject printJson = new JSONObject();
                try {
                    // Replies {"connectState":0} when slot id is empty or not connected and
                    // {"connectState":1} when it is.
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null ||  !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                        printJson.put("connectState", 0);
                        function.onCallBack(printJson.toString()); //返回参数
                    } else {
                        printJson.put("connectState", 1);
                        function.onCallBack(printJson.toString()); //返回参数
                    }
                }catch (Exception e){

                }
            }
        });

        mWebView.registerHandler("connectPrinter", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The stored callback is answered by the printer receiver with connectState -1 on
                // failure or 1 on success after a device is chosen in BluetoothDeviceList.
                printerConnectCallback = function;
                btnBluetoothConn();
            }
        });

        mWebView.registerHandler("getVisionName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject versionJson = new JSONObject();
                String versionName = AppUtil.getAppVersionName(JsBridgeActivity.this, AppUtil.getAppPackageName(JsBridgeActivity.this));
                try {
                    // The reply key is spelled "visionName" and the page must read it under that
                    // name.
                    versionJson.put("visionName",versionName );
                    function.onCallBack(versionJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("selectAndUploadDevcieFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw request is kept so the FILE_UPLOAD branch of onActivityResult can read
                // maxSize and message from it after the picker returns.
                fileJson = data;
                uploadDeviceFileCallback = function;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FILE_UPLOAD);
            }
        });

        mWebView.registerHandler("getJPushID", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String jpushId = JPushInterface.getRegistrationID(JsBridgeActivity.this);
                try {
                    JSONObject registerJson = new JSONObject();
                    registerJson.put("jpushId", jpushId);
                    // deviceType "A" marks the registration ID as coming from this platform.
                    registerJson.put("deviceType", "A");
                    function.onCallBack(registerJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("selectServer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                switchEnvironment();
            }
        });

        mWebView.registerHandler("canReceiveMessage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // From here on, push messages go straight to the page; one that arrived earlier is
                // flushed now.
                canReceiveMessage = true;
                if (messageJson != null && messageJson.length() > 0) {
                    sendMessageJson();
                }
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // Single-shot location with address lookup, in the sign-in purpose; every request calls
        // startLocation and the listener stops the client again after a successful fix.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);// 设置定位场景为签到
        locationOption.setOnceLocation(true);// 单次定位
        locationOption.setNeedAddress(true);
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a successful fix replies; a permission failure shows the location detail as
                // a toast, and other error codes leave the stored callback unanswered.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // type is null only after request_location from irn_rec_call_native, whose
                    // reply goes to irn_rec_call_web with actionname requestLocationResult.
                    if (type == null) {//request_location
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("address", aMapLocation.getAddress());
                        dataMap.put("data", map);
                        dataMap.put("actionname", "requestLocationResult");
                        sendJsonToH5(new JSONObject(dataMap).toString());
                    } else switch (type){
                        case LOCATION:
                            try {
                                JSONObject locationJson = new JSONObject();
                                locationJson.put("latitude", aMapLocation.getLatitude());
                                locationJson.put("longitude", aMapLocation.getLongitude());
                                locationCallback.onCallBack(locationJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case ADDRESS:
                            addressCallback.onCallBack(aMapLocation.getAddress());
                            break;
                        case MULTI_ADDRESS:
                            // Sent as a flat JSON object with keys formattedAddress, country,
                            // province, city, district, street, number, citycode and adcode.
                            HashMap<String,String> multiAddress = new HashMap<>();
                            multiAddress.put("formattedAddress",aMapLocation.getAddress());
                            multiAddress.put("country",aMapLocation.getCountry());
                            multiAddress.put("province",aMapLocation.getProvince());
                            multiAddress.put("city",aMapLocation.getCity());
                            multiAddress.put("district",aMapLocation.getDistrict());
                            multiAddress.put("street",aMapLocation.getStreet());
                            multiAddress.put("number",aMapLocation.getStreetNum());
                            multiAddress.put("citycode",aMapLocation.getCityCode());
                            multiAddress.put("adcode",aMapLocation.getAdCode());
                            multiAddressCallback.onCallBack(new JSONObject(multiAddress).toString());
                            break;
                    }
                    mLocationClient.stopLocation();
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    toast(aMapLocation.getLocationDetail());
                }
            }
        };
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Runs on the UI thread because the WebView must be called there; messageJson is cleared after
     * sending so a later canReceiveMessage call does not deliver it twice.
     */
    private void sendMessageJson() {
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.callHandler("openMessage", messageJson, null);
                messageJson = "";
            }
        });
    }

    /**
     * 打开相机拍照
     */
    private void openCamera(final int requestCode) {
        // Camera permission is requested first; CameraActivity is started only when granted, and
        // requestCode routes its result to the SELECT_IMAGE or IMAGE_UPLOAD branch.
        AndPermission.with(this).permission(Manifest.permission.CAMERA)
                .rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent(mContext, CameraActivity.class);
                startActivityForResult(intent, requestCode);
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtil.longToast("拍照功能无法使用");
            }
        }).start();
    }
    /**
     * 打开相册
     */
    private void openPhotoAlbum(int imageCount, int requestCode) {
        // EasyPhotos album limited to imageCount images; its result carries the
        // keyOfEasyPhotosResultPaths list read in onActivityResult.
        EasyPhotos.createAlbum(mActivity, false, GlideEngine.getInstance())
                .setCount(imageCount)
                .start(requestCode);
    }

    /**
     * Each pending bridge request keeps its callback here until its result arrives; apart from the
     * NFC pair, which onNewIntent clears, they stay set after use and are overwritten by the next
     * request of the same kind.
     */
    CallBackFunction locationCallback;//经纬度
    CallBackFunction addressCallback;//位置
    CallBackFunction multiAddressCallback;//格式化地址
    CallBackFunction scanCodeCallback;//相机扫码
    CallBackFunction chooseImageCallback;//图片信息
    CallBackFunction uploadImageCallback;//上传的图片信息
    CallBackFunction readNfcCallback;//读NFC回调
    CallBackFunction writeNfcCallback;//写NFC回调
    CallBackFunction recordVideoCallback;//录像回调
    CallBackFunction recordVoiceCallback;//录音回调
    CallBackFunction uploadFileCallback;//上传回调
    CallBackFunction printerConnectCallback;//打印机连接回调
    String writeData;//写NFC写入数据
    /**
     * Latest undelivered push message, filled from the launch bundle or LiveEventBus and emptied
     * by sendMessageJson.
     */
    private String messageJson;
    private Boolean canReceiveMessage;
    private Boolean isSecondWeb = false;//是否是二级界面
    /**
     * When false, the back key at the start of history does nothing, not even the exit toast.
     */
    private Boolean canExitApp = true;//是否可以退出app
    /**
     * Kind of location request awaiting a fix; null means the request came through
     * irn_rec_call_native.
     */
    RegisterType type;

    // 打开文件选择器
    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);//设置文件分类类型
        chooserIntent.setType("*/*");
        // The result lands in the FILE_CHOOSER_REQUEST_CODE branch, which passes the chosen Uri to
        // mUploadMessage.
        startActivityForResult(Intent.createChooser(chooserIntent, "File Browser"), FILE_CHOOSER_REQUEST_CODE);
    }


    ValueCallback<Uri> mUploadMessage;
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The whole result handling is wrapped in one try, so a missing extra or a null callback
        // ends handling for that result with a log line instead of a crash.
        try {
            if (Activity.RESULT_OK == resultCode) {
                if (requestCode == SELECT_IMAGE) {
                    // Each selected path is compressed on an io thread to quality 60 and at most
                    // 1024 wide, or kept as is if compression fails, then encoded to base64 on the
                    // main thread; results are appended as they finish, so their order can differ
                    // from the selection order.
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    final ArrayList<String> resultFile64 = new ArrayList<>();
                    for (int i = 0; i < resultPaths.size(); i++) {
                        new Compressor(mContext)
                                .setQuality(60)//设置图片压缩后的质量
                                .setMaxWidth(1024)//设置图片压缩后宽度的最大值
                                .compressToFileAsFlowable(new File(resultPaths.get(i)))
                                .onErrorReturnItem(new File(resultPaths.get(i)))//压缩失败时返回原图
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        resultFile64.add(Base64Util.encodeFile2Base64(file));
                                        // The reply fires once, when the count matches: with three
                                        // paths the third finished file triggers both setImage and
                                        // the chooseImage callback. A path whose subscription
                                        // errors is never counted, so the reply would not be sent.
                                        if (resultPaths.size() == resultFile64.size()) {
                                            setImage(resultFile64);
                                            String[] array = resultFile64.toArray(new String[resultFile64.size()]);//转换为数组
                                            try {
                                                chooseImageCallback.onCallBack(String.valueOf(new JSONArray(array)));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                    }
                } else if (requestCode == IMAGE_UPLOAD) {
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    // Each returned path is uploaded separately under IMAGE_UPLOAD.
                    for (String resultPath : resultPaths) {
                        jsBridgePresenter.upload(resultPath, getString(R.string.image_upload), IMAGE_UPLOAD);
                    }
                } else if (requestCode == REQUEST_CODE) {//扫码回调
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        // A successful scan replies with cancel 0 and the text; a failed scan only
                        // shows a toast and the page gets no reply.
                        if (bundle.getInt("result_type") == ScanActivity.RESULT_SUCCESS) {//扫描结果
                            String result = bundle.getString("result_string");
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("cancel", 0);
                            resultJson.put("codeString", result);
                            scanCodeCallback.onCallBack(resultJson.toString());
                        } else if (bundle.getInt("result_type") == ScanActivity.RESULT_FAILED) {//扫描失败
                            Toast.makeText(mContext, getString(R.string.code_error), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (requestCode == FILE_CHOOSER_REQUEST_CODE) {//本地文件上传
                    if (mUploadMessage == null) return;
                    // The resultCode test can only pass here, as this branch is inside the
                    // RESULT_OK check; a null data still answers the file input with null.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }else if (requestCode == RECORD_VIDEO) {//录像
                    // Upload for UPLOAD_NO_SAVE and UPLOAD_AND_SAVE; otherwise the page gets empty
                    // url, name and id with the local path, and cancel as a boolean false unlike
                    // the scan reply's 0 and 1.
                    String path = FileUtils.getRealPathFromUri(this, Uri.parse(data.getData().toString()));
                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {//表示上传
                        jsBridgePresenter.upload(path, getString(R.string.video_upload), RECORD_VIDEO);
                    } else {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("cancel", false);
                        resultJson.put("urlString", "");
                        resultJson.put("fileName", "");
                        resultJson.put("fileId", "");
                        resultJson.put("localPath",path);
                        recordVideoCallback.onCallBack(resultJson.toString());
                    }
                }
                else if (requestCode == RECORD_VOICE) {//录音
                    // VoiceRecordActivity returns the recorded file under the "path" extra.
                    String path = data.getExtras().getString("path");//得到新Activity 关闭后返回的数据
                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {//表示上传
                        jsBridgePresenter.upload(path, getString(R.string.voice_upload), RECORD_VOICE);
                    } else {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("cancel", false);
                        resultJson.put("urlString", "");
                        resultJson.put("fileName", "");
                        resultJson.put("fileId", "");
                        resultJson.put("localPath",path);
                        recordVoiceCallback.onCallBack(resultJson.toString());
                    }
                }else if(requestCode == FILE_UPLOAD){
                    String localPath = FileUtil.getLocalPath(JsBridgeActivity.this, data.getData());
                    File file = new File(localPath);
                    JSONObject jsonObject = new JSONObject(fileJson);
                    int maxSize = jsonObject.optInt("maxSize");
                    // maxSize is in kilobytes: 500 allows up to 512000 bytes. A request without
                    // maxSize reads 0, so any non-empty file is refused with the page's message or
                    // the default text.
                    if( file.length() >  maxSize*1024 ) {
                        toast(jsonObject.optString("message","文件尺寸过大,请重新选择"));
                        return;
                    }
                    RequestParamsEpty params = new RequestParamsEpty();
                    String fName = "uploadFile";
                    try{
                        // Takes the text after the last slash, so "/storage/docs/report.pdf" gives
                        // "report.pdf"; a path with no slash yields the whole path, and
                        // "uploadFile" is kept only if substring throws.
                        fName = localPath.substring(localPath.lastIndexOf("/")+1,localPath.length());
                    }catch (Exception e){}
                    params.put("fName", fName);
                    jsBridgePresenter.uploadFile(file,fName,params);
                }else if(requestCode == BLUETOOTH_REQUEST_CODE){
                    // Closes the port of slot id before a new manager for the chosen MAC address
                    // is built into that slot; the port is opened on the thread pool to keep the
                    // connection off the main thread.
                    closeport();
                    String address = data.getStringExtra("address");
                    new DeviceConnFactoryManager.Build()
                            .setId(id)
                            //设置连接方式
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            //设置连接的蓝牙mac地址
                            .setMacAddress(address)
                            .build();
                    Log.d(TAG, "onActivityResult: 连接蓝牙"+id);
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
                        }
                    });
                }
            } else if (scanCodeCallback != null) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("cancel", 1);
                scanCodeCallback.onCallBack(resultJson.toString());
            }
            // Request code 1 is the newweb child page; it returns result 1 when closed through
            // closeview with refreshpre "1", and this page then reloads.
            if (requestCode == 1 && resultCode == 1) {//closeview refreshpre
                mWebView.reload();
            }
            // Cancelled recordings reply with cancel true and empty fields, and a cancelled file
            // input receives null so the WebView can accept a later choice.
            if (resultCode == RESULT_CANCELED) {//如果为0表示返回
                if (requestCode == RECORD_VIDEO) {
                    sendVideoUrl(true,"","","");
                }else if (requestCode == RECORD_VOICE) {
                    sendVoiceUrl(true,"","","");
                }else if (requestCode == FILE_CHOOSER_REQUEST_CODE && mUploadMessage != null) {//取消选择文件
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } catch (Exception e) {
            Log.e( "error", e.toString());
        }
    }

    public void openCameraAndSeletePicture(final int imageCount, final int requestCode) {
        UIActionSheetDialog dialog = new UIActionSheetDialog(this);
        dialog.setType(UIActionSheetDialog.TYPE_BOTTOM);
        dialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
        dialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
        dialog.show();
        dialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
            @Override
            public void onClick(int which) {
                // The sheet's which value is 1-based in the order items were added: 1 is the
                // camera item, 2 the album item.
                switch (which) {
                    case 1://拍照
                        openCamera(requestCode);
                        break;
                    case 2:
                        openPhotoAlbum(imageCount, requestCode);
                        break;
                }
            }
        });
    }

    /**
     * Called from page scripts as jsObj.irn_rec_call_native(json) on a WebView background thread,
     * so replies that touch the WebView are posted with runOnUiThread. The action is chosen by
     * "actionname"; unknown actions and "userinfo" do nothing.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void irn_rec_call_native(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String actionName = object.optString("actionname", "");
            JSONObject paramsJson;
            switch (actionName) {
                // Only asks for camera permission, acting solely on refusal with a toast; the scan
                // itself is started through the scanCode handler.
                case "scan_code"://相机扫码权限
                    AndPermission.with(this)
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    ToastUtil.longToast(R.string.reqest_camera_fail_can_not_scan);
                                }
                            }).start();
                    break;
                case "newweb":
                    Intent intent = new Intent(mContext, JsBridgeActivity.class);
                    paramsJson = object.getJSONObject("data");
                    intent.putExtra("url", paramsJson.optString("url", ""));
                    intent.putExtra("isSecondWeb", true);
                    // Started with request code 1 so that a child closing with refreshpre "1"
                    // makes this page reload in onActivityResult; closeself 1 finishes this page
                    // right away.
                    startActivityForResult(intent, 1);
                    if (paramsJson.optInt("closeself", 0) == 1) {//关闭自己
                        finish();
                    }
                    break;
                case "userinfo":
                    break;
                case "request_location":
                    AndPermission.with(this)
                            .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .rationale(mRationale).onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // type null tells the location listener to reply through
                            // irn_rec_call_web with requestLocationResult; a refusal sends the
                            // same action with an empty address.
                            type = null;
                            mLocationClient.startLocation();
                        }
                    }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            toast(R.string.request_location_fail);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("address", "");
                            dataMap.put("data", map);
                            dataMap.put("actionname", "requestLocationResult");
                            sendJsonToH5(new JSONObject(dataMap).toString());
                        }
                    }).start();
                    break;
                case "closeview":
                    paramsJson = object.getJSONObject("data");
                    // setResult(1) is what the parent's requestCode 1 and resultCode 1 check waits
                    // for before reloading.
                    if ("1".equals(paramsJson.optString("refreshpre", "0"))) {//上一界面刷新
                        setResult(1);
                    }
                    finish();
                    break;
                case "openPulltoRefresh":
                    mRefreshLayout.setEnableRefresh(true);
                    break;
                case "closePulltoRefresh":
                    mRefreshLayout.setEnableRefresh(false);
                    break;
                case "getimage":
                    paramsJson = object.getJSONObject("data");
                    final UIActionSheetDialog dialog = new UIActionSheetDialog(this);
                    dialog.setType(UIActionSheetDialog.TYPE_BOTTOM);
                    dialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
                    dialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
                    dialog.show();
                    // Copied to a final local so the sheet listener can read count later; the
                    // chosen images return through the SELECT_IMAGE branch, which calls setImage.
                    final JSONObject imageParams = paramsJson;
                    dialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                        @Override
                        public void onClick(int which) {
                            switch (which) {
                                case 1://拍照
                                    openCamera(SELECT_IMAGE);
                                    break;
                                case 2:
                                    openPhotoAlbum(imageParams.optInt("count", 1), SELECT_IMAGE);
                                    break;
                            }
                        }
                    });
                    break;
                case "getuserinfo":
                    // A fresh map is used so location keys left in dataMap are not sent with the
                    // user data.
                    dataMap = new HashMap<>();
                    HashMap<String, Object> userInfo = new HashMap<String, Object>();
                    UserEntity privateUserInfo = (UserEntity) MySharedPreferences.readObject("userUpdateAppTime");
                    userInfo.put("username", MySharedPreferences.getString("username", ""));
                    userInfo.put("userId", privateUserInfo.getUserId());
                    userInfo.put("tenantId", MySharedPreferences.getString("current_tenant", ""));
                    // tenantId and current_tenant carry the same stored value, and ticketId
                    // carries the access token.
                    userInfo.put("current_tenant", MySharedPreferences.getString("current_tenant", ""));
                    userInfo.put("ticketId", MySharedPreferences.getString("access_token", ""));
                    dataMap.put("data", userInfo);
                    dataMap.put("actionname", actionName);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
                        }
                    });
                    break;
                case "getSystemLanguage":
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String language = LanguageUtil.getInstance().getSystemLanguage();
                            // Unlike the other replies, the language is passed as a quoted string
                            // rather than as an object.
                            mWebView.loadUrl("javascript: irn_rec_call_web('" + language + "')");
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择图片或拍照结果
     */
    private void setImage(ArrayList<String> images) {
        // Replaces dataMap and sends {"data":{"images":[...]},"actionname":"setimage"} as an
        // object literal to irn_rec_call_web.
        dataMap = new HashMap<>();
        HashMap<String, Object> resultJson = new HashMap<String, Object>();
        resultJson.put("images", images.toArray());
        dataMap.put("data", resultJson);
        dataMap.put("actionname", "setimage");
        runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
            }
        });
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the activity never closes through the default
        // back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            askExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void askExit() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (canExitApp) {//网页可禁止退出
            // Exit needs two presses within 2000 ms: a press at 10000 shows the toast and stores
            // 10000, one at 11500 (1500 later) finishes and ends the process, one at 12500 would
            // toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.pass_again_exti), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        }
    }

    private void sendJsonToH5(final String data) {
        runOnUiThread(new Runnable() {
            public void run() {
                // data is inserted as a script argument, so it must already be a valid JavaScript
                // value such as a JSON object string.
                mWebView.loadUrl("javascript: irn_rec_call_web(" + data + ")");
            }
        });
    }

    /**
     * Public so other components can report an upload result; any exception, including one from an
     * unset callback, is swallowed without a reply.
     */
    public void sendVideoUrl(Boolean cancel, String urlString ,String fileName, String fileId) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("cancel", cancel);
            resultJson.put("urlString", urlString);
            resultJson.put("fileName", fileName);
            resultJson.put("fileId", fileId);
            recordVideoCallback.onCallBack(resultJson.toString());
        } catch (Exception e) {
        }
    }
    public void sendVoiceUrl(Boolean cancel, String urlString ,String fileName, String fileId) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("cancel", cancel);
            resultJson.put("urlString", urlString);
            resultJson.put("fileName", fileName);
            resultJson.put("fileId", fileId);
            recordVoiceCallback.onCallBack(resultJson.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Reports to the callback stored by the uploadFile handler, with the same four keys as the
     * video and voice replies.
     */
    public void sendFileUrl(Boolean cancel, String urlString ,String fileName, String fileId) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("cancel", cancel);
            resultJson.put("urlString", urlString);
            resultJson.put("fileName", fileName);
            resultJson.put("fileId", fileId);
            uploadFileCallback.onCallBack(resultJson.toString());
        } catch (Exception e) {
        }
    }

    public void sendImageBase64(final String filePath, final JSONObject jsonObject) {
        try {
            // originImage comes from the last uploadImage request; the original file is encoded as
            // is, otherwise a compressed copy, falling back to the original if compression fails.
            if (originImage) {//直接将原图进行base64返回
                jsonObject.put("base64Image", Base64Util.encodeFile2Base64(new File(filePath)));
                uploadImageCallback.onCallBack(jsonObject.toString());
            } else {
                new Compressor(mContext)
                        .setQuality(60)//设置图片压缩后的质量
                        .setMaxWidth(1024)//设置图片压缩后宽度的最大值
                        .compressToFileAsFlowable(new File(filePath))
                        .onErrorReturnItem(new File(filePath))//压缩失败时返回原图
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                try {
                                    jsonObject.put("base64Image", Base64Util.encodeFile2Base64(file));
                                    uploadImageCallback.onCallBack(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //打印机相关程序
    /*! 线程池    */
    private ThreadPool threadPool;
    /**
     * Index of the printer slot in DeviceConnFactoryManager's array; all printing, connection
     * checks and the receiver's device-id comparison use this slot.
     */
    private int id = 0;

    /*.连接打印机  */
    public void btnBluetoothConn() {
        Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
        // The chosen device's address returns in the BLUETOOTH_REQUEST_CODE branch, which builds
        // the connection.
        startActivityForResult(serverIntent, BLUETOOTH_REQUEST_CODE);
    }

    //关闭端口
    private void closeport() {
        // Stops the reader, closes the port and clears mPort so the next connection starts from a
        // closed slot; an empty slot or a slot without a port is left as it is.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
        }
    }

    /**
     * 发送标签
     */
    @SuppressLint("NewApi")
    private void sendLabel(JSONObject jsonObject) {
        // Label settings fall back to 150 by 90 size, gap 10 and origin 10,10 when the page leaves
        // them out; the buffer is cleared before content items are added.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(jsonObject.optInt("printWidth",150), jsonObject.optInt("printHeight",90)); //设置标签尺寸，按照实际尺寸设置
        tsc.addGap(jsonObject.optInt("printGap",10)); //设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);//设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);//设置查询打印机状态
        tsc.addReference(jsonObject.optInt("printReferenceX",10), jsonObject.optInt("printReferenceY",10));//设置原点坐标
        tsc.addTear(EscCommand.ENABLE.ON); //撕纸模式开启
        tsc.addCls();      // 清除打印缓冲区
        JSONArray itemArray = jsonObject.optJSONArray("content");
        if(itemArray != null) {
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject contentObj = itemArray.optJSONObject(i);
                String type = contentObj.optString("type");
                // Only "text" and "QRCode" items draw anything; items of other types are skipped,
                // and both kinds default to startX 100 and startY 30.
                if ("text".equals(type)) {
                    tsc.addText(contentObj.optInt("startX",100), contentObj.optInt("startY",30), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,contentObj.optString("text",""));
                } else if ("QRCode".equals(type)) {
                    int width = contentObj.optInt("width",200);
                    // The QR bitmap is square, width by width, defaulting to 200.
                    Bitmap bitmap = generateBitmap(contentObj.optString("text",""), width);
                    tsc.addBitmap(contentObj.optInt("startX",100), contentObj.optInt("startY",30), width, bitmap);//绘制二维码
                }
            }
        }
        tsc.addPrint(1, 1); // 打印标签
        tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        // The command bytes are built even when no printer is present, and sent only if slot id
        // has a manager.
        Vector<Byte> datas = tsc.getCommand(); //获取指令数据
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            Log.d(TAG, "sendLabel: 打印机为空");
            return;
        }
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }

    /**
     * Encodes content as UTF-8 into a width by width QR matrix and copies it into a pixel array
     * row by row: a set module becomes 0 (black) and an unset one 0xffffffff (white). With width
     * 200 the array holds 40000 ints and point x=3, y=2 sits at index 2*200+3 = 403. Returns null
     * if encoding fails.
     */
    private Bitmap generateBitmap(String content, int width ) {
        int height = width;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            //把输入的文本转为二维码
            Map<EncodeHintType, String> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符转码格式
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height,hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height,Bitmap.Config.RGB_565);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /*! 广播监听打印机状态*/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only action_connect_state is handled: disconnected toasts only when the broadcast's id
        // matches slot id, connecting only toasts, failed replies connectState -1 and connected
        // replies 1 to the stored connectPrinter callback.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "action_connect_state"://连接状态广播
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    JSONObject resultJson = new JSONObject();
                    switch (state) {
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT://未连接
                            if (id == deviceId) {
                                ToastUtil.longToast("连接状态：未连接");
                            }
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING://连接中
                            ToastUtil.longToast("连接中");
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_FAILED://连接失败
                            ToastUtil.longToast("连接失败");
                            try {
                                resultJson.put("connectState",  -1);
                                printerConnectCallback.onCallBack(resultJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED://已连接
                            ToastUtil.longToast("已连接");
                            try {
                                resultJson.put("connectState",  1);
                                printerConnectCallback.onCallBack(resultJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Set by selectAndUploadDevcieFile together with fileJson.
     */
    public CallBackFunction uploadDeviceFileCallback;
    private String fileJson;





    /*.开启录像 */
    public void recerdVideo( int second){
        try {
            // Both branches build the same capture intent and differ only in the output passed to
            // EXTRA_OUTPUT; EXTRA_DURATION_LIMIT is in seconds, and any exception from starting
            // the capture shows a failure toast.
            if (DeviceUtil.isAtLeastM()) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaFolder());
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, second);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//1表示最高质量  0表示最低质量
                startActivityForResult(intent, RECORD_VIDEO);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaFile());
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, second);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, RECORD_VIDEO);
            }
        } catch ( Exception e ) {
            toast(R.string.video_record_fail);
        }
    }

    /* 录音*/
    public void  recerdVoice( int second){
        // VoiceRecordActivity receives the limit as durationLimit and returns its file under
        // "path" in the RECORD_VOICE branch.
        Intent intent = new Intent(this, VoiceRecordActivity.class);// 实例化Intent
        intent.putExtra("durationLimit", second);// 录音时长
        startActivityForResult(intent, RECORD_VOICE );// 启动Activity
    }

    /*.切换服务器环境*/
    public void switchEnvironment(){
        // Each choice saves serverWebUrl and sets GaldeLinApplication.WEBVIEWURL; the open page is
        // not reloaded, so the new address takes effect when a later page reads WEBVIEWURL in
        // initData.
        final AlertDialog selectServerDlg = new AlertDialog.Builder(this).setCancelable(true).create();
        selectServerDlg.show();
        selectServerDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        selectServerDlg.setContentView(R.layout.alertdialog_server_address_select);
        RelativeLayout onlineServerLay = selectServerDlg.findViewById(R.id.onlineServerLay);
        RelativeLayout preServerLay = selectServerDlg.findViewById(R.id.preServerLay);
        RelativeLayout testServerLay = selectServerDlg.findViewById(R.id.testServerLay);
        RelativeLayout devServerLay = selectServerDlg.findViewById(R.id.devServerLay);
        RelativeLayout inputServerLay = selectServerDlg.findViewById(R.id.inputServerLay);
        onlineServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySharedPreferences.saveData("serverWebUrl","http://prod-web.example/");
                GaldeLinApplication.WEBVIEWURL = "http://prod-web.example/";
                selectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_online_server);
            }
        });
        preServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySharedPreferences.saveData("serverWebUrl","https://pre-web.example/");
                GaldeLinApplication.WEBVIEWURL = "https://pre-web.example/";
                selectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_pre_online_server);
            }
        });
        testServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySharedPreferences.saveData("serverWebUrl","https://qa-web.example/");
                GaldeLinApplication.WEBVIEWURL = "https://qa-web.example/";
                selectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_test_server);
            }
        });
        devServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySharedPreferences.saveData("serverWebUrl","");
                GaldeLinApplication.WEBVIEWURL = "";
                selectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_dev_server);
            }
        });
        inputServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectServerDlg.dismiss();
                final AlertDialog dlg = new AlertDialog.Builder(JsBridgeActivity.this).setCancelable(false).create();
                dlg.show();
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText
                // inside this AlertDialog.
                dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dlg.setContentView(R.layout.alertdialog_public_edit);
                RelativeLayout contentLayout = dlg.findViewById(R.id.contenLayout);
                LinearLayout buttonLayout = dlg.findViewById(R.id.buttonLayout);
                GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLayout, 660, 215);
                GaldeLinApplication.getInstance().getScreenUtil().setViewSize(buttonLayout, 660, 88);

                TextView titleTv = dlg.findViewById(R.id.titleTv);
                titleTv.setText(R.string.input_server_url);

                final EditText contentEdt = dlg.findViewById(R.id.contentEdt);
                Button yesBtn = dlg.findViewById(R.id.yesBtn);
                Button cancelBtn = dlg.findViewById(R.id.cancelBtn);
                contentEdt.setText("http://");
                contentEdt.setSelection(7);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String urlStr = contentEdt.getText().toString().replace("：", ":");
                        if (urlStr.length() <= 10 || (!urlStr.startsWith("http://") && !urlStr.startsWith("https://"))) {
                            ToastUtil.longToast(R.string.input_right_server_url);
                        } else {
                            dlg.dismiss();
                            MySharedPreferences.saveData("serverWebUrl", urlStr);
                            GaldeLinApplication.WEBVIEWURL = urlStr + "/";
                            ToastUtil.longToast(R.string.set_server_url_success);
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
            }
        });
    }
}
