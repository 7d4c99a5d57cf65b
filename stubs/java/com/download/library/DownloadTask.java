// Stand-in part of com.download.library (the downloader of AgentWeb): runs one download over
// okhttp on a worker thread and reports to its listener.
package com.download.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class DownloadTask implements Runnable {

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final String TAG = "DownloadTask";
    private static final String CHANNEL_ID = "download";
    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger(0x0D0000);

    private final Context context;
    private final Extra extra;
    private final DownloadListenerAdapter listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean progressOnMain;
    private final int notificationId = NOTIFICATION_IDS.incrementAndGet();
    private NotificationCompat.Builder notification;
    private long startTime;
    private boolean started;
    private String mimetype;
    private File file;

    DownloadTask(Context context, Extra extra, DownloadListenerAdapter listener) {
        this.context = context;
        this.extra = extra;
        this.listener = listener;
        try {
            progressOnMain = listener.getClass()
                    .getMethod("onProgress", String.class, long.class, long.class, long.class)
                    .isAnnotationPresent(DownloadingListener.MainThread.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void run() {
        startTime = SystemClock.elapsedRealtime();
        if (extra.enableIndicator) {
            showNotification();
        }
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(extra.url);
            for (Map.Entry<String, String> header : extra.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            finish(e);
            return;
        }
        OkHttpClient client = extra.blockMaxTime > 0
                ? CLIENT.newBuilder().readTimeout(extra.blockMaxTime, TimeUnit.MILLISECONDS).build()
                : CLIENT;
        IOException error = null;
        for (int attempt = 0; attempt <= extra.retry; attempt++) {
            try {
                download(client, request);
                error = null;
                break;
            } catch (HttpStatusException e) {
                error = e;
                break;
            } catch (IOException e) {
                error = e;
            }
        }
        if (error != null && file != null) {
            file.delete();
            file = null;
        }
        finish(error);
    }

    private void download(OkHttpClient client, Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            ResponseBody body = response.body();
            final String contentDisposition = response.header("Content-Disposition");
            MediaType type = body.contentType();
            mimetype = type == null ? null : type.type() + "/" + type.subtype();
            final long length = body.contentLength();
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    URLUtil.guessFileName(extra.url, contentDisposition, mimetype));
            if (!started) {
                started = true;
                final String startMimetype = mimetype;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(extra.url, extra.headers.get("User-Agent"), contentDisposition,
                                startMimetype, length, extra);
                    }
                });
            }
            long interval = extra.quickProgress ? 200 : 1200;
            long lastReport = 0;
            long downloaded = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= interval) {
                        lastReport = now;
                        progress(downloaded, length);
                    }
                }
            }
            progress(downloaded, length);
        }
    }

    private void progress(final long downloaded, final long length) {
        final long usedTime = SystemClock.elapsedRealtime() - startTime;
        if (progressOnMain) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(extra.url, downloaded, length, usedTime);
                }
            });
        } else {
            listener.onProgress(extra.url, downloaded, length, usedTime);
        }
        if (notification != null) {
            if (length > 0) {
                notification.setProgress(100, (int) (downloaded * 100 / length), false);
            } else {
                notification.setProgress(0, 0, true);
            }
            notificationManager().notify(notificationId, notification.build());
        }
    }

    private void finish(final Throwable error) {
        if (notification != null) {
            notification.setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(error == null ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                    .setContentText(error == null ? "下载完成" : "下载失败");
            notificationManager().notify(notificationId, notification.build());
        }
        final File saved = file;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean handled = listener.onResult(error, saved == null ? null : Uri.fromFile(saved), extra.url, extra);
                if (!handled && error == null && extra.autoOpen) {
                    open(saved);
                }
            }
        });
    }

    private void open(File saved) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".DownloadFileProvider", saved);
        String type = mimetype;
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(saved.getName()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + saved, e);
        }
    }

    private void showNotification() {
        NotificationManager manager = notificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(URLUtil.guessFileName(extra.url, null, null))
                .setContentText("正在下载")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(0, 0, true);
        manager.notify(notificationId, notification.build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The server answered with a status other than 2xx: not tried again. */
    private static final class HttpStatusException extends IOException {
        HttpStatusException(int code) {
            super("HTTP " + code);
        }
    }
}
