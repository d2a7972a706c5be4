/*
 * Forwards badge requests to one shared BadgeSetter, which is always a SemBadgeSetter.
 */
package com.samsung.android.app.bikemode.prefs;

import android.view.MenuItem;

public class MenuBadge {

  private static final BadgeSetter badgeSetter = new SemBadgeSetter();

  public static void setMenuBadge(MenuItem menuItem, String badgeText) {

    badgeSetter.setMenuBadge(menuItem, badgeText);

  }

}
