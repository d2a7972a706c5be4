/*
 * Dialog button handler whose click only cancels the dialog, which also triggers any cancel
 * listener set on that dialog.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
    final FirstTimeUserPage page;

    DialogCancelListener(FirstTimeUserPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
