/*
 * Immutable holder for one smart reply: a photo bitmap, an identifier and the reply text, with the
 * identifier passed before the text.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.graphics.Bitmap;

public class SmartReplyItem {
	private Bitmap photo;
	private String text;
	private String identifier;

	public SmartReplyItem(Bitmap photo, String identifier, String text) {
		super();
		this.photo = photo;
		this.identifier = identifier;
		this.text = text;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public String getText() {
		return text;
	}

	public String getIdentifier() {
		return identifier;
	}

}
