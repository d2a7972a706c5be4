/*
 * When a request finishes, records its result through the owner's HitLogger under the numeric log
 * id, then subtracts the result's byte length from LogStats for its log type. The logId must be a
 * decimal long string.
 */
package com.samsung.tracker.sender.callback;

import com.samsung.analytics.sdk.tracker.core.stats.LogStats;
import com.samsung.analytics.sdk.tracker.core.task.ResultListener;

class ResultCallback extends ResultListener {
    final RequestSender owner;
    final int logType;

    ResultCallback(RequestSender owner, int logType) {
        this.owner = owner;
        this.logType = logType;
    }

    @Override
    public void onResult(int code, String logId, String result) {
        owner.hitLogger.add(Long.parseLong(logId), "", result);
        LogStats.updateSize(owner.appContext, logType, -result.getBytes().length);
    }
}
