/*
 * A removable button made of an inflated frame that holds a label and a remove icon. setup must
 * run before the other methods, because it creates the frame and assigns the label and icon fields
 * they use. In add mode, setup also starts a grow-and-fade-in of the frame and then the label.
 * Removal plays a fade-and-shrink set whose listener is given the view's id and the layout
 * handler.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;

public class ToButtonView extends LinearLayout
{
    TextView textView;
    ImageButton removeIcon;
    private FrameLayout container;
    /**
     * Set by setup; true selects the add case, which plays the entry animation.
     */
    private boolean mode;
    private Context activity;
    /**
     * While true, animateRemoval does nothing.
     */
    boolean busy = false;

    public ToButtonView(Context context)
    {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    public void setSelected(boolean selected)
    {
        // Selection is passed to the two children rather than kept on this view; setup must have
        // run first.
        textView.setSelected(selected);
        removeIcon.setSelected(selected);
    }

    /**
     * The set fades from opaque to clear over 300 ms while scaling from 1.0 to 0.3 on both axes
     * over 200 ms, centred, and both parts share one accelerating interpolator.
     */
    private static AnimationSet createEntryAnimation() {
        return AnimationPresets.createFadeScaleSet(300,200, new AccelerateInterpolator( 1.0f ), 1.0f,0.3f,1.0f,0.30f);
    }

    public void animateRemoval( Handler layoutHandler ) {

        if (!busy) {
            AnimationSet currentAnimationSet = createEntryAnimation();
            int id = getId();
            currentAnimationSet.setAnimationListener(new RemovalListener(this, layoutHandler,id));
            // Any running animation is cleared first so the set starts from the view's normal
            // state.
            clearAnimation();
            startAnimation(currentAnimationSet);
        }
    }

    public void setup( Activity activity, int layoutId, String text, boolean mode )
    {
        setId(layoutId);
        this.mode = mode;
        this.activity = activity;
        // Inflated with this view as parent but not attached, so the frame keeps the layout params
        // from to_button and the entry animation is set up before the frame is added.
        this.container = (FrameLayout) LayoutInflater.from(this.activity).inflate(R.layout.to_button, this, false);

        this.textView = (TextView) container.findViewById(R.id.to_button_textview);
        this.removeIcon = (ImageButton) container.findViewById(R.id.to_button_delete_icon);

        this.textView.setText(text);

        if (mode) {
            // For add case
            container.setScaleX(0.0f);
            container.setPivotX(0.0f);
            container.setAlpha(0f);
            textView.setAlpha(0f);
            container.animate().setDuration(300).scaleX(1.0f)
                    .alpha(1.0f)
                    .setInterpolator(new CurveInterpolator());
            textView.animate().setStartDelay(200).alpha(1.0f).setDuration(200);
        }
        addView(container);

    }

    public Paint getPaint()
    {
        return this.textView.getPaint();
    }

    public void setText(String s)
    {
        this.textView.setText(s);
    }

    public CharSequence getText()
    {
        return this.textView.getText();
    }

    public ImageButton getRemoveIcon()
    {
        return this.removeIcon;
    }

    public TextView getButtonIcon()
    {
        // Returns the label, the same view that getTextView returns.
        return this.textView;
    }

    public boolean getMode()
    {
        return this.mode;
    }

    public void setOnClickListenerToButton(OnClickListener l)
    {
        // Listeners go on the inner frame created by setup, so setup must run first.
        container.setOnClickListener(l);
    }

    public void setOnLongClickListenerToButton(OnLongClickListener l)
    {
        container.setOnLongClickListener(l);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l)
    {
        // The given listener is wrapped once for each child rather than set on this view, and each
        // wrapper reports this view as the source.
        textView.setOnFocusChangeListener(new TextFocusListener(this, l));
        removeIcon.setOnFocusChangeListener(new IconFocusListener(this, l));
    }

    public TextView getTextView()
    {
        return this.textView;
    }
}
