/*
 * Holds a message row's image, name and time views; ContactListAdapter.getView fills it and stores
 * it as the row's tag.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    final ContactListAdapter adapter;
    ImageView contactImage;
    TextView contactName;
    TextView messageTime;

ContactViewHolder(ContactListAdapter adapter) {
    this.adapter = adapter;
}

}
