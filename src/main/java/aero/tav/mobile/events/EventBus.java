/*
 * Hands every caller the same Otto bus, built once at class load, so posts reach all registered
 * subscribers.
 */
package aero.tav.mobile.events;

import com.squareup.otto.Bus;

/**
 * Holds the one Otto bus of the app. Otto's default enforcer wants register, unregister and post
 * on the main thread.
 */
public class EventBus {
    private static final Bus BUS = new Bus();

    private EventBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
