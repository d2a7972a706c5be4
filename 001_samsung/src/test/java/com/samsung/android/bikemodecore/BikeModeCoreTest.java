/*
 * Calls the bikemodecore wrappers one after another on a simulated device and checks each effect
 * through Robolectric shadows or hand-built services. Two custom shadows, enabled through @Config,
 * add what Robolectric lacks: per-user receiver queries, and a role manager that keeps one holder
 * per role and calls back at once. installSmsApp registers the components the platform requires of
 * an SMS app, and policyService builds the map-backed network policy service that
 * FrameworkControllersTest also uses. The test must register that service and clear
 * DataUsageWrapper's cached manager before the first data-policy call.
 */
package com.samsung.android.bikemodecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.INetworkPolicyManager;
import android.os.UserHandle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.SmsApplication;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.view.IWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** J26: the 002_bikemodecore library's public calls, as the README shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BikeModeCoreTest.UserPackageManager.class, BikeModeCoreTest.RoleService.class})
public class BikeModeCoreTest {

    /** The device's package manager answers a user's receiver query as its own (Robolectric's gives null). */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class UserPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, UserHandle user) {
            // The user argument is ignored: every user gets the current user's receivers.
            return queryBroadcastReceivers(intent, flags);
        }
    }

    /** The device's role service: one holder per exclusive role, the callback told at once. */
    @Implements(RoleManager.class)
    public static class RoleService extends ShadowRoleManager {
        @Implementation
        protected void addRoleHolderAsUser(String role, String pkg, int flags, UserHandle user, Executor executor,
                Consumer<Boolean> callback) {
            // Removes every existing holder first, so the role stays exclusive: adding B while A
            // holds SMS leaves only B. The flags are ignored.
            getRoleHoldersAsUser(role, user).forEach(old -> removeRoleHolder(role, old, user));
            addRoleHolder(role, pkg, user);
            // Always reports success through the caller's executor; a failure is never signalled.
            executor.execute(() -> callback.accept(true));
        }

        @Implementation
        protected String getSmsRoleHolder(int userId) {
            // The first holder of the SMS role for that user, or null when nobody holds it.
            return getRoleHoldersAsUser(RoleManager.ROLE_SMS, UserHandle.of(userId)).stream().findFirst().orElse(null);
        }
    }

    /** An installed app with the four parts that make an SMS app. */
    static void installSmsApp(ShadowPackageManager pm, String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Every package installed by this helper gets uid 10200.
        info.applicationInfo.uid = 10200;
        pm.installPackage(info);
        // The WAP push filter must carry the MMS MIME type for the MMS receiver to match.
        IntentFilter wap = new IntentFilter(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION,
                "application/vnd.wap.mms-message");
        IntentFilter respond = new IntentFilter(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);
        respond.addDataScheme("smsto");
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("smsto");
        ComponentName sms = new ComponentName(pkg, pkg + ".SmsReceiver");
        ComponentName mms = new ComponentName(pkg, pkg + ".MmsReceiver");
        ComponentName service = new ComponentName(pkg, pkg + ".RespondService");
        ComponentName compose = new ComponentName(pkg, pkg + ".Compose");
        // The SMS and MMS receivers must demand the broadcast permissions, so each permission is
        // set on the receiver info that is returned.
        pm.addReceiverIfNotPresent(sms).permission = android.Manifest.permission.BROADCAST_SMS;
        pm.addIntentFilterForReceiver(sms, new IntentFilter(Telephony.Sms.Intents.SMS_DELIVER_ACTION));
        pm.addReceiverIfNotPresent(mms).permission = android.Manifest.permission.BROADCAST_WAP_PUSH;
        pm.addIntentFilterForReceiver(mms, wap);
        // The respond-via-message service must require SEND_RESPOND_VIA_MESSAGE and handle smsto
        // URIs.
        pm.addServiceIfNotPresent(service).permission = android.Manifest.permission.SEND_RESPOND_VIA_MESSAGE;
        pm.addIntentFilterForService(service, respond);
        // A compose activity for SENDTO with smsto completes the set of components.
        pm.addActivityIfNotPresent(compose);
        pm.addIntentFilterForActivity(compose, sendTo);
    }

    /** The device's network policy service (Robolectric registers none): keeps each uid's policy. */
    public static INetworkPolicyManager policyService(Map<Integer, Integer> policies) {
        return (INetworkPolicyManager) Proxy.newProxyInstance(INetworkPolicyManager.class.getClassLoader(),
                new Class<?>[] {INetworkPolicyManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setUidPolicy")) {
                        // args are (uid, policy); a later call for the same uid overwrites the
                        // earlier one.
                        policies.put((Integer) args[0], (Integer) args[1]);
                    } else if (method.getName().equals("getUidsWithPolicy")) {
                        // Uids whose policy shares a bit with the asked flag: with {10123: reject,
                        // 10124: none} and the reject flag, the result is [10123], in ascending
                        // order.
                        return policies.entrySet().stream().filter(e -> (e.getValue() & (Integer) args[0]) != 0)
                                .mapToInt(Map.Entry::getKey).toArray();
                    }
                    // Every other call, and setUidPolicy itself, does nothing further and returns
                    // null.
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
        // Pinned state makes isInLockTaskMode true.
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
        // Reverting drops home and app switch, but POWER stays because it was captured by a
        // separate call.
        assertEquals(Set.of(KeyEvent.KEYCODE_POWER), IWindowManager.Stub.getRequestedKeys(component));

        // The SMSC that the wrapper is expected to read back from SmsManager.
        shadowOf(SmsManager.getDefault()).setSmscAddress("+919845087001");
        assertEquals("+919845087001", SmsManagerWrapper.getSmsc());

        installSmsApp(shadowOf(app.getPackageManager()), "com.example.sms");
        // The SMS role must be available before RoleService can give it a holder.
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_SMS);
        // With RoleService's immediate callback, the call returns well under the 4 s bound
        // asserted below.
        long start = System.nanoTime();
        SmsApplicationWrapper.setDefaultApplication("com.example.sms", app);
        assertTrue(System.nanoTime() - start < 4_000_000_000L); // the role service answered, no 5 s timeout
        // what Telephony.Sms.getDefaultSmsPackage reads on a device (Robolectric's ShadowSms answers that one itself)
        assertEquals("com.example.sms", SmsApplication.getDefaultSmsApplication(app, false).getPackageName());
    }
}
