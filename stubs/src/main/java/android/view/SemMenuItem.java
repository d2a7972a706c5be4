/*
 * Stand-in for Samsung's android.view.SemMenuItem, which android-all lacks: a menu item that can
 * show a badge text. No android-all menu item is one.
 */
package android.view;

public interface SemMenuItem {

    void setBadgeText(String badgeText);
}
