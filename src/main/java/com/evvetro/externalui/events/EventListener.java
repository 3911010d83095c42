/*
 * Callback that receives each Event passed to it.
 */
package com.evvetro.externalui.events;

public interface EventListener {
    public void notify(Event event);
}
