// Stand-in: replaces cn.jpush.android.service.JCommonService (JPush SDK), the service the push SDK
// binds to in the app's process. There is no push SDK here, so it is a plain Service that offers
// no binding and does no work.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
