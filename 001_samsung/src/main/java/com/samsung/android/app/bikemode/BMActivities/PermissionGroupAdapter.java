/*
 * Adapts an array of permission names into list rows showing each permission's group label and
 * group icon. For each row, the permission is looked up in the package manager and its group is
 * resolved. The group's label and icon then fill the row's text and image views.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;

/**
 * ArrayAdapter implementation for setting up permission icons/text
 */
public class PermissionGroupAdapter extends ArrayAdapter {

    /**
     * Context kept for the package manager lookups in getView.
     */
    private Context context;
    private final LayoutInflater inflater;
    private final int itemLayoutRes;

    public PermissionGroupAdapter(Context context, int itemLayoutRes, String[] permissions) {
        super(context, itemLayoutRes, permissions);
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; only a null convert view is inflated, and it is not
        // attached to the parent.
        if (view == null)
            view = inflater.inflate(itemLayoutRes, null);

        String permission = (String) this.getItem(position);
        TextView tView = (TextView) view.findViewById(R.id.permission_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.permission_icon);

        // Both stay null if a lookup throws NameNotFoundException, so the row then shows no text
        // and no icon.
        String title = null;
        Drawable icon = null;

        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) return null;
            PermissionInfo p = pm.getPermissionInfo(permission, 4096);

            PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(p.group, 4096);

            title = permissionGroupInfo.loadLabel(pm).toString();
            // An icon resource of 0 means the group has no icon, so the image view is cleared.
            if (permissionGroupInfo.icon != 0) {
                icon = permissionGroupInfo.loadIcon(pm);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tView.setText(title);
        tView.setTag(position);
        imageView.setImageDrawable(icon);
        view.setTag(position);
        return view;
    }
}
