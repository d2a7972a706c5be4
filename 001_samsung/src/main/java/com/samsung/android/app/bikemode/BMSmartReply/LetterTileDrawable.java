/*
 * Paints a contact-style tile: a shape filled with one of four colors chosen from colorIndex, then
 * the upper-cased first character of the letter centered over it. The constructor loads the text
 * color, the 25 dp text size and the stroke color. setLetter supplies what the next draw renders,
 * and drawTile does all the painting. fillPaint, strokePaint, textColor and the letter buffers are
 * static, so every instance shares and reconfigures them, and each draw sets the fill color again
 * before using it.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.samsung.android.app.bikemode.R;

import junit.framework.Assert;

public class LetterTileDrawable extends Drawable {

	private static final Paint fillPaint = new Paint();

	private static final Paint strokePaint = new Paint();

	private float textSize = 0;

	/**
	 * Static but assigned in each constructor, so the theme of the most recently built instance
	 * decides the letter color for all tiles.
	 */
	private static int textColor;

	private final Paint drawPaint;

	/**
	 * Reusable char array for letter.
	 */
	private static final char[] letterBuffer = new char[1];

	private static final Rect textBounds = new Rect();
	private final Context context;
	private final Resources resources;

	private String letter;
	private int colorIndex;

	private final boolean prioritySender;

	/**
	 * Construct a new drawable. The default text color and the color map are
	 * taken from the resources.
	 *
	 * @param context {@link Context} for accessing resources
	 * @param prioritySender whether the tile uses the priority sender colors
	 */
	public LetterTileDrawable(Context context, boolean prioritySender) {
		this.context = context;
		resources = this.context.getResources();
		drawPaint = new Paint();
		drawPaint.setFilterBitmap(true);
		drawPaint.setDither(true);
		textColor = resources.getColor(R.color.letter_tile_font_color,
				context.getTheme());
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
				resources.getDisplayMetrics());
		this.prioritySender = prioritySender;
		fillPaint.setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(resources.getColor(
				R.color.avatar_thumbnail_stroke, context.getTheme()));
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		// Nothing is drawn while the drawable is invisible or before bounds with an area have been
		// set.
		if (!isVisible() || bounds.isEmpty()) {
			return;
		}
		drawTile(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		drawPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		drawPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reports opaque whatever alpha was given to setAlpha.
		return PixelFormat.OPAQUE;
	}

	private void drawTile(Canvas canvas) {

		final Rect bounds = getBounds();
		final TypedValue value = new TypedValue();
		// Read as a float with references resolved; it sizes the circle and the round-rect
		// corners.
		resources.getValue(R.dimen.letter_drawable_radius, value, true);
		final float radius = value.getFloat();

		fillPaint.setColor(colorForIndex(colorIndex));
		// Copies the alpha given to setAlpha onto the shared fill paint.
		fillPaint.setAlpha(drawPaint.getAlpha());

		final DisplayMetrics dm = resources.getDisplayMetrics();
		// Zero dip converts to zero pixels at any density, so the default circle branch is the one
		// taken; cases 2 and 3 would draw a square or rounded square with a stroke inset by 1 px.
		final int border = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm);

		switch (border) {
		case 2:
			canvas.drawRect(bounds, fillPaint);
			Rect rect = new Rect(bounds.left + 1, bounds.top + 1,
					bounds.right - 1, bounds.bottom - 1);
			canvas.drawRect(rect, strokePaint);
			break;
		case 3:
			canvas.drawRoundRect(new RectF(bounds), radius, radius, fillPaint);
			RectF rectF = new RectF(bounds.left + 1, bounds.top + 1,
					bounds.right - 1, bounds.bottom - 1);
			canvas.drawRoundRect(rectF, radius, radius, strokePaint);
			break;
		default:
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - 1,
					fillPaint);
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - 1,
					strokePaint);
			break;
		}

		if (letter != null) {

			// Only the first character is drawn; an empty string makes charAt(0) throw, while a
			// null letter skips the text entirely.
			letterBuffer[0] = Character.toUpperCase(letter.charAt(0));

			fillPaint.setTextSize(textSize);

			fillPaint.getTextBounds(letterBuffer, 0, 1, textBounds);

			// setColor also replaces the alpha, so the letter uses the text color's own alpha
			// rather than the one given to setAlpha.
			fillPaint.setColor(textColor);

			int centerY = bounds.height() / 2;
			// Baseline that centers the glyph vertically: ascent is negative, so with ascent -20
			// and descent 5 the baseline is centerY + 7.5, truncated to centerY + 7.
			int descentAscentAdvance = (int) (centerY - (fillPaint.descent() + fillPaint
					.ascent()) / 2);
			int offsetY = toPixels(1);
			canvas.drawText(letterBuffer, 0, 1, bounds.centerX(),
					descentAscentAdvance + offsetY, fillPaint);

		}

	}

	private static int toPixels(float value) {
		// Scales by 1.0 and truncates, so toPixels(1) moves the baseline down by exactly 1 px.
		return (int) (1.0f * value);
	}

	/**
	 * Positive indexes wrap modulo 4, and zero or negative ones use slot 0; e.g. 6 gives 2, the
	 * third color of the set, with priority senders using their own four colors.
	 */
	private int colorForIndex(int index) {
		int ColorId = 0;
		if (prioritySender) {
			ColorId = resources.getColor(
					R.color.priority_sender_photo_id_bg_color,
					context.getTheme());
			if (index > 0)
				index = index % 4;
			else
				index = 0;
			switch (index) {
			case 0:
				ColorId = resources.getColor(
						R.color.priority_sender_photo_id_bg_color,
						context.getTheme());
				break;
			case 1:
				ColorId = resources.getColor(
						R.color.priority_sender_photo_id_bg_color_2,
						context.getTheme());
				break;
			case 2:
				ColorId = resources.getColor(
						R.color.priority_sender_photo_id_bg_color_3,
						context.getTheme());
				break;
			case 3:
				ColorId = resources.getColor(
						R.color.priority_sender_photo_id_bg_color_4,
						context.getTheme());
				break;
			}
		} else {
			ColorId = resources.getColor(R.color.basic_tint_1,
					context.getTheme());
			if (index > 0)
				index = index % 4;
			else
				index = 0;
			switch (index) {
			case 0:
				ColorId = resources
						.getColor(R.color.basic_tint_1, context.getTheme());
				break;
			case 1:
				ColorId = resources
						.getColor(R.color.basic_tint_2, context.getTheme());
				break;
			case 2:
				ColorId = resources
						.getColor(R.color.basic_tint_3, context.getTheme());
				break;
			case 3:
				ColorId = resources
						.getColor(R.color.basic_tint_4, context.getTheme());
				break;
			}
		}
		return ColorId;

	}

	public void setOffset(float offset) {
		// Only checks that offset lies in [-0.5, 0.5]; junit's assertTrue throws
		// AssertionFailedError otherwise, and nothing is stored.
		Assert.assertTrue(offset >= -0.5f && offset <= 0.5f);
	}

	public void setLetter(String letter, int colorIndex) {
		// Takes effect on the next draw; nothing here invalidates the drawable.
		this.letter = letter;
		this.colorIndex = colorIndex;
	}
}
