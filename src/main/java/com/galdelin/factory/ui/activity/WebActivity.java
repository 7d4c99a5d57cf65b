/*
 * Hosts a web page in a WebView and acts as a two-way bridge between that page and native
 * features. The page calls irn_rec_call_native with a JSON message whose actionname picks a task,
 * such as opening another page, closing, picking images, locating the device or returning user
 * data. Answers go back by running irn_rec_call_web in the page on the UI thread. Login cookies
 * from the app's HTTP client and token headers go only to the app's own host. The dataMap field is
 * shared by the location, image and user-info replies, and each reply rewrites its data and
 * actionname keys.
 */
package com.galdelin.factory.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.base.BaseActivity;
import com.galdelin.factory.common.manager.GlideEngine;
import com.galdelin.factory.common.utils.AppUtil;
import com.galdelin.factory.common.utils.Base64Util;
import com.galdelin.factory.common.utils.LanguageUtil;
import com.galdelin.factory.common.utils.LogUtil;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.utils.ToastUtil;
import com.galdelin.factory.common.utils.Utils;
import com.galdelin.factory.common.utils.permission.DefaultRationale;
import com.galdelin.factory.common.view.UIActionSheetDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import ezy.ui.layout.LoadingLayout;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose extras carry the address to open under the key url. It returns result code 1 to
 * its caller when the page closes it with refreshpre set.
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.loading)
    LoadingLayout mLoadingView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    private String webCookie = "";
    private String session_token = "";

    /**
     * Page address read in initData; it decides the first load and whether headers and cookies are
     * shared with the page.
     */
    private String url;

    /**
     * Reply object sent to the page as JSON; the location callbacks reuse it, while getuserinfo
     * and setImage replace it.
     */
    private HashMap<String, Object> dataMap;


    @Override
    protected void initData(Bundle bundle) {
        // Defaults to an empty string when the extra is absent, so later string calls on url never
        // see null.
        url = bundle.getString("url", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTitleBar.setVisibility(View.GONE);
        mRefreshLayout.setEnableLoadMore(false);
        // Joined as manufacturer_model, the same format as the device name checked below.
        String model = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;

        // Hardware acceleration is skipped on the Meizu M040
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && !"Meizu_M040".equals(model)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Loads url at once, so url must already be set by initData.
        initWebView();
        // Only prepares the one-shot location client; a fix is requested later by the
        // request_location message.
        initLocation();
        mRationale = new DefaultRationale();
        // Pull-to-refresh starts off and stays off until the page sends openPulltoRefresh.
        mRefreshLayout.setEnableRefresh(false);

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true); // 设置缓存
        webSetting.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        // Images stay blocked at first and are released by onProgressChanged once loading passes
        // half way.
        webSetting.setBlockNetworkImage(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setSupportZoom(true);
        // The user agent is replaced, not extended, with a string that embeds the app version
        // code.
        webSetting.setUserAgentString("MachineCat/v" + AppUtil.getAppVersionCode(mContext, AppUtil
                .getAppPackageName(mContext)) + "(android dfnj)");
        webSetting.setBuiltInZoomControls(true);
        webSetting.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setSoundEffectsEnabled(true);
        mWebView.requestFocusFromTouch();
        // Exposes this activity to page scripts as jsObj; only methods marked JavascriptInterface
        // can be called, and they run on the WebView's background thread, which is why replies are
        // posted with runOnUiThread.
        mWebView.addJavascriptInterface(this, "jsObj");
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the copy below, so stale session cookies do not mix
        // with the client's current ones.
        cookieManager.removeSessionCookie();
        // Copies every cookie from the app's HTTP client store into the WebView, so the page
        // shares the native login session.
        List<Cookie> cookies = GaldeLinApplication.getInstance().cookieJar.getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            // Each cookie is set as a bare name=value pair, with no domain, path or expiry
            // attributes.
            cookieManager.setCookie(GaldeLinApplication.SERVERURL, cookie.name() + "=" + cookie.value());
            if (GaldeLinApplication.isOwnHost(url)) {
                cookieManager.setCookie(url.replaceFirst("(//[^/]*).*", "$1"), cookie.name() + "=" + cookie.value());
            }
        }
        // Flushes the cookie changes before the first load.
        CookieSyncManager.getInstance().sync();
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 30 keeps images blocked and progress 60 unblocks them.
                if (newProgress >= 50) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                } else {
                    mWebView.getSettings().setBlockNetworkImage(true);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only to origins on the app's own host; the false retain flag
                // means the choice is not remembered, so the prompt comes back each time.
                callback.invoke(origin, GaldeLinApplication.isOwnHost(origin), false);// 只给本应用的页面定位
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates on its own; in-app
                // pages are loaded again through loadUrl.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:") || url.startsWith("geo:") || (url.startsWith("http") && !GaldeLinApplication.isOwnHost(url))) {// 第三方网站用浏览器打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Own-host pages stay in this WebView, but they load without the token headers
                // that the first load adds.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.showContent();

            }
        });
        // Extra request headers that identify the app and the signed-in user; they are sent only
        // with the first load and only when url is on the app's own host, otherwise an empty
        // header map is used.
        Map<String, String> map = new HashMap<>();
        map.put("access_agent", "galdelin_saas_mobile/android/" + getVersion());
        map.put("tenant_id", MySharedPreferences.getString("current_tenant", ""));
        map.put("user_id", MySharedPreferences.getString("pUid", ""));
        map.put("access_token", MySharedPreferences.getString("access_token", ""));
        mWebView.loadUrl(url, GaldeLinApplication.isOwnHost(url) ? map : new HashMap<String, String>());
    }

    /**
     * Device name supplied by the page through setdevicename.
     */
    private String deviceName;

    /**
     * Created in initLocation and released in onDestroy.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener;


    //初始化定位
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        //设置定位场景
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);

        // On success sends {actionname: requestLocationResult, data: {address}} to the page and
        // stops the client.
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("address", aMapLocation.getAddress());
                    if (dataMap == null) {
                        dataMap = new HashMap<>();
                    }
                    dataMap.put("data", map);
                    dataMap.put("actionname", "requestLocationResult");
                    sendJsonToH5(new JSONObject(dataMap).toString());
                    mLocationClient.stopLocation();
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    toast(aMapLocation.getLocationDetail());
                }
            }
        };
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mLocationListener);
    }


    @Override
    protected void initListeners() {
        // Reloads the current page address and ends the refresh animation at once, without waiting
        // for the load to finish.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mWebView.loadUrl(mWebView.getUrl());
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gy_web_layout;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initLocation.
        mLocationClient.onDestroy();
    }

    private Rationale mRationale;

    /**
     * Returns v plus the version code, the same value used in the user agent and the access_agent
     * header.
     */
    public String getVersion() {
        return "v" + AppUtil.getAppVersionCode(mContext, AppUtil
                .getAppPackageName(mContext));
    }

    /**
     * Entry point the page calls with a JSON string; actionname picks the task, and several tasks
     * read a data object. Bad JSON or a missing data object raises JSONException, which is logged
     * and leaves the call with no effect; unknown names are ignored.
     */
    @JavascriptInterface
    public void irn_rec_call_native(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String actionname = jsonObject.optString("actionname", "");
            switch (actionname) {
                case "newweb":
                    // Opens the given address in another instance with request code 1, which
                    // onActivityResult checks for a refresh request.
                    Intent intent_new_web = new Intent(mContext, WebActivity.class);
                    JSONObject newWebJSONObject = jsonObject.getJSONObject("data");
                    intent_new_web.putExtra("url", newWebJSONObject.optString("url", ""));
                    startActivityForResult(intent_new_web, 1);
                    // A closeself of 1 closes this page after starting the new one; any other
                    // value, or a missing key, keeps it open.
                    if (newWebJSONObject.optInt("closeself", 0) == 1) {
                        finish();
                    }
                    break;
                case "login":
                    // Shows the logout message and opens the login screen; this activity is not
                    // finished here.
                    ToastUtil.longToast(R.string.app_logout);
                    startActivity(new Intent(mContext, LoginActivity.class));

                    break;
                case "getimage":
                    final JSONObject imageParams = jsonObject.getJSONObject("data");
                    // Offers the camera or the album; the count in data, default 1, limits how
                    // many album images can be picked.
                    UIActionSheetDialog uiActionSheetDialog = new UIActionSheetDialog(this);
                    uiActionSheetDialog.setType(UIActionSheetDialog.TYPE_BOTTOM);
                    uiActionSheetDialog.addSheetItem(getString(R.string.photograph), getResources().getColor(R.color.bottom_text_color));
                    uiActionSheetDialog.addSheetItem(getString(R.string.photo_album), getResources().getColor(R.color.bottom_text_color));
                    uiActionSheetDialog.show();
                    uiActionSheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Position 1 opens the camera and position 2 the album; both return
                            // through onActivityResult with request code 101, and any other
                            // position does nothing.
                            switch (position) {
                                case 1:
                                    openCamera();
                                    break;
                                case 2:
                                    openPhotoAlbum(imageParams.optInt("count", 1));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });


                    break;
                case "scan_code":
                    // Asks for the camera permission; a denial is reported with a toast.
                    AndPermission.with(this)
                            .permission("android.permission.CAMERA")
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
                case "closeview":
                    JSONObject closeViewData = jsonObject.getJSONObject("data");
                    // A refreshpre of "1" sets result 1, which makes the opening WebActivity
                    // reload its page; any other value closes without it.
                    if ("1".equals(closeViewData.optString("refreshpre", "0"))) {
                        setResult(1);
                    }
                    finish();
                    break;
                case "request_location":
                    // Asks for the location permissions with the shared rationale; granting starts
                    // the one-shot fix, whose result the listener sends back.
                    AndPermission.with(this)
                            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                            .rationale(mRationale)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    mLocationClient.startLocation();
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    toast(R.string.request_location_fail);
                                    // On denial the page still receives requestLocationResult,
                                    // with an empty address.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("address", "");
                                    if (dataMap == null) {
                                        dataMap = new HashMap<>();
                                    }
                                    dataMap.put("data", map);
                                    dataMap.put("actionname", "requestLocationResult");
                                    sendJsonToH5(new JSONObject(dataMap).toString());
                                }
                            }).start();
                    break;
                case "userinfo":

                    break;
                case "setdevicename":
                    JSONObject deviceNameData = jsonObject.getJSONObject("data");
                    // optString without a default gives an empty string when deviceName is
                    // missing.
                    deviceName = deviceNameData.optString("deviceName");
                    break;
                // The page switches pull-to-refresh off here and on in the next case.
                case "closePulltoRefresh":
                    mRefreshLayout.setEnableRefresh(false);

                    break;
                case "openPulltoRefresh":
                    mRefreshLayout.setEnableRefresh(true);

                    break;
                case "getSystemLanguage":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The language is passed as a single-quoted string literal, unlike the
                            // other replies, which pass a JSON object.
                            mWebView.loadUrl("javascript: irn_rec_call_web('" + LanguageUtil.getInstance().getSystemLanguage() + "')");
                        }
                    });

                    break;
                case "getuserinfo":
                    // Builds a fresh reply from stored user fields; tenantId and current_tenant
                    // both carry the stored current tenant, and ticketId carries the access token.
                    dataMap = new HashMap<>();
                    HashMap<String, Object> userInfo = new HashMap<>();
                    userInfo.put("username", MySharedPreferences.getString("username", ""));
                    userInfo.put("pUid", MySharedPreferences.getString("pUid", ""));
                    userInfo.put("tenantId", MySharedPreferences.getString("current_tenant", ""));
                    userInfo.put("current_tenant", MySharedPreferences.getString("current_tenant", ""));
                    userInfo.put("ticketId", MySharedPreferences.getString("access_token", ""));
                    dataMap.put("data", userInfo);
                    dataMap.put("actionname", actionname);
                    // loadUrl must run on the UI thread, while this method runs on the bridge
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from a child opened by newweb means the child closed with refreshpre, so this
        // page reloads.
        if (requestCode == 1 && resultCode == 1) {//closeview refreshpre
            mWebView.reload();
        }
        if (resultCode == RESULT_OK) {
            // Both the camera and the album use 101, so their results arrive here under the same
            // extra key.
            if (requestCode == 101) {
                try {
                    ArrayList<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    final ArrayList<String> resultFile64 = new ArrayList<>();
                    // Each image is compressed on an io thread to quality 60 and at most 1024
                    // pixels wide.
                    for (int i = 0; i < resultPaths.size(); i++) {
                        new Compressor(mContext).setQuality(60).setMaxWidth(1024).
                                compressToFileAsFlowable(new File(resultPaths.get(i))).
                                onErrorReturnItem(new File(resultPaths.get(i))).// 压缩失败时返回原图
                                subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {

                                        // Results are added on the main thread, in the order they
                                        // finish, which may differ from the order the images were
                                        // selected.
                                        resultFile64.add(Base64Util.encodeFile2Base64(file));
                                        // Sends once every image has an entry; with three paths,
                                        // setImage runs when the third one arrives. An empty
                                        // selection sends nothing.
                                        if (resultPaths.size() == resultFile64.size()) {
                                            setImage(resultFile64);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });

                    }
                } catch (Exception e) {
                    // A null data Intent or a missing result list ends up here and is only logged.
                    Log.e("error", e.toString());
                }
            }

        }
    }

    /**
     * Runs the page's irn_rec_call_web with the JSON text inserted directly as a script literal,
     * without quotes.
     */
    private void sendJsonToH5(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: irn_rec_call_web(" + json + ")");
            }
        });
    }

    private void setImage(ArrayList<String> resultFile64) {
        dataMap = new HashMap<>();
        HashMap<String, Object> imageData = new HashMap<>();
        // The base64 strings go in as an array under images, giving {actionname: setimage, data:
        // {images: [...]}}.
        imageData.put("images", resultFile64.toArray());
        dataMap.put("data", imageData);
        dataMap.put("actionname", "setimage");
        LogUtil.d("ssssssssss","javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is rebuilt from dataMap when the runnable runs on the UI thread, not
                // when it is posted.
                mWebView.loadUrl("javascript: irn_rec_call_web(" + new JSONObject(dataMap).toString() + ")");
            }
        });
    }

    /**
     * 获取设备IMEI
     */
    @JavascriptInterface
    public String getImei() {
        // Stays empty whenever the telephony lookup throws, for example when the phone permission
        // is missing.
        String imeiStr = "";
        try {
            GaldeLinApplication.getInstance();
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imeiStr = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return imeiStr;
        }

    }

    @JavascriptInterface
    public void sendfactorysage(String msg) {
        // Opens a messaging composer filled in with msg, using the SMS-MMS directory MIME type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", msg);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    private void openCamera() {
        // Request code 101 routes the captured photo to the image handling in onActivityResult;
        // the authority names the FileProvider used to share the file.
        EasyPhotos.createCamera(this)
                .setFileProviderAuthority("com.galdelin.webshell.fileprovider")
                .start(101);
    }

    private void openPhotoAlbum(int count) {
        // Caps the album at count images; the picked images also return under 101.
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .setCount(count)
                .start(101);
    }

    /**
     * 传递给网页手机信息
     */
    @JavascriptInterface
    public String getPhoneInfo() {
        // Collects device fields from Utils into JSON and returns it URL-encoded; for example, a
        // space becomes +.
        Map<String, String> map = new HashMap<>();
        map.put("UDID", Utils.uid);
        map.put("BRAND", Utils.manufacturer);
        map.put("MODEL", Utils.device);
        map.put("IMEI", Utils.imei);
        map.put("MAC", Utils.mac);
        map.put("OS", "2");
        map.put("SYSTEM_VERSION", Utils.version_release);
        map.put("RESOLUTION", Utils.screen);
        // SOURCE_URL falls back to empty before any page has loaded.
        if (mWebView.getUrl() != null) {
            map.put("SOURCE_URL", mWebView.getUrl());
        } else {
            map.put("SOURCE_URL", "");
        }
        map.put("SOURCE_TYPE", "1");
        JSONObject jsonObject = new JSONObject(map);
        String encodedUrl = "";
        try {
            encodedUrl = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns an empty string if UTF-8 encoding is reported as unsupported.
        return encodedUrl;
    }

}
