/*
 * Runs the runtime-permission step for bike mode. onCreate shows the permission layout and
 * remembers which screen launched it. Each onResume posts a PermissionRecheckTask 200 ms later,
 * and requestMissingPermissions asks only for what is still missing, using request code 1.
 * onRequestPermissionsResult then does one of four things: it opens BMSplashScreen when everything
 * is granted, or shows a settings dialog, or shows an explanation screen whose next button
 * relaunches this activity, or finishes.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.helper.Permissions;

import java.util.Arrays;
import java.util.Objects;

public class PermissionActivity extends Activity implements View.OnClickListener {
    private Intent intent;
    /**
     * Tracks which layout is currently shown; set at creation and switched when the explanation
     * screen replaces it.
     */
    int currentLayoutId;
    KeyguardManager keyguardManager;
    /**
     * Starts empty so the equalsIgnoreCase check in the result handler has a string when the
     * launching intent has no PreviousActivity extra.
     */
    private String previousActivity = "";
    /**
     * Created with no looper argument, so it posts to the thread that builds the activity.
     */
    private final Handler handler = new Handler();
    AlertDialog dialog ;
    private static final String TAG = PermissionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        setContentView(R.layout.activity_permission);
        currentLayoutId = R.layout.activity_permission;
        intent = getIntent();

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (intent.hasExtra("PreviousActivity")) {
            previousActivity = intent.getStringExtra("PreviousActivity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so it also runs when the user comes back from another screen
        // such as system settings.
        handler.postDelayed(new PermissionRecheckTask(this), 200);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.permission_next: {
                // The fresh intent carries no PreviousActivity extra, so the relaunched instance
                // treats previousActivity as empty.
                Intent i = new Intent(PermissionActivity.this, PermissionActivity.class);
                finish();
                startActivity(i);
                break;

            }
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Either array can be empty when the request is interrupted, and then nothing is decided.
        if (permissions.length == 0 || grantResults.length == 0)
            return;
        String[] requiredPermissions = Permissions.getRequiredPermissions();
        Log.d(TAG,"requiredPermission.length" + requiredPermissions.length);
        // Missing permissions are recomputed from the current grant state rather than read from
        // grantResults.
        String[] missingPermissions = Permissions.getMissingPermissions(requiredPermissions, this);
        Log.d(TAG,"missingPermissions.length" + missingPermissions.length);
        if (requestCode == 1) {
            if(Permissions.hasAllPermissions(requiredPermissions,this)) {
                Intent splashScreen = new Intent(this,BMSplashScreen.class);
                startActivity(splashScreen);
                finish();
            }else {
                boolean deniedPermission = false;
                // A single missing permission whose rationale check returns false is enough to set
                // the flag. For example, if two are missing and only one returns false, the dialog
                // is still shown.
                for (String permission : missingPermissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        deniedPermission = true;
                    }
                }
                if (deniedPermission) {
                    showPermissionDialog();
                } else {
                    // Coming from BMOFFScreen skips the explanation screen, and the activity just
                    // finishes.
                    if (intent != null && !previousActivity.equalsIgnoreCase("BMOFFScreen")) {
                        setContentView(R.layout.bike_mode_permission_explanation_screen);
                        currentLayoutId =
                                R.layout.bike_mode_permission_explanation_screen;
                        TextView permissionTextView =
                                (TextView) findViewById(R.id.explanation);
                        TextView header =
                                (TextView) findViewById(R.id.bm_logo_text);
                        header.setVisibility(View.GONE);
                        // The bike_mode_header string is substituted into the
                        // enable_screen_content template.
                        permissionTextView.setText(String.format(getResources().getString(R.string.enable_screen_content),
                                getResources().getString(R.string.bike_mode_header)));
                        LinearLayout next = (LinearLayout) findViewById(R.id.permission_next);
                        next.setOnClickListener(this);
                    } else finish();
                }
            }
        }
    }
    /**
     * Request code 1 is the code checked in onRequestPermissionsResult. When nothing is missing,
     * no request is made and no callback follows.
     */
    final void requestMissingPermissions() {
        String[] requiredPermissions = Permissions.getRequiredPermissions();
        String[] missingPermissions = Permissions.getMissingPermissions(requiredPermissions, this);
        if (missingPermissions.length != 0) {
            requestPermissions(missingPermissions, 1);
        }
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] missingPermission = Permissions.getMissingPermissions(Permissions.getRequiredPermissions(),this);
        boolean hasPhonePermission = false;
        // Drop READ_CALL_LOG when READ_PHONE_STATE is already listed before it
        for (int i = 0 ;i<missingPermission.length ;i++){
            if(Manifest.permission.READ_PHONE_STATE.equals(missingPermission[i])) {
                hasPhonePermission = true;
            }
            if(Manifest.permission.READ_CALL_LOG.equals(missingPermission[i]) && hasPhonePermission) {
                // Resetting the flag means each READ_PHONE_STATE drops at most one following
                // READ_CALL_LOG.
                hasPhonePermission = false;
                // The entry is nulled here, and the null slots are dropped below before the
                // adapter sees them.
                missingPermission[i]=null;
            }
        }
        // Compacts the array so its length matches the rows the adapter will show.
        missingPermission = Arrays.stream(missingPermission).filter(Objects::nonNull).toArray(String[]::new);
        PermissionGroupAdapter permissionGroupAdapter = new PermissionGroupAdapter(this, R.layout.permission_list_item, missingPermission);
        ScrollView mScrollView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.permission_list_body, null);
        TextView permissionBody = (TextView) mScrollView.findViewById(R.id.permission_body);
        ListView lst = (ListView) mScrollView.findViewById(R.id.permission_list);
        String bikeModeHeader = getResources().getString(R.string.bike_mode_header);
        String bmDialogString = String.format((getResources().getString(R.string.settings_dialog)), bikeModeHeader);
        // Locates the substituted header inside the formatted text so the bold span covers exactly
        // those characters.
        int headerIndex = bmDialogString.indexOf(bikeModeHeader);
        Spannable styledString = new SpannableString(bmDialogString);
        styledString.setSpan(new StyleSpan(Typeface.BOLD), headerIndex, headerIndex + bikeModeHeader.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permissionBody.setText(styledString);
        lst.setAdapter(permissionGroupAdapter);
        builder.setView(mScrollView);
        // The positive button, the negative button and a cancel each get their own listener, and
        // each listener receives this activity.
        builder.setPositiveButton(getResources().getString(R.string.settings), new PermissionSettingsListener(this));
        builder.setNegativeButton(getResources().getString(R.string.bm_location_cancel), new PermissionDismissListener(this));
        builder.setOnCancelListener(new PermissionCancelListener(this));
        dialog = builder.create();
        // A dialog that is already on screen is not shown a second time.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


}
