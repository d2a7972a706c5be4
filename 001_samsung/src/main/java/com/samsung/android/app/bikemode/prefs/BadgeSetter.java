/*
 * Declares the one operation used to put badge text on a menu item.
 */
package com.samsung.android.app.bikemode.prefs;

import android.view.MenuItem;

interface BadgeSetter {

  void setMenuBadge(MenuItem menuItem, String badgeText);

}
