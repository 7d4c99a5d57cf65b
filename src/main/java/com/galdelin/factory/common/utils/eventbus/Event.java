package com.galdelin.factory.common.utils.eventbus;

/**
 * A message on the app's event bus, told apart by its code (1: three wrong login codes).
 */
public class Event {

    private final int code;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
