/*
 * Lookup of page drawables and texts by Android resource id.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.graphics.drawable.Drawable;

public interface ResourceProvider {
	public Drawable getPageDrawable(int resId);
	public CharSequence getPageText(int resId);
}
