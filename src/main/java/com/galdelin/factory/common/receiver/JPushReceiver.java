/*
 * Handles JPush SDK broadcasts: it parses the payload's extra JSON, logs the action and every
 * extra, then branches on the action string. Only the notification-opened action does more than
 * log, starting AgentWebActivity with the payload and posting it on the "push_message"
 * LiveEventBus channel. Any exception in this path is caught and dropped, so the receiver never
 * throws back to the system.
 */
package com.galdelin.factory.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdelin.factory.common.utils.LogUtil;
import com.galdelin.factory.ui.activity.AgentWebActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息广播接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private final static String TAG = "JPushReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();

            // The extra is parsed before the action is checked. A missing or non-JSON extra makes
            // this throw, and the empty outer catch ends the call, so no branch runs, not even
            // registration or connection logging.
            JSONObject message = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            LogUtil.i("json", "onReceive: ="+message);

            LogUtil.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Comparing from the literal side keeps a null action from throwing; such an intent
            // falls through to the unhandled log.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");


                // A separate try prints a failed activity start to the stack trace instead of
                // losing it in the silent outer catch.
                try {
                    Intent activityIntent = new Intent(context, AgentWebActivity.class);
                    Bundle extras = new Bundle();
                    // The activity receives the whole payload, re-serialized, under the
                    // "messageJson" key.
                    extras.putString("messageJson", message.toString());
                    activityIntent.putExtras(extras);
                    // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK,
                    // since there is no calling activity task to join.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(activityIntent);
                    // The same JSON string is posted 2000 ms after the activity start is
                    // requested, reaching whatever observers are registered on "push_message" by
                    // then.
                    LiveEventBus.get("push_message").postDelay(message.toString(),2000);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag is read from the intent and defaults to false when absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }catch (Exception ignore){

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    private void processCustomMessage(Context context, Bundle bundle) {


    }
}
