/*
 * Exercises the app's own framework controllers against Robolectric: lock task, force-stop,
 * per-uid background data policy, mobile data and system key capture. A map-backed network policy
 * service is registered under "netpolicy", and the controller's cached manager is cleared so that
 * it binds to this service. The checks then read the map, the shadow activity and telephony
 * managers, and the keys that IWindowManager.Stub records per component.
 */
package com.samsung.android.bikemode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.net.INetworkPolicyManager;
import android.net.NetworkPolicyManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.bikemodecore.BikeModeCoreTest;
import com.samsung.android.view.IWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** J26: the app's framework controllers (com.samsung.android.bikemode). */
@RunWith(RobolectricTestRunner.class)
public class FrameworkControllersTest {

    @Test
    public void controllersReachTheFramework() throws Exception {
        StartApp.setUpDevice();
        Application app = RuntimeEnvironment.getApplication();
        Map<Integer, Integer> policies = new TreeMap<>();
        // Robolectric has no network policy service, so the map-backed proxy is registered under
        // the name the policy manager looks up.
        ShadowServiceManager.addBinderService("netpolicy", INetworkPolicyManager.class,
                BikeModeCoreTest.policyService(policies));
        NetworkPolicyController.policyManager = null; // a new process: the manager comes from this run's context

        // lock task: Robolectric's activity (task) manager proxies take the calls and do nothing
        LockTaskController.startLockTask(3);
        LockTaskController.stopLockTask();

        ActivityManager am = app.getSystemService(ActivityManager.class);
        new AppStopper().forceStop(am, "com.facebook.katana");
        assertTrue(shadowOf(am).isPackageForceStopped("com.facebook.katana"));

        NetworkPolicyController.setBackgroundPolicy(app, true, 10200);
        NetworkPolicyController.setBackgroundPolicy(app, true, 10201);
        // Setting false stores POLICY_NONE for 10201, so only 10200 still matches the
        // reject-metered bit.
        NetworkPolicyController.setBackgroundPolicy(app, false, 10201);
        assertEquals(NetworkPolicyManager.POLICY_NONE, (int) policies.get(10201));
        // The proxy returns uids whose policy shares a bit with the asked flag, in TreeMap's
        // ascending order; here that is only 10200.
        assertArrayEquals(new int[] {10200},
                NetworkPolicyController.getPolicyUids(app, NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND));
        NetworkPolicyController.setMobileDataEnabled(app, true);
        assertTrue(app.getSystemService(TelephonyManager.class).isDataEnabled());

        ComponentName screen = new ComponentName(app, "com.samsung.android.app.bikemode.BMActivities.BMONUnpinnedScreen");
        SystemKeyController.enableSystemKeys(screen);
        // Capturing the power key adds it to the home and app-switch keys that enableSystemKeys
        // requested.
        SystemKeyController.setPowerKeyCaptured(screen, true);
        assertEquals(Set.of(KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_APP_SWITCH, KeyEvent.KEYCODE_POWER),
                IWindowManager.Stub.getRequestedKeys(screen));
        SystemKeyController.disableSystemKeys(screen);
        SystemKeyController.setPowerKeyCaptured(screen, false);
        // Disabling and releasing the power key leaves nothing requested, unlike the core library
        // test, where reverting keeps POWER.
        assertEquals(Set.of(), IWindowManager.Stub.getRequestedKeys(screen));
    }
}
