/*
 * Lets listeners subscribe to and unsubscribe from a source of events.
 */
package com.evvetro.externalui.events;

public interface EventProvider {
    public void register(EventListener listener);

    public void unregister(EventListener listener);
}
