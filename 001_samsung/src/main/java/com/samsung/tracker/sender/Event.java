/*
 * An immutable value: all three fields are final and set once, and DrainTask copies them into a
 * message bundle under "ts", "t" and "body".
 */
package com.samsung.tracker.sender;

/**
 * One logged hit: its timestamp, its type ("t") and its encoded body, as HitLogger queues it.
 */
public class Event {
    private final long ts;
    private final String type;
    private final String body;

    public Event(long ts, String type, String body) {
        this.ts = ts;
        this.type = type;
        this.body = body;
    }

    public long getTs() {
        return ts;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }
}
