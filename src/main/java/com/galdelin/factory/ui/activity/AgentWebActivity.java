package com.galdelin.factory.ui.activity;

import android.Manifest;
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
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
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
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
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
import com.galdelin.factory.mvp.component.DaggerAgentWebComponent;
import com.galdelin.factory.mvp.module.AgentWebModule;
import com.galdelin.factory.mvp.presenter.AgentWebPresenter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.jsbridge.BridgeHandler;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.just.agentweb.jsbridge.BridgeWebViewClient;
import com.just.agentweb.jsbridge.CallBackFunction;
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
 * Each CallBackFunction field holds one pending answer for the page; it is overwritten by the next
 * request of that kind and is not cleared after use, except for the NFC pair and mUploadMessage.
 */
public class AgentWebActivity extends BaseActivity {

    BridgeWebView mBridgeWebView;
    AgentWeb mAgentWeb;
    WebChromeClient mWebChromeClient;
    /**
     * Set by the chrome client's file chooser and handed exactly one Uri (or null) in
     * onActivityResult, after which it is nulled so the WebView callback is not invoked twice.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for pickFile; its value of zero does not collide with the 101 to 118 codes
     * below.
     */
    int FILE_CHOOSER_REQUEST_CODE = 0;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener;
    CallBackFunction chooseImageCallback;
    CallBackFunction uploadImageCallback;
    CallBackFunction scanCodeCallback;
    /**
     * Replaced with a new map on every setImage call.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();
    /**
     * Chosen by the uploadImage handler and read later by sendImageBase64: true sends the file as
     * is, false sends a compressed copy.
     */
    private Boolean originImage = false;
    /**
     * These request codes tell onActivityResult which bridge flow a returning screen belongs to;
     * AUDIO_FILE_UPLOAD, IMAGE_UPLOAD, RECORD_VIDEO and RECORD_VOICE are also passed to the
     * presenter's upload as the upload kind.
     */
    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_IMAGE = 112;
    public static final int RECORD_VOICE = 113;
    public static final int RECORD_VIDEO = 114;
    public static final int AUDIO_FILE_UPLOAD = 115;
    public static final int FILE_UPLOAD = 116;
    public static final int IMAGE_UPLOAD = 117;
    public static final int BLUETOOTH_REQUEST_CODE = 118;
    public static final int SELECT_IMAGE = 101;
    /**
     * Time of the last back press that showed the exit hint; askExit compares it against a 2000 ms
     * window.
     */
    private long exitTime = 0;
    @BindView(R.id.webLayout)
    LinearLayout webLayout;
    /**
     * Push payload waiting for the page; it is filled from the launch extras or the push_message
     * bus, and sendMessageJson empties it after delivery so it is sent only once.
     */
    private String messageJson;
    /**
     * True when this instance was opened through the newWebView bridge call.
     */
    private Boolean isSecondWeb = false;
    private String url;
    CallBackFunction locationCallback;
    CallBackFunction addressCallback;
    private PermissionSetting mSetting;
    private Rationale mRationale;
    /**
     * The page can turn this off through the canExitApp handler, and askExit then ignores back
     * presses that have no web history to go back to.
     */
    private Boolean canExitApp = true;
    private ThreadPool threadPool;
    private PendingIntent mPendingIntent;
    private Boolean canUseCamera = false;
    /**
     * Slot index into the printer connection manager array; it is never changed in this class, so
     * every printer call uses slot 0.
     */
    private int id = 0;
    @Inject
    AgentWebPresenter agentWebPresenter;
    private ProgressDialog progressDialog;
    /**
     * Shared by the recording and uploadFile handlers and read when their results return;
     * whichever handler ran last decides whether the result is uploaded or only returned as a
     * local path.
     */
    public MideaType mideaType;
    /**
     * Picks which location callback receives the next fix; the most recent getLocation, getAddress
     * or getMultiAddress call wins.
     */
    RegisterType type;
    CallBackFunction multiAddressCallback;
    /**
     * Raw bridge payload written to the next NFC tag that is dispatched to onNewIntent.
     */
    String writeData;
    CallBackFunction readNfcCallback;
    CallBackFunction writeNfcCallback;
    CallBackFunction recordVideoCallback;
    CallBackFunction recordVoiceCallback;
    CallBackFunction printerConnectCallback;
    CallBackFunction uploadFileCallback;
    /**
     * Options for selectAndUploadDevcieFile (maxSize in kilobytes and a rejection message), parsed
     * when the picked file comes back.
     */
    private String fileJson;
    public CallBackFunction uploadDeviceFileCallback;
    /**
     * Stays false until the page calls the canReceiveMessage handler, so push messages are held
     * instead of being sent to a page that cannot yet handle them.
     */
    private Boolean canReceiveMessage;

    @Override
    protected void initData(Bundle bundle) {
        // The app-wide address is the default; a bundle can replace it below.
        url = GaldeLinApplication.WEBVIEWURL;
        canReceiveMessage =false;

        // Injects agentWebPresenter, which the image, recording and file upload paths rely on.
        DaggerAgentWebComponent.builder()
                .agentWebModule(new AgentWebModule(this))
                .build().inject(this);
        if (bundle != null) {
            isSecondWeb = bundle.getBoolean("isSecondWeb", false);
            // Only a url extra longer than five characters replaces the default, so an empty or
            // very short value keeps the app-wide address.
            if (bundle.getString("url", "").length() > 5) {
                url = bundle.getString("url", "");
            }
            // A push message passed in at launch waits here until the page reports that it is
            // ready.
            messageJson = bundle.getString("messageJson", "");

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gy_agent_web_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Hidden by default; the showtitlebar and hidetitlebar handlers toggle it.
        mTitleBar.setVisibility(View.GONE);
        // Order matters: initWebView creates mBridgeWebView, which initJSFunction registers
        // handlers on, and initLocation creates the client that the location handlers call.
        initWebView();
        initJSFunction();
        initLocation();
        mRationale = new DefaultRationale();
        requestPermission();

        // Tied to this activity's lifecycle. Only the latest message is kept, so an earlier one
        // that was not yet delivered is overwritten, and it is sent at once only if the page
        // already signalled readiness; otherwise the canReceiveMessage handler sends it.
        LiveEventBus.get("push_message", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                messageJson = s;
                if (messageJson != null && messageJson.length() > 0&& canReceiveMessage) {
                    sendMessageJson();
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Asks for storage permissions once at startup; granting does nothing further, and denial only
     * shows a toast.
     */
    private void requestPermission() {
        mSetting = new PermissionSetting(this);
        AndPermission.with(this).permission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
            }
        }).onDenied(
                new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        toast("本地存储权限被拒绝,您的登录信息将无法被保存");
                    }
                }
        ).start();
    }

    /**
     * Used by the scanCode handler, which has already stored scanCodeCallback; on grant the
     * scanner starts with REQUEST_CODE and its result is read in onActivityResult.
     */
    private void requestCameraPermission() {
        mSetting = new PermissionSetting(this);
        AndPermission.with(this).permission(
                Manifest.permission.CAMERA
        ).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent(mContext, ScanActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }).onDenied(
                new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        toast("相机权限申请失败,您可能无法使用扫一扫功能");
                    }
                }
        ).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // SINGLE_TOP sends NFC tag intents back to this running instance through onNewIntent
        // instead of starting a new activity.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);


        // Registered here and removed in onStop, so printer connection broadcasts only reach the
        // activity while it is visible; onReceive handles only ACTION_CONN_STATE among these
        // actions.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("action_query_printer_state");
        filter.addAction(ACTION_CONN_STATE);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch must be paired with the disable in onPause, which runs before the
        // activity leaves the foreground.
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
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initLocation.
        mLocationClient.onDestroy();
    }

    private void initWebView() {
        mBridgeWebView = new BridgeWebView(this);
        // The three legacy openFileChooser overloads all funnel into the one-argument version,
        // which stores the callback and opens a generic file picker; the chosen Uri is delivered
        // in onActivityResult under FILE_CHOOSER_REQUEST_CODE.
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                this.openFileChooser(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                this.openFileChooser(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only to origins the application considers its own host, with
                // retain false, so the decision is not remembered and is made again on each
                // request.
                callback.invoke(origin, GaldeLinApplication.isOwnHost(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        };
        // AgentWeb is built around mBridgeWebView, so the handlers registered on that view run
        // inside AgentWeb's container; it is appended to webLayout at index -1, filling the
        // parent, and go(url) starts the first load.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLayout, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(0, 0)
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(getWebViewClient())
                .setWebChromeClient(mWebChromeClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .setWebView(mBridgeWebView)
                .createAgentWeb()
                .ready()
                .go(url);

        // Remote WebView debugging is enabled on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private WebViewClient getWebViewClient() {
        // Wraps a BridgeWebViewClient so bridge message URLs are consumed first; after that,
        // third-party network links go to an external app, and anything else loads normally.
        return new WebViewClient() {

            BridgeWebViewClient mBridgeWebViewClient = new BridgeWebViewClient(mBridgeWebView);

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The short-circuit means a URL consumed by the bridge never reaches
                // openOtherSite.
                return mBridgeWebViewClient.shouldOverrideUrlLoading(view, url) || openOtherSite(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (mBridgeWebViewClient.shouldOverrideUrlLoading(view, request.getUrl().toString())
                        || openOtherSite(request.getUrl().toString())) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Forwarded after super so the bridge client also sees page completion.
                mBridgeWebViewClient.onPageFinished(view, url);

            }
        };
    }

    // 第三方网站用浏览器打开, 不在这里打开 (这里的页面可调用所有原生方法)
    private boolean openOtherSite(String link) {
        // Returns false for non-network schemes and for the application's own host, letting the
        // WebView load them; a third-party http or https link is handed to ACTION_VIEW, and
        // returning true stops the WebView from loading it itself.
        if (!URLUtil.isNetworkUrl(link) || GaldeLinApplication.isOwnHost(link)) {
            return false;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return true;
    }

    public IAgentWebSettings getSettings() {
        // The settings object keeps its own AgentWeb reference, which shadows the activity's
        // field; setDownloader reads it, so it depends on bindAgentWebSupport having stored it
        // first.
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }


            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // Downloads started by the page go through a DefaultDownloadImpl subclass that
                // builds its own request and listener.
                return super.setDownloader(webView, new DefaultDownloadImpl(AgentWebActivity.this, webView, mAgentWeb.getPermissionInterceptor()) {
                    @Override
                    protected ResourceRequest createResourceRequest(String url) {
                        // Each download shows quick progress and a notification indicator, opens
                        // automatically without an MD5 check, retries up to 5 times, and uses a
                        // block limit of 10 * 10 * 1000 = 100000 ms, that is 100 seconds.
                        return DownloadImpl.getInstance(AgentWebActivity.this)
                                .url(url)
                                .quickProgress()
                                .addHeader("", "")
                                .setEnableIndicator(true)
                                .autoOpenIgnoreMD5()
                                .setRetry(5)
                                .setBlockMaxTime(10 * 10 * 1000L)
                                ;
                    }

                    @Override
                    protected void taskEnqueue(ResourceRequest resourceRequest) {

                        // Every override only calls super, so behaviour matches the adapter's
                        // defaults and can be extended here.
                        resourceRequest.enqueue(new DownloadListenerAdapter() {
                            @Override
                            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                            }

                            @Override
                            @DownloadingListener.MainThread
                            public void onProgress(String url, long downloaded, long length, long usedTime) {
                                super.onProgress(url, downloaded, length, usedTime);
                            }


                            @Override
                            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                return super.onResult(throwable, path, url, extra);
                            }
                        });
                    }
                });
            }
        };
    }

    private void initJSFunction() {

        // Expects JSON with keyString and text and answers success, or fail if the payload is not
        // valid JSON.
        mBridgeWebView.registerHandler("saveDataToLocal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String keyString = object.optString("keyString");
                    String text = object.optString("text");
                    MySharedPreferences.saveData(keyString, text);
                    function.onCallBack("success");
                } catch (JSONException e) {
                    function.onCallBack("fail");
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("loadDataFromLocal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw payload itself is the key (not JSON), and the answer is the stored
                // string or an empty string when nothing is saved.
                function.onCallBack(MySharedPreferences.getString(data, ""));
            }
        });

        mBridgeWebView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Removes the token and tenant, opens the login screen, and clears the WebView
                // cache, web storage, the HTTP client's cookie jar and the WebView CookieManager;
                // flush writes the cookie removal to storage. The page gets no answer because the
                // activity finishes.
                MySharedPreferences.removeData("access_token");
                MySharedPreferences.removeData("current_tenant");
                Intent intent = new Intent(AgentWebActivity.this, LoginActivity.class);
                startActivity(intent);
                mBridgeWebView.clearCache(true);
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

        // Both loginName and mobile are read from the same stored username value.
        mBridgeWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("loginName", MySharedPreferences.getString("username", ""));
                    object.put("mobile", MySharedPreferences.getString("username", ""));
                    function.onCallBack(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("showtitlebar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        });

        mBridgeWebView.registerHandler("hidetitlebar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mTitleBar.setVisibility(View.GONE);
            }
        });

        // Expects count, sizeType and a sourceType array; getString throws when sizeType is
        // missing, so the request then ends without an answer. Two sources show the camera or
        // album sheet, a single album or camera entry opens that source directly, and any other
        // length does nothing; the base64 results come back under SELECT_IMAGE.
        mBridgeWebView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                chooseImageCallback = function;
                try {
                    JSONObject object = new JSONObject(data);
                    int imageCounts = object.optInt("count");
                    object.getString("sizeType");
                    JSONArray imgType = object.getJSONArray("sourceType");
                    if (imgType.length() == 2) {
                        openCameraAndSeletePicture(imageCounts, SELECT_IMAGE);
                    }
                    if (imgType.length() == 1) {
                        if ("album".equals(imgType.get(0))) {
                            openPhotoAlbum(imageCounts, SELECT_IMAGE);
                        } else if ("camera".equals(imgType.get(0))) {
                            openCamera(SELECT_IMAGE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same source rules as chooseImage but always one picture; the result returns under
        // IMAGE_UPLOAD, is uploaded through the presenter, and is answered through sendImageBase64
        // using originImage.
        mBridgeWebView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                uploadImageCallback = function;
                try {
                    JSONObject object = new JSONObject(data);
                    originImage = object.optBoolean("originImage");
                    JSONArray sourceType = object.getJSONArray("sourceType");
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

        mBridgeWebView.registerHandler("closeView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes only this web screen; any earlier instance opened before it stays on the
                // back stack.
                finish();
            }
        });

        // The callback is stored before the permission request, because the scanner result and the
        // cancel path both answer through scanCodeCallback.
        mBridgeWebView.registerHandler("scanCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                scanCodeCallback = function;
                requestCameraPermission();
            }
        });

        // Expects path and optional closeSelf; the new instance sees isSecondWeb true, and a path
        // of five characters or fewer falls back to the default address in initData.
        mBridgeWebView.registerHandler("newWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    Intent intent = new Intent(mContext, AgentWebActivity.class);
                    intent.putExtra("url", object.getString("path"));
                    intent.putExtra("isSecondWeb", true);
                    startActivity(intent);
                    if (object.optBoolean("closeSelf")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // The three location handlers share one client and the type field, so a second request
        // made before the fix arrives sends that fix to the later request's callback only.
        mBridgeWebView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                locationCallback = function;
                type = RegisterType.LOCATION;
            }
        });

        mBridgeWebView.registerHandler("getAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                type = RegisterType.ADDRESS;
                addressCallback = function;
            }
        });

        mBridgeWebView.registerHandler("getMultiAddress", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mLocationClient.startLocation();
                type = RegisterType.MULTI_ADDRESS;
                multiAddressCallback = function;
            }
        });

        mBridgeWebView.registerHandler("getSystemLanguage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = new JSONObject();
                String language = LanguageUtil.getInstance().getSystemLanguage();
                try {
                    object.put("language", language);
                    function.onCallBack(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only stores the callback; the read happens when a tag intent reaches onNewIntent.
        mBridgeWebView.registerHandler("readFromNFC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                readNfcCallback = function;

            }
        });

        // Stores the payload and callback; the write is carried out by the next tag dispatched to
        // onNewIntent.
        mBridgeWebView.registerHandler("writeNFCData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                writeData = data;
                writeNfcCallback = function;
            }
        });

        // secondTime defaults to 30 seconds. mideaType is set after recording starts, which works
        // because it is read only when the result returns; saveToAlbum maps 0, 1 and 2 to the
        // three modes, and any other value leaves the previous mode.
        mBridgeWebView.registerHandler("recodeVideoAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordVideoCallback = function;

                try {
                    JSONObject object = new JSONObject(data);
                    int secondTime = object.optInt("secondTime", 30);
                    recerdVideo(secondTime);

                    int type = object.optInt("saveToAlbum", 0);
                    switch (type) {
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // saveToLocal uses the same 0, 1 and 2 mapping as the video handler, and the mode is set
        // before the recorder opens.
        mBridgeWebView.registerHandler("recodeAudioAndUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                recordVoiceCallback = function;



                try {
                    JSONObject object = new JSONObject(data);
                    int type = object.optInt("saveToLocal", 0);
                    switch (type) {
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

                    recerdVoice(object.optInt("secondTime", 30));
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });
        // deleteFile defaults to true, which selects upload-only; false keeps the file as well.
        // The upload is tagged AUDIO_FILE_UPLOAD, and sendFileUrl carries the answer back.
        mBridgeWebView.registerHandler("uploadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                uploadFileCallback = function;
                try {
                    JSONObject object = new JSONObject(data);
                    String filePath = object.optString("filePath", "");
                    Boolean deleteFlag = Boolean.valueOf(object.optBoolean("deleteFile", true));
                    if (deleteFlag) {
                        mideaType = MideaType.UPLOAD_NO_SAVE;
                    } else {
                        mideaType = MideaType.UPLOAD_AND_SAVE;
                    }
                    agentWebPresenter.upload(filePath, getString(R.string.file_upload), AUDIO_FILE_UPLOAD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Deletes the given local path and sends no answer.
        mBridgeWebView.registerHandler("deleteFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String filePath = object.optString("filePath", "");
                    FileUtils.delFile(filePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The filePath string is parsed as a Uri and offered to any app that views video.
        mBridgeWebView.registerHandler("playVideo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String filePath = object.optString("filePath", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(filePath), "video/*");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the in-app voice screen in player mode for the given path.
        mBridgeWebView.registerHandler("playAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String filePath = object.optString("filePath", "");
                    Intent mIntent = new Intent(AgentWebActivity.this, VoiceRecordActivity.class);
                    mIntent.putExtra("path", filePath);
                    mIntent.putExtra("isPlayerType", true);
                    startActivity(mIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // A payload without the key sets the flag to false, which stops back presses from closing
        // the app.
        mBridgeWebView.registerHandler("canExitApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    canExitApp = object.optBoolean("canExitApp",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Acts only when printer slot id already has a connection manager. It expects the label
        // under the jsonObject key and sends no answer; without a manager the request is dropped
        // silently.
        mBridgeWebView.registerHandler("printText", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
                    try {
                        JSONObject mainObj = new JSONObject(data);
                        JSONObject contentObj = mainObj.optJSONObject("jsonObject");
                        if (contentObj != null) {
                            ToastUtil.longToast("打印中..");
                            sendLabel(contentObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Answers connectState 1 when slot id has a manager that reports connected, and 0
        // otherwise; any exception is swallowed without an answer.
        mBridgeWebView.registerHandler("checkPrinterConnectState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = new JSONObject();
                try {
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                        object.put("connectState", 1);
                        function.onCallBack(object.toString());
                    } else {
                        object.put("connectState", 0);
                        function.onCallBack(object.toString());
                    }
                } catch (Exception e) {

                }
            }
        });

        // Opens the Bluetooth device list; the callback is answered later by the receiver with
        // connectState 1 on connect or -1 on failure.
        mBridgeWebView.registerHandler("connectPrinter", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                printerConnectCallback = function;
                btnBluetoothConn();
            }
        });

        // The answer key is visionName.
        mBridgeWebView.registerHandler("getVisionName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = new JSONObject();
                String appVersionName = AppUtil.getAppVersionName(AgentWebActivity.this, AppUtil.getAppPackageName(AgentWebActivity.this));
                try {
                    object.put("visionName", appVersionName);
                    function.onCallBack(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Stores the size options in fileJson and opens a generic picker; size checking and the
        // upload happen under FILE_UPLOAD in onActivityResult.
        mBridgeWebView.registerHandler("selectAndUploadDevcieFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                fileJson = data;
                uploadDeviceFileCallback = function;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, FILE_UPLOAD);
            }
        });

        mBridgeWebView.registerHandler("isReceiveMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers the stored flag string, or an empty string if neither setReceiveMsg nor
                // initJPush has stored it yet.
                function.onCallBack(MySharedPreferences.getString("isReceiveMsg",""));
            }
        });

        mBridgeWebView.registerHandler("setReceiveMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stores the raw payload as the flag and sends no answer.
                MySharedPreferences.saveData("isReceiveMsg",data);
            }
        });

        mBridgeWebView.registerHandler("initJPush", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Initialises push, then marks the flag as true so isReceiveMsg reports it.
                    JPushInterface.init(AgentWebActivity.this);
                    MySharedPreferences.saveData("isReceiveMsg","true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBridgeWebView.registerHandler("getJPushID", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers the push registration id with the fixed device type code A.
                String registrationID = JPushInterface.getRegistrationID(AgentWebActivity.this);
                JSONObject object = new JSONObject();
                try {
                    object.put("jpushId",registrationID);
                    object.put("deviceType","A");
                    function.onCallBack(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("selectServer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                switchEnvironment();
            }
        });

        // Once set, the flag stays true for this instance's life, and any message already waiting
        // is delivered at once.
        mBridgeWebView.registerHandler("canReceiveMessage",new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                canReceiveMessage =true;
                if (messageJson != null && messageJson.length() > 0) {
                    sendMessageJson();
                }
            }
        });
    }

    /**
     * Configures a one-shot fix that includes an address. The listener answers the callback chosen
     * by type and stops the client on success; a permission failure shows the SDK's detail text,
     * and other errors neither toast nor answer, so that bridge call waits.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    switch (type) {
                        case LOCATION:
                            try {
                                JSONObject object = new JSONObject();
                                object.put("latitude", aMapLocation.getLatitude());
                                object.put("longitude", aMapLocation.getLongitude());
                                locationCallback.onCallBack(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case ADDRESS:
                            addressCallback.onCallBack(aMapLocation.getAddress());
                            break;
                        case MULTI_ADDRESS:
                            // A local map that shadows the dataMap field; its keys form the
                            // getMultiAddress answer object.
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("formattedAddress", aMapLocation.getAddress());
                            dataMap.put("country", aMapLocation.getCountry());
                            dataMap.put("province", aMapLocation.getProvince());
                            dataMap.put("city", aMapLocation.getCity());
                            dataMap.put("district", aMapLocation.getDistrict());
                            dataMap.put("street", aMapLocation.getStreet());
                            dataMap.put("number", aMapLocation.getStreetNum());
                            dataMap.put("citycode", aMapLocation.getCityCode());
                            dataMap.put("adcode", aMapLocation.getAdCode());
                            JSONObject object = new JSONObject(dataMap);
                            multiAddressCallback.onCallBack(object.toString());
                            break;
                    }
                    // Stops the client after each successful fix, so every bridge request starts a
                    // fresh one-shot location.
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
     * Posts to the UI thread because the push observer and bridge handlers can call this, and the
     * WebView must be used on the UI thread. The message goes to the page's openMessage handler
     * with no response callback, then messageJson is emptied so it is not sent again.
     */
    private void sendMessageJson() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBridgeWebView.callHandler("openMessage", messageJson, null);
                messageJson = "";
            }
        });

    }

    /**
     * The in-app camera screen returns under the same request code it was given, so SELECT_IMAGE
     * and IMAGE_UPLOAD results are read from the same extra whether the picture was taken or
     * picked.
     */
    private void openCamera(final int requestCode) {
        AndPermission.with(this).permission(
                Manifest.permission.CAMERA
        ).rationale(mRationale).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                Intent intent = new Intent(mContext, CameraActivity.class);
                startActivityForResult(intent, requestCode);
            }
        }).onDenied(
                new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtil.longToast("相机权限申请失败,您可能无法使用拍照功能");
                    }
                }
        ).start();

    }

    private void openPhotoAlbum(int maxCount, int requestCode) {
        // maxCount limits how many pictures can be chosen; the result paths come back under
        // requestCode.
        EasyPhotos.createAlbum(mActivity, false, GlideEngine.getInstance())
                .setCount(maxCount)
                .start(requestCode);
    }

    public void pickFile() {
        // Any openable file type can be chosen; the chooser title is fixed, and the result goes to
        // mUploadMessage.
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.setType("*/*");
        startActivityForResult(
                Intent.createChooser(chooseFile, "File Browser"),
                FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (RESULT_OK == resultCode) {
                if (requestCode == SELECT_IMAGE) {
                    // Each photo is compressed off the main thread to quality 60 and width at most
                    // 1024, falling back to the original file on error; base64 strings are
                    // appended as compressions finish, and when their count equals the number of
                    // photos (say the third of three) the list goes to both setImage and
                    // chooseImageCallback.
                    List<String> photos = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    ArrayList<String> resultFile64 = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        new Compressor(mContext)
                                .setQuality(60)
                                .setMaxWidth(1024)
                                .compressToFileAsFlowable(new File(photos.get(i)))
                                .onErrorReturnItem(new File(photos.get(i)))//压缩失败时返回原图
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        resultFile64.add(Base64Util.encodeFile2Base64(file));
                                        if (photos.size() == resultFile64.size()) {
                                            setImage(resultFile64);
                                            String[] strings = resultFile64.toArray(new String[resultFile64.size()]);
                                            try {
                                                JSONArray array = new JSONArray(strings);
                                                chooseImageCallback.onCallBack(String.valueOf(array));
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
                    // Each chosen path is uploaded separately; sendImageBase64 later answers
                    // uploadImageCallback.
                    ArrayList<String> photos = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    for (String picture : photos) {
                        agentWebPresenter.upload(picture, getString(R.string.image_upload), IMAGE_UPLOAD);
                    }
                } else if (requestCode == REQUEST_CODE) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        // Success answers cancel 0 with the scanned text; failure only shows a
                        // toast and leaves the page unanswered.
                        if (bundle.getInt("result_type") == ScanActivity.RESULT_SUCCESS) {
                            String result = bundle.getString("result_string");
                            JSONObject object = new JSONObject();
                            object.put("cancel", 0);
                            object.put("codeString", result);
                            scanCodeCallback.onCallBack(object.toString());
                        } else if (bundle.getInt("result_type") == ScanActivity.RESULT_FAILED) {
                            Toast.makeText(mContext, getString(R.string.code_error), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                    // The WebView callback is given the chosen Uri, or null without data, exactly
                    // once and then released.
                    if (null == mUploadMessage) {
                        return;
                    }
                    Uri result = null;
                    if (data != null && resultCode == RESULT_OK) {
                        result = data.getData();
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (requestCode == RECORD_VIDEO) {
                    // The capture result Uri is turned into a file path; upload modes hand it to
                    // the presenter, and save-only mode answers at once with cancel false, empty
                    // remote fields and the local path.
                    Uri resultUri = Uri.parse(data.getData().toString());
                    String filePath = FileUtils.getRealPathFromUri(this, resultUri);

                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {
                        agentWebPresenter.upload(filePath, getString(R.string.video_upload), RECORD_VIDEO);
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("cancel", false);
                        object.put("urlString", "");
                        object.put("fileName", "");
                        object.put("fileId", "");
                        object.put("localPath", filePath);
                        recordVideoCallback.onCallBack(object.toString());
                    }
                } else if (requestCode == RECORD_VOICE) {
                    // The voice screen returns its file under the path extra, and the mode
                    // handling is the same as for video.
                    Bundle bundle = data.getExtras();
                    String path = bundle.getString("path");
                    if (mideaType == MideaType.UPLOAD_NO_SAVE || mideaType == MideaType.UPLOAD_AND_SAVE) {
                        agentWebPresenter.upload(path, getString(R.string.voice_upload), RECORD_VOICE);
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("cancel", false);
                        object.put("urlString", "");
                        object.put("fileName", "");
                        object.put("fileId", "");
                        object.put("localPath", path);
                        recordVoiceCallback.onCallBack(object.toString());
                    }
                } else if (requestCode == FILE_UPLOAD) {
                    // maxSize is in kilobytes, so maxSize 2048 allows up to 2048 * 1024 = 2097152
                    // bytes; a payload without maxSize gives 0, which rejects any file that is not
                    // empty. A rejected file shows the page's message or a default one and is not
                    // uploaded.
                    String localPath = FileUtil.getLocalPath(this, data.getData());
                    File file = new File(localPath);
                    JSONObject object = new JSONObject(fileJson);
                    int fileSize = object.optInt("maxSize");
                    if (file.length() > fileSize * 1024) {
                        toast(object.optString("message","文件尺寸过大,请重新选择"));
                        return;
                    }
                    RequestParamsEpty params = new RequestParamsEpty();
                    String fileName = "uploadFile";
                    try {
                        // Keeps the text after the last slash as the name, so a path ending in
                        // /docs/report.pdf gives report.pdf; if extraction throws, the name stays
                        // uploadFile.
                        fileName= localPath.substring(localPath.lastIndexOf("/") + 1,
                                localPath.length());
                    }catch (Exception e){

                    }

                    params.put("fName", fileName);
                    agentWebPresenter.uploadFile(file, fileName, params);
                } else if (requestCode == BLUETOOTH_REQUEST_CODE) {
                    // Closes any open port in the slot first, then builds a new Bluetooth manager
                    // for the chosen address in slot id; the port is opened on a pool thread, away
                    // from the UI thread, and the outcome arrives as an ACTION_CONN_STATE
                    // broadcast.
                    closeport();
                    String address = data.getStringExtra("address");
                    new DeviceConnFactoryManager.Build()
                            .setId(id)
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            .setMacAddress(address)
                            .build();
                    Log.d(TAG, "onActivityResult: 连接蓝牙" + id);
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addTask(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
                        }
                    });
                }
            } else {
                // Any result that is not OK answers the scan callback with cancel 1 whenever one
                // has been stored, whatever request code returned.
                if (scanCodeCallback != null) {
                    JSONObject object = new JSONObject();
                    object.put("cancel", 1);
                    scanCodeCallback.onCallBack(object.toString());
                }
            }

            // Runs after the branches above, so a cancelled recording answers its page with cancel
            // true and empty fields, and a cancelled file chooser receives null once.
            if (resultCode == RESULT_CANCELED) {
                if (requestCode == RECORD_VIDEO) {
                    sendVideoUrl(true, "", "", "");
                } else if (requestCode == RECORD_VOICE) {
                    sendVoiceUrl(true, "", "", "");
                } else if (requestCode == FILE_CHOOSER_REQUEST_CODE && mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    public void openCameraAndSeletePicture(final int maxCount, final int requestCode) {
        // Items are added as photograph first and album second, and the click handler's 1 and 2
        // rely on that order.
        UIActionSheetDialog dialog = new UIActionSheetDialog(this);
        dialog.setType(UIActionSheetDialog.TYPE_BOTTOM);
        dialog.addSheetItem(getString(R.string.photograph), this.getResources().getColor(R.color.bottom_text_color));
        dialog.addSheetItem(getString(R.string.photo_album), this.getResources().getColor(R.color.bottom_text_color));
        dialog.show();
        dialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 1:
                        openCamera(requestCode);
                        break;
                    case 2:
                        openPhotoAlbum(maxCount, requestCode);
                        break;
                }
            }
        });
    }

    private void setImage(ArrayList<String> imageList) {
        // Builds an object with data.images set to the base64 list and actionname set to setimage,
        // then passes it to the page's irn_rec_call_web function on the UI thread.
        dataMap = new HashMap<>();
        Map<String, Object> mDataMap = new HashMap<>();
        mDataMap.put("images", imageList.toArray());
        dataMap.put("data", mDataMap);
        dataMap.put("actionname", "setimage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBridgeWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
            }
        });

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back key press is consumed here and handled by askExit, even when the app does not
        // exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            askExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void askExit() {
        // Web history comes first: if AgentWeb could go back, that counts as handling the press;
        // otherwise canExitApp false ignores it.
        if (mAgentWeb.back() || !canExitApp) {
            return;
        }
        // exitTime starts at 0, so the first press always shows the hint. A second press within
        // 2000 ms, for example 1500 ms later, finishes and ends the process, while a press 2500 ms
        // later only shows the hint again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.pass_again_exti), Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void sendJsonToH5(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The json string is inserted unchanged as the argument to irn_rec_call_web, so it
                // must be a valid JavaScript expression.
                mBridgeWebView.loadUrl("javascript: irn_rec_call_web(" + json + ")");
            }
        });
    }

    public void sendVideoUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        // Used for the cancel path and for upload answers; any exception, including an unset
        // callback, is swallowed. Unlike the save-only answer, it sends no localPath.
        try {
            JSONObject object = new JSONObject();
            object.put("cancel", cancel);
            object.put("urlString", urlString);
            object.put("fileName", fileName);
            object.put("fileId", fileId);

            recordVideoCallback.onCallBack(object.toString());
        } catch (Exception e) {

        }
    }

    public void sendVoiceUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        // Same answer shape as sendVideoUrl, sent to the voice recording callback.
        try {
            JSONObject object = new JSONObject();
            object.put("cancel", cancel);
            object.put("urlString", urlString);
            object.put("fileName", fileName);
            object.put("fileId", fileId);

            recordVoiceCallback.onCallBack(object.toString());
        } catch (Exception e) {

        }
    }

    public void sendFileUrl(Boolean cancel, String urlString, String fileName, String fileId) {
        // Same answer shape, sent to the uploadFile callback.
        try {
            JSONObject object = new JSONObject();
            object.put("cancel", cancel);
            object.put("urlString", urlString);
            object.put("fileName", fileName);
            object.put("fileId", fileId);

            uploadFileCallback.onCallBack(object.toString());
        } catch (Exception e) {

        }
    }

    public void sendImageBase64(String filePath, JSONObject jsonObject) {
        // Adds base64Image to the caller's object: the file as is when originImage is set, or a
        // copy compressed to quality 60 and width at most 1024 (falling back to the original)
        // whose answer arrives later on the main thread.
        try {
            if (originImage) {
                jsonObject.put("base64Image", Base64Util.encodeFile2Base64(new File(filePath)));
                uploadImageCallback.onCallBack(jsonObject.toString());
            } else {
                new Compressor(mContext)
                        .setQuality(60)
                        .setMaxWidth(1024)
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

    private final static String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final String ACTION_CONN_STATE = "action_connect_state";

    public void btnBluetoothConn() {
        // The device list screen returns the chosen device under the address extra, handled under
        // BLUETOOTH_REQUEST_CODE.
        startActivityForResult(new Intent(this, BluetoothDeviceList.class), BLUETOOTH_REQUEST_CODE);
    }

    private void closeport() {
        // The reader is cancelled before the port closes, and mPort is nulled so the slot counts
        // as closed until a new port is opened.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
        }

    }

    private void sendLabel(JSONObject contentObj) {
        // Builds one label from the page's settings: size defaults to 150 by 90, gap 10 and
        // reference point 10,10; the buffer is cleared before content is added.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(contentObj.optInt("printWidth", 150), contentObj.optInt("printHeight", 90));
        tsc.addGap(contentObj.optInt("printGap", 10));
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
        tsc.addReference(contentObj.optInt("printReferenceX", 10), contentObj.optInt("printReferenceY", 10));
        tsc.addTear(EscCommand.ENABLE.ON);
        tsc.addCls();
        JSONArray contentArr = contentObj.optJSONArray("content");
        if (contentArr != null) {
            // Each content item is text (placed at startX and startY, default 100 and 30, in the
            // simplified Chinese font at scale 1) or QRCode; items of any other type are skipped.
            for (int i = 0; i < contentArr.length(); i++) {
                JSONObject mesObj = contentArr.optJSONObject(i);
                String type = mesObj.optString("type");
                if ("text".equals(type)) {
                    tsc.addText(mesObj.optInt("startX", 100), mesObj.optInt("startY", 30),
                            LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                            LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, mesObj.optString
                                    ("text", ""));
                } else if ("QRCode".equals(type)) {
                    // A QR item is a square bitmap of width pixels, default 200, drawn at the
                    // item's start point.
                    int width = mesObj.optInt("width", 200);
                    tsc.addBitmap(mesObj.optInt("startX", 100), mesObj.optInt("startY", 30), width,
                            generateBitmap(mesObj.optString("text", ""), width));
                }
            }
        }

        // Prints one set of one copy, then adds a sound and a cash drawer pulse to the same
        // command buffer.
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        Vector<Byte> datas = tsc.getCommand();
        // The slot is checked again here because the command is sent straight to the connection
        // manager.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            Log.d(TAG, "sendLabel: 打印机为空");
            return;
        }
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only connection state broadcasts are handled. A disconnect toasts only when the
        // broadcast's id matches slot id; connected and failed states also answer
        // printerConnectCallback with 1 and -1, and connecting only shows a toast.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_CONN_STATE:
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    JSONObject object = new JSONObject();
                    switch (state) {
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                            if (id == deviceId) {
                                ToastUtil.longToast("连接状态：未连接");
                            }
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            ToastUtil.longToast("连接中");
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                            ToastUtil.longToast("已连接");
                            try {
                                object.put("connectState", 1);
                                printerConnectCallback.onCallBack(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            ToastUtil.longToast("连接失败");
                            try {
                                object.put("connectState", -1);
                                printerConnectCallback.onCallBack(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };



    private Bitmap generateBitmap(String content, int width) {
        // Encodes content as a width by width QR matrix using UTF-8.
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, width, hints);
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so for width 200 the module at x 5, y 2 lands
                    // at index 2 * 200 + 5 = 405; dark modules become 0 and light ones all ones,
                    // which RGB_565 (no alpha) shows as black and white.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, width, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Returned when encoding fails, for example for content that cannot be encoded.
        return null;
    }

    public void recerdVideo(int secondTime) {
        try {
            // API 23 and later passes a folder as the output target, and older versions pass a
            // file; both cap length at secondTime seconds and ask for quality 1, the high setting,
            // and the result comes back under RECORD_VIDEO.
            if (DeviceUtil.isAtLeastM()) {
                Intent intentSafe = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intentSafe.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaFolder());
                intentSafe.putExtra(MediaStore.EXTRA_DURATION_LIMIT, secondTime);
                intentSafe.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intentSafe, RECORD_VIDEO);
            } else {
                Intent intentDanger = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intentDanger.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputMediaFile());
                intentDanger.putExtra(MediaStore.EXTRA_DURATION_LIMIT, secondTime);
                intentDanger.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intentDanger, RECORD_VIDEO);
            }
        } catch (Exception e) {
            toast(R.string.video_record_fail);
        }

    }

    public void recerdVoice(int secondTime) {
        // The voice screen receives the limit as durationLimit and returns its file path under
        // RECORD_VOICE.
        Intent intent = new Intent(AgentWebActivity.this, VoiceRecordActivity.class);
        intent.putExtra("durationLimit", secondTime);
        startActivityForResult(intent, RECORD_VOICE);
    }

    public void switchEnvironment() {
        // The dialog is shown before setContentView so its window exists; clearing
        // ALT_FOCUSABLE_IM lets the soft keyboard serve edit fields inside it.
        final AlertDialog mSelectServerDlg = new AlertDialog.Builder(this).setCancelable(true).create();
        mSelectServerDlg.show();
        mSelectServerDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mSelectServerDlg.setContentView(R.layout.alertdialog_server_address_select);

        RelativeLayout onlineServerLay = mSelectServerDlg.findViewById(R.id.onlineServerLay);
        RelativeLayout preServerLay = mSelectServerDlg.findViewById(R.id.preServerLay);
        RelativeLayout testServerLay = mSelectServerDlg.findViewById(R.id.testServerLay);
        RelativeLayout devServerLay = mSelectServerDlg.findViewById(R.id.devServerLay);
        RelativeLayout inputServerLay = mSelectServerDlg.findViewById(R.id.inputServerLay);
        onlineServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset writes the persisted serverWebUrl and the in-memory WEBVIEWURL; the
                // current page is not reloaded, so the choice takes effect where that value is
                // read later, such as a new instance's initData.
                MySharedPreferences.saveData("serverWebUrl", "http://app-online.example/");
                GaldeLinApplication.WEBVIEWURL = "http://app-online.example/";
                mSelectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_online_server);
            }
        });
        preServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreferences.saveData("serverWebUrl", "https://app-pre.example/");
                GaldeLinApplication.WEBVIEWURL = "https://app-pre.example/";
                mSelectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_pre_online_server);
            }
        });
        testServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreferences.saveData("serverWebUrl", "https://app-qa.example/");
                GaldeLinApplication.WEBVIEWURL = "https://app-qa.example/";
                mSelectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_test_server);
            }
        });
        devServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dev choice stores an empty address in both places.
                MySharedPreferences.saveData("serverWebUrl", "");
                GaldeLinApplication.WEBVIEWURL = "";
                mSelectServerDlg.dismiss();
                ToastUtil.longToast(R.string.select_dev_server);
            }
        });
        inputServerLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectServerDlg.dismiss();
                final AlertDialog dlg = new AlertDialog.Builder(AgentWebActivity.this).setCancelable(false).create();
                dlg.show();
                dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dlg.setContentView(R.layout.alertdialog_public_edit);
                RelativeLayout contentLayout = dlg.findViewById(R.id.contenLayout);
                LinearLayout buttonLayout = dlg.findViewById(R.id.buttonLayout);

                GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLayout, 660.0, 215.0);
                GaldeLinApplication.getInstance().getScreenUtil().setViewSize(buttonLayout, 660.0, 88.0);
                TextView titleTv = dlg.findViewById(R.id.titleTv);
                titleTv.setText(R.string.input_server_url);
                EditText contentEdt = dlg.findViewById(R.id.contentEdt);
                Button yesBtn = dlg.findViewById(R.id.yesBtn);
                Button cancelBtn = dlg.findViewById(R.id.cancelBtn);

                // The field is pre-filled with the http scheme, and the cursor is placed after its
                // 7 characters.
                contentEdt.setText("http://");
                contentEdt.setSelection(7);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String serverUrl = contentEdt.getText().toString();
                        // Full-width colons are turned into ASCII colons, then the entry needs
                        // more than 10 characters and an http or https prefix, so at least four
                        // characters must follow the http scheme. The persisted value has no
                        // trailing slash, while the in-memory address gets one appended.
                        serverUrl = serverUrl.replace("：", ":");
                        if (serverUrl.length() > 10 && (serverUrl.startsWith("http://") || serverUrl.startsWith("https://"))) {
                            dlg.dismiss();
                            MySharedPreferences.saveData("serverWebUrl", serverUrl);
                            GaldeLinApplication.WEBVIEWURL = serverUrl + "/";
                            ToastUtil.longToast(R.string.set_server_url_success);
                        } else {
                            ToastUtil.longToast(R.string.input_right_server_url);
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });

            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // NfcUtil.answer handles the tag with the stored read or write request; when it reports
        // true, both callbacks are cleared so each NFC request is answered once.
        if (NfcUtil.answer(intent, readNfcCallback, writeNfcCallback, writeData)) {
            readNfcCallback = null;
            writeNfcCallback = null;
        }
    }

    /**
     * The three modes match the numbers 0, 1 and 2 sent by the page, though the handlers map them
     * with a switch rather than through getType; the setters change the shared constants for the
     * whole process.
     */
    public enum MideaType {
        UPLOAD_NO_SAVE(0, "上传不存储"),
        SAVE_NO_UPLOAD(1, "不上传只存储"),
        UPLOAD_AND_SAVE(2, "上传并且存储");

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

    /**
     * Kinds of location answer chosen by the last location handler; the listener switches on the
     * constant, not on getType.
     */
    public enum RegisterType {
        LOCATION(0, "获取经纬度"), ADDRESS(1, "获取位置"), MULTI_ADDRESS(2, "获取格式化位置");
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
}
