/*
 * Stand-in for the SDK's repackaged event bus: c() is the default bus and b(event) posts, handed on to
 * org.greenrobot's EventBus.
 */
package com.qg.eventbus;

import org.greenrobot.eventbus.EventBus;

public class c {
    private static final c DEFAULT = new c();

    public static c c() {
        return DEFAULT;
    }

    public void b(Object event) {
        EventBus.getDefault().post(event);
    }
}
