/*
 * Thin wrappers that register and unregister a subscriber on EventBus.getDefault(), the one bus
 * shared across the process.
 */
package com.galdelin.factory.common.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration with the default EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
