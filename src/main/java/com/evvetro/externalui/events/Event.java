/*
 * Holds a fixed code and value pair, used both for page events to listeners and for updates.
 */
package com.evvetro.externalui.events;

public class Event {

    private final String code;
    private final String value;

    public Event(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
