/*
 * Looks up a menu item by resource id and returns null when the menu itself is null.
 */
package com.samsung.android.app.bikemode.prefs;

import android.view.Menu;
import android.view.MenuItem;

public class MenuItemFinder {

  public static MenuItem findMenuItem(Menu menu, int resId) {

    if (menu == null) {

      return null;

    }

    return menu.findItem(resId);

  }

}
