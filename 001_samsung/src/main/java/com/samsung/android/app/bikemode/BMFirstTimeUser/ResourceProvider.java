package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.graphics.drawable.Drawable;

/**
 * Supplies drawables and text by resource id to the help frames.
 */
public interface ResourceProvider {
	public Drawable getDrawable2(int resId); 
	public CharSequence getText(int resId);
}
