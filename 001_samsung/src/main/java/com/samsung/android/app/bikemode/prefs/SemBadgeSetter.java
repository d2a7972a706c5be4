/*
 * Sets badge text only on items that are SemMenuItem instances; any other menu item is left
 * unchanged.
 */
package com.samsung.android.app.bikemode.prefs;

import android.view.MenuItem;
import android.view.SemMenuItem;

class SemBadgeSetter implements BadgeSetter {

  @Override
  public void setMenuBadge(MenuItem menuItem, String badgeText) {

    if (menuItem instanceof SemMenuItem) {

      ((SemMenuItem) menuItem).setBadgeText(badgeText);

    }

  }

}
