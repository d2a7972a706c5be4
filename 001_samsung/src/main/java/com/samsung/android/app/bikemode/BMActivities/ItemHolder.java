/*
 * Holds one call log row's photo, name and number type together with its owning fragment.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.graphics.Bitmap;

class ItemHolder {
    Bitmap photo;
    String name;
    int numberType;
    final BMCallLogFragment owner;

    ItemHolder(final BMCallLogFragment owner){
        this.owner = owner;
    }
}
