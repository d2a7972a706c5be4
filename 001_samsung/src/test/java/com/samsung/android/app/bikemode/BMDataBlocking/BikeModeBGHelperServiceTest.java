/*
 * Checks BikeModeBGHelperService and BGDataRestrictor. Restricting sets
 * POLICY_REJECT_METERED_BACKGROUND on launcher apps, freezes some of them through a broadcast and
 * requests audio focus; unrestricting clears only the policies that restricting set. The network
 * policy service is replaced by a proxy that keeps uid policies in a map. setUp also resets static
 * state in the classes under test, and tearDown puts the original binder back. run sends the app's
 * own intent and idles the IntentService's looper, so the work finishes before the assertions.
 */
package com.samsung.android.app.bikemode.BMDataBlocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.INetworkPolicyManager;
import android.net.NetworkPolicyManager;
import android.os.Binder;
import android.os.Looper;

import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.bikemode.NetworkPolicyController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J21: while riding, launcher apps lose metered background data (but the exempt ones) and get it back after. */
@RunWith(RobolectricTestRunner.class)
public class BikeModeBGHelperServiceTest {

    private static final int REJECT = NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND;

    private Application app;
    private Map<String, Object> binderServices;
    /**
     * binderServices is static, so the original entry is saved and tearDown puts it back for later
     * tests.
     */
    private Object originalPolicyService;
    /** The device's network policy service (Robolectric's answers nothing): uid -> policy. */
    private final Map<Integer, Integer> policies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        // These statics keep their values between tests, so they are reset. A cached
        // policyManager, for example, would otherwise still point at the previous test's proxy and
        // its map.
        ReflectionHelpers.setStaticField(BGDataRestrictor.class, "packageManager", null);
        ReflectionHelpers.setStaticField(BGDataRestrictor.class, "frozenPackages", new ArrayList<>());
        ReflectionHelpers.setStaticField(BikeModeBGHelperService.class, "serviceRunning", false);
        ReflectionHelpers.setStaticField(NetworkPolicyController.class, "policyManager", null);
        binderServices = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        originalPolicyService = binderServices.get(Context.NETWORK_POLICY_SERVICE);
        ShadowServiceManager.addBinderService(Context.NETWORK_POLICY_SERVICE, INetworkPolicyManager.class,
                (INetworkPolicyManager) Proxy.newProxyInstance(INetworkPolicyManager.class.getClassLoader(),
                        new Class<?>[] {INetworkPolicyManager.class}, (proxy, method, args) -> {
                            // Dispatches by method name. setUidPolicy stores into the map, and
                            // getUidPolicy reads from it with 0 as the default. getUidsWithPolicy
                            // returns every uid whose stored policy shares a bit with the
                            // requested mask, so asking for REJECT finds each uid stored with
                            // REJECT. Any other method answers false if it returns boolean, else
                            // null.
                            switch (method.getName()) {
                                case "setUidPolicy": policies.put((Integer) args[0], (Integer) args[1]); return null;
                                case "getUidPolicy": return policies.getOrDefault((Integer) args[0], 0);
                                case "getUidsWithPolicy": return policies.keySet().stream()
                                        .filter(uid -> (policies.get(uid) & (Integer) args[0]) != 0).mapToInt(i -> i).toArray();
                                // asBinder returns a real Binder because the registry works with
                                // the service's binder.
                                case "asBinder": return new Binder();
                                default: return method.getReturnType() == boolean.class ? false : null;
                            }
                        }));
        // A system package with uid 1001 and no launcher activity is present in every test.
        // exemptAppsKeepBackgroundData installs com.android.stk with that same uid.
        install("com.android.phone", 1001, ApplicationInfo.FLAG_SYSTEM, false);
    }

    @After
    public void tearDown() {
        binderServices.put(Context.NETWORK_POLICY_SERVICE, originalPolicyService);
    }

    private void install(String pkg, int uid, int flags, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Only launcher packages get a MAIN/LAUNCHER activity, and those are the apps the
        // restriction reaches.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private int policy(int uid) {
        // Reads through NetworkPolicyManager so the query goes to the proxy installed in setUp.
        return NetworkPolicyManager.from(app).getUidPolicy(uid);
    }

    /** Sends the intent the app sends and lets the IntentService's worker handle it. */
    private void run(Runnable send) {
        send.run();
        // Takes the service intent the app started and delivers it to a service built for it, with
        // flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<BikeModeBGHelperService> service =
                Robolectric.buildService(BikeModeBGHelperService.class, intent).create().startCommand(0, 1);
        // The IntentService handles intents on its own worker looper, mServiceLooper; idling that
        // looper runs the handling before destroy.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        service.destroy();
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // Keeps the last broadcast with the action, or null if none was sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) found = sent;
        }
        return found;
    }

    @Test
    public void restrictThenUnrestrictGivesBackgroundDataBack() {
        install("com.example.game", 10020, 0, true);
        install("com.google.android.youtube", 10030, ApplicationInfo.FLAG_SYSTEM, true);
        install("com.sec.android.app.camera", 10040, ApplicationInfo.FLAG_SYSTEM, true);

        run(() -> BikeModeBGHelperService.sendRestrictIntent(app));
        // A non-system app, a listed Google system app and another system app all lose metered
        // background data.
        assertEquals(REJECT, policy(10020));
        assertEquals(REJECT, policy(10030));
        assertEquals(REJECT, policy(10040));
        // Non-system and listed Google apps are frozen; other system apps only lose data.
        assertEquals(List.of("com.example.game", "com.google.android.youtube"),
                lastBroadcast("com.android.server.am.MARS_TRIGGER_SBIKE_MODE_POLICY").getStringArrayListExtra("PACKAGE_NAME"));
        // Restricting also requests audio focus with AUDIOFOCUS_GAIN.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN,
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().durationHint);

        run(() -> BikeModeBGHelperService.sendUnrestrictIntent(app));
        // Unrestricting sets all three back to 0.
        assertEquals(0, policy(10020));
        assertEquals(0, policy(10030));
        assertEquals(0, policy(10040));
        assertNotNull(lastBroadcast("com.android.server.am.MARS_CANCEL_SBIKE_MODE_POLICY"));
    }

    @Test
    public void exemptAppsKeepBackgroundData() {
        install("com.samsung.android.dialer", 10050, ApplicationInfo.FLAG_SYSTEM, true);
        install("com.android.stk", 1001, ApplicationInfo.FLAG_SYSTEM, true);

        run(() -> BikeModeBGHelperService.sendRestrictIntent(app));
        // The dialer, any package sharing uid 1001 with com.android.phone, and the app's own uid
        // all keep policy 0.
        assertEquals(0, policy(10050));
        assertEquals(0, policy(1001));
        assertEquals(0, policy(app.getApplicationInfo().uid));
    }

    @Test
    public void unrestrictKeepsTheUsersOwnRestrictions() {
        install("com.example.notes", 10060, 0, true);
        install("com.example.game", 10020, 0, true);
        // This policy exists before restricting, so it counts as the user's own.
        NetworkPolicyManager.from(app).setUidPolicy(10060, REJECT);

        run(() -> BikeModeBGHelperService.sendRestrictIntent(app));
        run(() -> BikeModeBGHelperService.sendUnrestrictIntent(app));
        // Unrestricting leaves 10060 at REJECT, while 10020, restricted only by bike mode, goes
        // back to 0.
        assertEquals(REJECT, policy(10060));
        assertEquals(0, policy(10020));
    }

    @Test
    public void backgroundAppsForceStopped() {
        install("com.whatsapp", 10070, 0, false);
        install("com.facebook.katana", 10080, 0, false);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        // The two installed packages are force-stopped, and the browser package, which is not
        // installed here, is not.
        BGDataRestrictor.killBackgroundApps(app);
        assertTrue(shadowOf(am).isPackageForceStopped("com.whatsapp"));
        assertTrue(shadowOf(am).isPackageForceStopped("com.facebook.katana"));
        assertFalse(shadowOf(am).isPackageForceStopped("com.sec.android.app.sbrowser"));
    }
}
