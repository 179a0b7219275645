package com.taltenor.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily initialised holder for the shared EventBus instance.
 */
public class EventBusHolder {

    /**
     * Filled on the first getBus() call and then reused.
     */
    private static EventBus bus;

    /**
     * Returns the shared EventBus instance.
     */
    public static EventBus getBus() {
        if (bus == null) {
            // Caches the library's default EventBus, so every caller shares one bus.
            bus = EventBus.getDefault();
        }
        return bus;
    }
}
