/*
 * Sends hits by first logging them to HitLogger, then draining the logged queue through a bound
 * DrainingSender. DrainCallback lets the delegate trigger drainQueue, and sendAsync drains
 * directly when the delegate is bound and has a service. Otherwise it rebinds and leaves the hit
 * queued.
 */
package com.samsung.tracker.sender.queue;

import android.content.Context;

import com.samsung.analytics.sdk.tracker.TrackerConfig;
import com.samsung.tracker.sender.BaseSender;
import com.samsung.tracker.sender.Event;
import com.samsung.analytics.util.LogUtil;

import java.util.Map;
import java.util.Queue;

/**
 * 每次发送时先通过 HitLogger 记录 hit，再在 DrainingSender 可用时发送待发送的 hit。
 */
public class QueuedSender extends BaseSender {
    private DrainingSender delegate;


    public QueuedSender(Context appContext, TrackerConfig config) {
        super(appContext, config);
        // The DrainCallback passed here lets the delegate call back into drainQueue.
        delegate = new DrainingSender(appContext, new DrainCallback(this));
        delegate.bind();
    }

    @Override
    protected Map addCommonParams(Map hit) {
        hit = super.addCommonParams(hit);
        // 该发送方式不上报 do、dm 和 v 字段
        hit.remove("do");
        hit.remove("dm");
        hit.remove("v");
        return hit;
    }

    @Override
    public int sendAsync(Map hit) {
        sendHit(hit);
        if (delegate.isBound()) {
            // A bound delegate with no service yet leaves the hit in HitLogger until a later
            // drain.
            boolean isEmpty = delegate.getService() == null;
            if (!isEmpty) {
                drainQueue();
            }
        } else {
            // If the delegate is not bound, rebind and leave this hit queued.
            delegate.bind();
        }
        return 0;
    }

    @Override
    public int sendSync(Map hit) {
        LogUtil.w("DLCLogSender", "not support sync api");
        sendAsync(hit);
        // The hit is still logged and queued asynchronously; -100 signals that sync sending is
        // unsupported.
        return -100;
    }

    /**
     * 从 HitLogger 的待发送队列中取出 Event，交给 sessionStore 执行发送任务。<br>
     * 每个任务都使用同一个 DrainingSender 实例，并传入 config。
     */
    final void drainQueue() {
        Queue pendingEvents = hitLogger.getQueue();
        Event event;
        // Polls until the queue is empty, submitting one DrainTask per Event; the last argument is
        // passed as null.
        while (!pendingEvents.isEmpty()) {
            event = (Event) pendingEvents.poll();
            sessionStore.execute(new DrainTask(delegate, config, event, null));
        }
    }
}
