/*
 * Custom LinearLayout that lays smart reply texts out as buttons, which flow along each row from
 * the start side and wrap onto new rows inside a scroll view. init must run before setItems, since
 * it supplies the activity used for density and screen width and creates the maps. setItems then
 * makes one ToButtonView per item under sequential ids, and layoutButtons places them. buttonMap
 * and itemMap share those ids. removeButton, also reached through handleLayoutMessage, drops a
 * button from both maps and from the caller's items list, lays out again and sends the new row
 * count to rowChangeHandler.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.samsung.android.app.bikemode.BMActivities.SmartReplyEditScreen;
import com.samsung.android.app.bikemode.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class ToButtonLayout extends LinearLayout {

    public int buttonHeight;
    public int colGap;
    public int iconSpace;
    private int iconWidth;
    int lastPosition;
    public int lineCount;

    final Handler layoutHandler;
    private Activity activity;
    private Handler rowChangeHandler;
    private LinearLayout panelLayout;
    private RelativeLayout buttonContainer;
    ScrollView toButtonScroll;
    private boolean hideRemoveIcons;

    /**
     * Both maps are keyed by the same button id; TreeMap iteration gives ascending ids, which is
     * the order layoutButtons places buttons in.
     */
    private SortedMap<Integer, ToButtonView> buttonMap;
    private SortedMap<Integer, SmartReplyItem> itemMap;
    private ArrayList<SmartReplyItem> items;
    private int nextButtonId;
    private int panelPaddingEnd;
    private int panelPaddingStart;
    private int buttonParamHeight;
    public int rowGap;
    private int smallPadding;
    private int textOffset;
    public int scrollThreshold;
    public int sideMargin;
    /**
     * Static and reused by getScreenWidthForToButton, so all instances share this scratch point.
     */
    private static Point screenSize = new Point();

    public ToButtonLayout(Context context) {
        super(context);
        lineCount = 1;
        scrollThreshold = 2;
        layoutHandler = new LayoutHandler(this);
    }

    public ToButtonLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        lineCount = 1;
        scrollThreshold = 2;
        layoutHandler = new LayoutHandler(this);
    }

    public ToButtonLayout(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        lineCount = 1;
        scrollThreshold = 2;
        layoutHandler = new LayoutHandler(this);
    }

    public int dpToPx(float dp) {
        // Truncates after scaling, e.g. 26 dp at density 2.625 gives 68 px; it needs init to have
        // set the activity.
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        panelLayout = (LinearLayout) findViewById(R.id.to_button_panel_layout);
        // The initial container; resetPanel replaces it on every layout.
        buttonContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonContainer.setLayoutParams(layoutParams);
        panelLayout.addView(buttonContainer);
        toButtonScroll = (ScrollView) findViewById(R.id.to_button_scroll);
    }

    public void init(Activity activity) {
        this.activity = activity;
        buttonMap = new TreeMap<>();
        itemMap = new TreeMap<>();
        updateDimensions();
    }

    public void updateDimensions() {
        // At density 3 these come to 78, 18, 30, 90, 18, 18, 90, 48, 30, 18 and 18 px, in the
        // order assigned.
        iconWidth = dpToPx(26F);
        smallPadding = dpToPx(6F);
        textOffset = dpToPx(10F);
        buttonParamHeight = dpToPx(30F);
        panelPaddingStart = dpToPx(6F);
        panelPaddingEnd = dpToPx(6F);
        buttonHeight = dpToPx(30F);
        iconSpace = dpToPx(16F);
        rowGap = dpToPx(10F);
        colGap = dpToPx(6F);
        sideMargin = dpToPx(6F);
    }

    /**
     * Rebuilds from scratch, with ids restarting at 0. With hideRemoveIcons true, remove icons are
     * hidden and get no click listener.
     */
    public void setItems(ArrayList<SmartReplyItem> items, boolean hideRemoveIcons) {
        nextButtonId = 0;
        buttonMap.clear();
        itemMap.clear();
        this.hideRemoveIcons = hideRemoveIcons;
        // Kept by reference, so removeButton also removes entries from the caller's list.
        this.items = items;

        for (SmartReplyItem item : items) {
            addButton(item, hideRemoveIcons);
        }
        layoutButtons();
        scrollIfNeeded();
    }

    private void addButton(SmartReplyItem smartReplyItem, boolean hideRemoveIcon) {
        ToButtonView toButtonView = new ToButtonView(activity);
        // The id given to the view is the same key used in both maps.
        toButtonView.setup(activity, nextButtonId, smartReplyItem.getText(), true);
        if (hideRemoveIcon) {
            toButtonView.getRemoveIcon().setVisibility(View.GONE);
        } else {
            toButtonView.getRemoveIcon().setOnClickListener(
                    new ButtonClickListener(this, toButtonView));
        }
        // Lets a long press on each button open the activity's context menu.
        activity.registerForContextMenu(toButtonView);
        buttonMap.put(nextButtonId, toButtonView);
        itemMap.put(nextButtonId, smartReplyItem);
        nextButtonId++;
    }

    public void removeButton(int toButtonId) {
        Log.d("ToButtonLayout", "removeToButton(), toButtonId = " + toButtonId);
        buttonMap.remove(toButtonId);
        SmartReplyItem smartReplyItem = itemMap.get(toButtonId);
        items.remove(smartReplyItem);
        itemMap.remove(toButtonId);
        ((SmartReplyEditScreen) activity).updateButtonState();
        // Remaining buttons are laid out again from scratch; with none left, only an empty
        // container remains. Unlike setItems, no scroll is attempted.
        if (!buttonMap.isEmpty()) {
            setVisibility(View.VISIBLE);
            layoutButtons();
        } else {
            resetPanel();
        }
    }

    /**
     * Example at density 3 on a 1080 px screen: totalWidth = 1080 − 18 − 18 − 18 = 1026.
     * textRightPadding = 48 + 18 = 66. textMaxWidth = 1026 − 66 − 36 − 78 = 846.
     */
    public void layoutButtons() {
        // Discards every placed button and starts a fresh container, so each call rebuilds the
        // whole layout.
        resetPanel();
        lineCount = 1;
        int startMargin = sideMargin;
        int rowTop = getResources().getDimensionPixelSize(
                R.dimen.to_button_panel_top_padding);
        int textRightPadding = iconSpace + smallPadding;
        int totalWidth = getScreenWidthForToButton() - sideMargin
                - panelPaddingStart - panelPaddingEnd;
        int textMaxWidth = (totalWidth - textRightPadding - sideMargin * 2 - iconWidth);
        boolean inTwoLines = false;

        for (Iterator<ToButtonView> it = buttonMap.values().iterator(); it.hasNext();) {
            ToButtonView toButtonView = it.next();
            String name = toButtonView.getText().toString();
            int textWidth = measureTextWidth(name, toButtonView.getPaint());
            int textFinalWidth;
            // Text wider than the cap is clamped to it and treated as a wide button for this
            // iteration only; the flag is reset at the end of that branch.
            if (textWidth > textMaxWidth) {
                inTwoLines = true;
                textFinalWidth = textMaxWidth;
            } else {
                textFinalWidth = textWidth;
            }
            // The x just past this button if it is placed at startMargin; e.g. at density 3 with
            // startMargin 18 and a 300 px text, 18 + 300 + 66 + 78 = 462, so the next button
            // starts at 480.
            int nextStartMargin = textFinalWidth + startMargin + textRightPadding
                    + iconWidth;
            if (inTwoLines) {
                if (startMargin > 0 && nextStartMargin >= totalWidth) {
                    startMargin = sideMargin;
                    nextStartMargin = textFinalWidth + startMargin
                            + textRightPadding - textOffset + iconWidth;
                    rowTop += buttonHeight + rowGap;
                    lineCount++;
                }
                // A wide button spans totalWidth minus both side margins, 990 px at density 3, and
                // its text view is 1026 − 18 − 18 − 78 = 912 px wide.
                addButtonView(toButtonView, totalWidth - sideMargin * 2, startMargin,
                        rowTop);
                toButtonView
                        .getTextView()
                        .setWidth(
                                (totalWidth - smallPadding - sideMargin - iconWidth));
                inTwoLines = false;
            } else {
                // Wraps when the button would reach totalWidth: a 500 px text at 480 needs 1124 ≥
                // 1026, so it moves to startMargin 18, rowTop grows by 90 + 30 = 120 and lineCount
                // becomes 2.
                if (startMargin > 0 && nextStartMargin >= totalWidth) {
                    startMargin = sideMargin;
                    nextStartMargin = textFinalWidth + startMargin
                            + textRightPadding + iconWidth;
                    rowTop += buttonHeight + rowGap;
                    lineCount++;
                }
                toButtonView.getTextView().setWidth(
                        textFinalWidth + textRightPadding + sideMargin * 2);
                // At density 3 the width is text + 66 + 48 − 18 = text + 96 with the remove icon
                // hidden, and text + 66 + 78 = text + 144 with it shown.
                addButtonView(
                        toButtonView,
                        hideRemoveIcons ? (textFinalWidth + textRightPadding
                                + iconSpace - smallPadding)
                                : (textFinalWidth
                                        + textRightPadding + iconWidth),
                        startMargin, rowTop);
            }
            startMargin = nextStartMargin + colGap;
            // lastPosition ends as the top of the last row.
            setLastPosition(rowTop);
        }

        if (rowChangeHandler != null) {
            // The row count travels as the message's what field.
            Message.obtain(rowChangeHandler, lineCount).sendToTarget();
        }
    }

    public int measureTextWidth(String name, Paint paint) {
        return (int) paint.measureText(name);
    }

    public int getScreenWidthForToButton() {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // Full width of the default display in pixels, not the width of this view.
        wm.getDefaultDisplay().getSize(screenSize);
        return screenSize.x;
    }

    private void setLastPosition(int rowTop) {
        lastPosition = rowTop;
    }

    private void scrollIfNeeded() {
        // Posted to the scroll view's message queue, and only when more rows than scrollThreshold
        // (2 unless changed) were laid out.
        if (lineCount > scrollThreshold) {
            toButtonScroll.post(new ScrollRunnable(this));
        }
    }

    public void addButtonView(View toButtonView, int textWidth,
            int startMargin, int rowTop) {
        if (buttonContainer == null || toButtonView == null) {
            return;
        }
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                textWidth, buttonParamHeight);
        layoutParams.setMarginStart(startMargin);
        layoutParams.topMargin = rowTop;
        try {
            // addView throws IllegalStateException when the view already has a parent; this is
            // logged and the button is left unplaced.
            buttonContainer.addView(toButtonView, layoutParams);
        } catch (IllegalStateException ex) {
            Log.v("ToButtonLayout", "addButton " + ex);
        }
    }

    public void resetPanel() {
        if (buttonContainer != null) {
            // Children are cleared before the container is detached, so the buttons lose their
            // parent and can be added to the new container.
            buttonContainer.removeAllViews();
            panelLayout.removeView(buttonContainer);
        }
        buttonContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonContainer.setLayoutParams(layoutParams);
        panelLayout.addView(buttonContainer);
    }

    public void setHandler(Handler handler) {
        rowChangeHandler = handler;
    }

    /**
     * Runs on layoutHandler once a button's removal animation has ended; the message's what is the
     * button's id.
     */
    void handleLayoutMessage(int toButtonId) {
        removeButton(toButtonId);
    }

}
