/*
 * Finds the views of one call log row once, when the row is inflated, and keeps them in public
 * fields so the adapter can refill them on each rebind without searching the view tree again. The
 * view passed in must come from the call log row layout, or the missing fields stay null.
 */
package com.samsung.android.app.bikemode.calllog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;

public class CallLogViewHolder
{
  public ImageView alertIcon;
  public ImageView contactImage;
  public RelativeLayout phoneLayout;
  public TextView nameView;
  public TextView numberTypeView;
  public TextView timeView;
  
  public CallLogViewHolder(View view)
  {
    this.phoneLayout = ((RelativeLayout)view.findViewById(R.id.call_phone));
    this.contactImage = ((ImageView)view.findViewById(R.id.caller_image));
    this.alertIcon = ((ImageView)view.findViewById(R.id.alert_call_icon));
    this.nameView = ((TextView)view.findViewById(R.id.caller_name));
    this.numberTypeView = ((TextView)view.findViewById(R.id.caller_number_type));
    this.timeView = ((TextView)view.findViewById(R.id.call_time));
  }
}
