/*
 * Sets up process-wide state at app start: it loads the saved login name and server addresses from
 * shared preferences, then, only in the main process, installs leak watching, a cookie-aware
 * OkHttp client for OkHttpUtils, a screen helper and the shared empty, loading and error page
 * layouts. The static fields hold the addresses and the agent string that other screens read, and
 * isOwnHost checks an address against those addresses. Code that reads the addresses before
 * onCreate runs sees the built-in defaults.
 */
package com.galdelin.factory;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.galdelin.factory.common.net.CookieManger;
import com.galdelin.factory.common.net.ThreadSafePackageManager;
import com.galdelin.factory.common.utils.LanguageUtil;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.utils.ScreenUtil;
import com.galdelin.factory.common.utils.Utils;
import com.galdelin.factory.common.view.statusview.MyPageManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GaldeLinApplication extends MultiDexApplication {
    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置（优先级最低）
                return new ClassicsHeader(context);
            }
        });
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static GaldeLinApplication instance;
    private static RefWatcher refWatcher;
    private ScreenUtil screenUtil;
    public CookieManger cookieJar;
    /**
     * LaunchActivity fills this in initData; it starts empty.
     */
    public static String access_agent = "";
    public static String LOGINGNAME ="";

    public static String WEBVIEWURL = "http://mobile-app.example/";

    public static String SERVERURL ="http://backend-qa.example/";

    private static ThreadSafePackageManager packageManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ZXingLibrary.initDisplayOpinion(this);
        LanguageUtil.init(getApplicationContext());

        Utils.init(this);
        LOGINGNAME=MySharedPreferences.getString("username","");
       String  tempWebviewUrl=MySharedPreferences.getString("serverWebUrl","");
        // A saved address of 15 characters or fewer is ignored and the built-in one stays, so the
        // empty default for an unsaved key changes nothing.
        if (tempWebviewUrl.length()>15) WEBVIEWURL=tempWebviewUrl;
        String tempServerUrl=MySharedPreferences.getString("serverUrl","");
        if (tempServerUrl.length()>15) SERVERURL=tempServerUrl;
        String processName = getProcessName(this);
        // 仅在主进程中初始化
        if (null != processName && "com.galdelin.factory".equals(processName)) {
            refWatcher = LeakCanary.install(this);
            //初始化cookie
            cookieJar = new CookieManger(this);
            // Every request sent through OkHttpUtils uses this client: 10-second connect, read and
            // write timeouts, request logging, and cookies handled by cookieJar.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new LoggerInterceptor("okhttp_iroot"))
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieJar)   //使用上面的CookieManger
                    .build();
            //将okHttpClient设置到OkHttpUtils中
            OkHttpUtils.initClient(okHttpClient);
            screenUtil = new ScreenUtil(this);
            MyPageManager.initWhenAppOnCreate(getApplicationContext(), R.layout.page_empty_layout, R.layout.page_loading_layout, R.layout.page_error_layout);
        }
    }

    public GaldeLinApplication() {
        instance = this;
    }

    public synchronized static GaldeLinApplication getInstance() {
        if (instance == null) {
            instance = new GaldeLinApplication();
        }
        return instance;
    }

    public static RefWatcher getRefWatcher(Context context) {
        return refWatcher;
    }

    // 是否本应用的网页或服务器地址
    public static boolean isOwnHost(String address) {
        // Hosts are compared ignoring case, so an address with host Shop.Example matches a stored
        // host shop.example; an address without a host, such as a relative path, returns false.
        String host = Uri.parse(address).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(WEBVIEWURL).getHost())
                || host.equalsIgnoreCase(Uri.parse(SERVERURL).getHost()));
    }

    public static ThreadSafePackageManager getSafePackageManager() {
        // Built on the first call and reused afterwards; it wraps the package manager of the
        // getInstance application.
        if (packageManager == null) {
            packageManager = new ThreadSafePackageManager(getInstance().getPackageManager());
        }
        return packageManager;
    }

    public ScreenUtil getScreenUtil() {
        // Outside the main process onCreate never builds screenUtil, so it is created here on
        // first use.
        if (screenUtil == null) {
            screenUtil = new ScreenUtil(this);
        }
        return screenUtil;
    }

    private String getProcessName(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the name of the entry whose pid matches this process, or null if the list is
        // unavailable or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (processList == null)
            return null;
        for (int i = 0; i < processList.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = processList.get(i);
            if (appProcess.pid == android.os.Process.myPid()
                    && null != appProcess.processName) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
