/*
 * Holds pending events in a bounded first-in, first-out queue that drops its oldest entry to make
 * room when the queue is full.
 */
package com.samsung.analytics.queue;

import com.samsung.tracker.sender.Event;
import com.samsung.analytics.util.LogUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventQueue {

    protected LinkedBlockingQueue queue;

    public EventQueue() {
        queue = new LinkedBlockingQueue(25);
    }

    /**
     * Capacity is clamped to 25..100, so a size of 10 gives 25, 60 gives 60, and 500 gives 100.
     */
    public EventQueue(int size) {
        if (size < 25) {
            queue = new LinkedBlockingQueue(25);
        } else if (size > 100) {
            queue = new LinkedBlockingQueue(100);
        } else {
            queue = new LinkedBlockingQueue(size);
        }
    }

    public Queue getQueue() {
        return queue;
    }

    public void offerEvent(Event event) {
        // When the queue is full, the head (the oldest event) is removed and the new event is
        // offered again.
        if (!queue.offer(event)) {
            LogUtil.logTagged("QueueManager", "queue size over. remove oldest log");
            queue.poll();
            queue.offer(event);
        }
    }

}
