package com.galdelin.factory.common.net;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Answer of a RequestClient call, always delivered on the main thread: onMResponse for an HTTP
 * success (2xx) with the body text, onMOtherResponse for any other HTTP status with its body text,
 * onMError when no answer came (the error toast is shown first, unless setErrorMsg(null) turned
 * it off). id is the number RequestClient gave the request. extraValue holds the extra params as
 * they were when the request was sent.
 */
public abstract class BaseStringCallback {

    private final HashMap<String, Object> extraParams = new HashMap<>();

    private boolean errorMsgSet = false;
    private String errorMsg;

    public abstract void onMResponse(String response, int id, HashMap extraValue);

    public abstract void onMOtherResponse(String response, int id, HashMap extraValue);

    public abstract void onMError(Call call, Exception e, int id, HashMap extraValue);

    /**
     * Adds a value that the next requests made with this callback carry back to it.
     */
    public void addExtraParams(String key, Object value) {
        extraParams.put(key, value);
    }

    /**
     * Text of the toast shown when no answer comes; null shows none.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        this.errorMsgSet = true;
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    HashMap<String, Object> copyExtraParams() {
        return new HashMap<>(extraParams);
    }

    void deliverResponse(final String response, final int id, final HashMap<String, Object> extraValue) {
        mainHandler().post(() -> onMResponse(response, id, extraValue));
    }

    void deliverOtherResponse(final String response, final int id, final HashMap<String, Object> extraValue) {
        mainHandler().post(() -> onMOtherResponse(response, id, extraValue));
    }

    void deliverError(final Call call, final Exception e, final int id, final HashMap<String, Object> extraValue) {
        mainHandler().post(() -> {
            String msg = errorMsgSet ? errorMsg
                    : GaldeLinApplication.getInstance().getString(R.string.base_request_failed);
            if (msg != null) {
                Toast.makeText(GaldeLinApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
            onMError(call, e, id, extraValue);
        });
    }
}
