/*
 * Reads the queue's capacity through its backing BlockingQueue, checks the clamp at both ends, and
 * checks that a full queue keeps the newest entries.
 */
package com.samsung.analytics.queue;

import static org.junit.Assert.assertEquals;

import com.samsung.tracker.sender.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;

/** J27: the analytics hit queue's capacity clamp and its drop-oldest rule. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    private static int capacity(EventQueue queue) {
        // On an empty queue the remaining capacity equals the full capacity.
        return ((BlockingQueue<?>) queue.getQueue()).remainingCapacity();
    }

    @Test
    public void smallCapacityIsRaisedTo25() {
        assertEquals(25, capacity(new EventQueue(10)));
    }

    @Test
    public void largeCapacityIsCutTo100() {
        assertEquals(100, capacity(new EventQueue(500)));
    }

    @Test
    public void fullQueueDropsOldestEvent() {
        EventQueue queue = new EventQueue();
        // Twenty-six events, ts 0 to 25, go into the default 25 slots: ts 0 is dropped, leaving 1
        // at the head and 25 at the tail.
        for (int ts = 0; ts <= 25; ts++) {
            queue.offerEvent(new Event(ts, "ev", "body" + ts));
        }
        assertEquals(25, queue.getQueue().size());
        assertEquals(1, ((Event) queue.getQueue().peek()).getTs());
        assertEquals(25, ((Event) queue.getQueue().toArray()[24]).getTs());
    }
}
