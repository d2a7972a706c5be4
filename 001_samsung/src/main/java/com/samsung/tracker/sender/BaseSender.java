/*
 * Common base for senders that collects tracking config, device info and the session store once,
 * at construction, and turns each hit map into a logged entry. sendHit reads the hit's ts and t,
 * fills in shared fields through addCommonParams, flattens the map with encodeParams and passes
 * the result to HitLogger. Subclasses implement the Sender methods and may override
 * addCommonParams to drop fields before encoding.
 */
package com.samsung.tracker.sender;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.analytics.sdk.tracker.TrackerConfig;
import com.samsung.analytics.sdk.tracker.core.device.DeviceInfo;
import com.samsung.analytics.sdk.tracker.core.sender.log.HitLogger;
import com.samsung.analytics.sdk.tracker.core.task.SessionStore;
import com.samsung.analytics.sdk.tracker.core.task.SessionStoreFactory;
import com.samsung.analytics.util.Depth;
import com.samsung.analytics.util.MapStringifier;

import java.util.Map;

public abstract class BaseSender implements Sender {
    protected TrackerConfig config;
    protected SessionStore sessionStore;
    protected DeviceInfo deviceInfo;
    protected MapStringifier paramEncoder;
    public Context appContext;
    public HitLogger hitLogger;

    public BaseSender(Context appContext, TrackerConfig config) {
        // Only the application-level context is kept here, not the Context the caller passed in.
        this.appContext = appContext.getApplicationContext();
        this.config = config;
        this.sessionStore = SessionStoreFactory.getInstance();
        deviceInfo = new DeviceInfo(appContext);
        paramEncoder = new MapStringifier();
        hitLogger = HitLogger.getInstance(appContext, config);
    }

    /**
     * Writes into and returns the same map, overwriting existing keys; mcc, mnc and uid are added
     * only when non-empty, and oip only when IP anonymizing is on and an override IP is set.
     */
    protected Map addCommonParams(Map hit) {
        hit.put("v", "1.11.040");
        hit.put("tid", config.getTrackingId());
        hit.put("la", deviceInfo.getLanguage());
        if (!TextUtils.isEmpty(deviceInfo.getMcc())) {
            hit.put("mcc", deviceInfo.getMcc());
        }
        if (!TextUtils.isEmpty(deviceInfo.getMnc())) {
            hit.put("mnc", deviceInfo.getMnc());
        }
        hit.put("dm", deviceInfo.getDeviceModel());
        hit.put("auid", config.getDeviceId());
        if (config.isAnonymizeIpEnabled()) {
            hit.put("aip", "1");
            String overriddenIp = config.getOverrideIp();
            if (overriddenIp != null) {
                hit.put("oip", overriddenIp);
            }
        }
        if (!TextUtils.isEmpty(config.getUserId())) {
            hit.put("uid", config.getUserId());
        }
        hit.put("do", deviceInfo.getOsVersion());
        hit.put("av", deviceInfo.getAppVersion());
        hit.put("uv", config.getVersion());
        hit.put("tz", deviceInfo.getTimeZone());
        hit.put("at", String.valueOf(config.getAuidType()));
        hit.put("fv", deviceInfo.getFirmwareVersion());
        return hit;
    }

    protected String encodeParams(Map map) {
        // Flattens the map into one delimited string, one level deep.
        return paramEncoder.toDelimitedString(map, Depth.ONE_DEPTH);
    }

    /**
     * hit must hold ts as a decimal long string, or Long.parseLong throws; ts and t are read before
     * common params are added.
     */
    protected void sendHit(Map hit) {
        // The common fields go through the overridable addCommonParams, so any fields a subclass
        // removes never reach the logger.
        hitLogger.add(Long.parseLong((String) hit.get("ts")),
                (String) hit.get("t"), this.encodeParams(addCommonParams(hit)));
    }
}
