package com.samsung.android.bikemodecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.net.INetworkPolicyManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.view.IWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** J26: the 002_bikemodecore library's public calls, as the README shows them. */
@RunWith(RobolectricTestRunner.class)
public class BikeModeCoreTest {

    /** The device's network policy service (Robolectric registers none): keeps each uid's policy. */
    public static INetworkPolicyManager policyService(Map<Integer, Integer> policies) {
        return (INetworkPolicyManager) Proxy.newProxyInstance(INetworkPolicyManager.class.getClassLoader(),
                new Class<?>[] {INetworkPolicyManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setUidPolicy")) {
                        policies.put((Integer) args[0], (Integer) args[1]);
                    } else if (method.getName().equals("getUidsWithPolicy")) {
                        return policies.entrySet().stream().filter(e -> (e.getValue() & (Integer) args[0]) != 0)
                                .mapToInt(Map.Entry::getKey).toArray();
                    }
                    return null;
                });
    }

    @Test
    public void libraryCalls() throws Exception {
        StartApp.setUpDevice();
        Application app = RuntimeEnvironment.getApplication();
        Map<Integer, Integer> policies = new TreeMap<>();
        ShadowServiceManager.addBinderService("netpolicy", INetworkPolicyManager.class, policyService(policies));
        DataUsageWrapper.mPolicyManager = null; // a new process: the manager comes from this run's context

        // lock task: Robolectric's activity (task) manager proxies take the calls and do nothing
        ActivityManagerNativeWrapper.startSystemLockTaskMode(7);
        ActivityManagerNativeWrapper.stopLockTaskMode();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManagerWrapper wrapper = new ActivityManagerWrapper();
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        assertTrue(wrapper.isInLockTaskMode(am));
        wrapper.forceStopPackage(am, "com.example.app");
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.app"));
        wrapper.killUid(am, 10123, "com.example.app"); // reaches the activity manager proxy: nothing to observe

        DataUsageWrapper.setDataBackgroundPolicy(app, true, 10123);
        DataUsageWrapper.setDataBackgroundPolicy(app, true, 10124);
        DataUsageWrapper.setDataBackgroundPolicy(app, false, 10124);
        assertEquals(DataUsageWrapper.POLICY_NONE, (int) policies.get(10124));
        assertArrayEquals(new int[] {10123},
                DataUsageWrapper.getDataBackgroundPolicy(app, DataUsageWrapper.POLICY_REJECT_METERED_BACKGROUND));
        DataUsageWrapper.setDataEnbled(app, false);
        assertEquals(false, app.getSystemService(TelephonyManager.class).isDataEnabled());

        ComponentName component = new ComponentName(app, "com.example.Pinned");
        IWindowManagerWrapper.requestForKeyActions(component);
        IWindowManagerWrapper.requestPowerKeyEvent(component, true);
        assertEquals(Set.of(KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_APP_SWITCH, KeyEvent.KEYCODE_POWER),
                IWindowManager.Stub.getRequestedKeys(component));
        IWindowManagerWrapper.revertRequestForKeyActions(component);
        assertEquals(Set.of(KeyEvent.KEYCODE_POWER), IWindowManager.Stub.getRequestedKeys(component));

        shadowOf(SmsManager.getDefault()).setSmscAddress("+919845087001");
        assertEquals("+919845087001", SmsManagerWrapper.getSmsc());
    }
}
