/*
 * Checks how the app reacts to push-notification broadcasts. An opened notification whose extra
 * parses starts the web screen with that JSON and later posts it on the "push_message" channel.
 * Any other push opens nothing. Work is delivered only when a test idles the main looper.
 */
package com.galdelin.factory.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.galdelin.factory.ui.activity.AgentWebActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String EXTRA = "cn.jpush.android.EXTRA";
    private static final String JSON = "{\"type\":\"order\",\"id\":\"7\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedNotificationOpensWebScreenAndPostsMessage() {
        List<Object> posted = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the finally block must remove the observer
        // or it would outlive the test.
        Observer<Object> observer = posted::add;
        LiveEventBus.get("push_message").observeForever(observer);
        try {
            app.sendBroadcast(new Intent(OPENED).putExtra(EXTRA, JSON));
            // Runs the queued broadcast delivery and the activity start it causes.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(AgentWebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(JSON, started.getStringExtra("messageJson"));
            // The bus post is delayed: right after idle the list is still empty, and moving the
            // clock on by 2 seconds releases it.
            assertTrue(posted.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Collections.singletonList(JSON), posted);
        } finally {
            LiveEventBus.get("push_message").removeObserver(observer);
        }
    }

    @Test
    public void brokenOrOtherPushesOpenNothing() {
        // Three pushes that must open nothing: an extra that is not JSON, no extra at all, and a
        // received rather than opened notification with valid JSON.
        app.sendBroadcast(new Intent(OPENED).putExtra(EXTRA, "not json"));
        app.sendBroadcast(new Intent(OPENED));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra(EXTRA, JSON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
