/*
 * Feeds a list of call log entries to an Android list view, one row per entry. getView inflates a
 * row layout only when no recycled view is offered, caches a CallLogViewHolder in the view's tag,
 * then passes the holder and position to bindView. bindView fills the photo or letter tile, the
 * display name, a label for the phone number type, a call icon and the time. The constructor keeps
 * the caller's list itself, so the row count and row contents follow whatever that list holds when
 * the view redraws.
 */
package com.samsung.android.app.bikemode.calllog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.android.app.bikemode.BMSmartReply.LetterTileDrawable;
import com.samsung.android.app.bikemode.R;

import java.util.ArrayList;

public class CallLogAdapter
  extends BaseAdapter
{
  private static final String TAG = CallLogAdapter.class.getSimpleName();
  private Context context;
  private ArrayList<CallLogEntry> items = new ArrayList<>();
  
  public CallLogAdapter(ArrayList<CallLogEntry> items, Context context)
  {
    // The list is kept by reference, not copied, so later changes to it appear the next time the
    // list view calls getCount and getView.
    this.items = items;
    this.context = context;
  }
  
  /**
   * Position must be in 0..getCount()-1, or the list lookup throws IndexOutOfBoundsException.
   */
  public void bindView(CallLogViewHolder holder, int position)
  {
    CallLogEntry entry = this.items.get(position);
    String name = entry.getName();
    int numberType = entry.getNumberType();
    if (entry.getPhotoBitmap() != null) {
      holder.contactImage.setImageBitmap(entry.getPhotoBitmap());
    } else {
      // No contact photo: show a generated letter tile instead
      LetterTileDrawable letterTile = new LetterTileDrawable(this.context, false);
      letterTile.setOffset(-0.5F);
      letterTile.setLetter(name, 1);
      letterTile.setBounds(0, 0, 10, 10);
      holder.contactImage.setImageDrawable(letterTile);
    }
    // Entries with no saved contact carry the app's no-contact placeholder string as their name,
    // so a match on that string makes the row show the raw phone number instead.
    if (holder.nameView.getContext().getApplicationContext().getResources().getString(R.string.notification_no_contact_name).equals(name)) {
      name = entry.getNumber();
    }
    Log.d("BikeMode", "number_type : " + numberType);
    String numberTypeLabel;
    // Each number type code from 1 through 20 has its own localized string resource.
    switch (numberType)
    {
    case 1:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_home);
      break;
    case 2:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_mobile);
      break;
    case 3:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_work);
      break;
    case 4:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_work_fax);
      break;
    case 5:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_home_fax);
      break;
    case 6:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_pager);
      break;
    case 7:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_other);
      break;
    case 8:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_callback);
      break;
    case 9:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_car);
      break;
    case 10:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_company_main);
      break;
    case 11:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_isdn);
      break;
    case 12:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_main);
      break;
    case 13:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_other_fax);
      break;
    case 14:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_radio);
      break;
    case 15:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_telex);
      break;
    case 16:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_tty_ttd);
      break;
    case 17:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_work_mobile);
      break;
    case 18:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_work_pager);
      break;
    case 19:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_assistant);
      break;
    case 20:
      numberTypeLabel = this.context.getResources().getString(R.string.call_type_mms);
      break;
    default:
      // Types beyond the known range are treated as custom labels
      if (numberType > 20) {
        numberTypeLabel = this.context.getResources().getString(R.string.call_type_custom);
      } else {
        // Zero and negative codes land here, so a type of 0 shows the unsaved label while 21 shows
        // the custom label.
        numberTypeLabel = this.context.getResources().getString(R.string.call_type_unsaved);
      }
      break;
    }
    Log.d("BikeMode", "str_number_type : " + numberTypeLabel);
    holder.nameView.setText(name);
    holder.numberTypeView.setText(numberTypeLabel);
    // The entry type is stored as a string and parsed for each check, so a non-numeric value
    // throws NumberFormatException. Type 5 gets the missed-call icon and type 6 the urgent-call
    // icon, and any other type sets no icon here.
    if (Integer.parseInt(entry.getType()) == 5) {
      holder.alertIcon.setImageResource(R.drawable.sbike_logs_ic_missed_call);
    } else if (Integer.parseInt(entry.getType()) == 6) {
      holder.alertIcon.setImageResource(R.drawable.sbike_logs_ic_urgent_call);
    }
    holder.timeView.setText(entry.getTime());
  }
  
  /**
   * Returns the entry at position directly and throws on an index outside the list, as bindView
   * does.
   */
  public CallLogEntry getCallEntry(int position)
  {
    return this.items.get(position);
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    CallLogViewHolder holder;
    // A null convertView means there is no recycled row, so a new one is inflated and its holder
    // is stored in the tag. Otherwise the holder saved at inflate time is read back, and the
    // findViewById lookups are not repeated.
    if (convertView == null)
    {
      // Passing parent with attachToRoot false applies the parent's layout params without adding
      // the row, because the list view adds the returned view itself.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.log_list_item_single_row, parent, false);
      holder = new CallLogViewHolder(convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (CallLogViewHolder)convertView.getTag();
    }
    bindView(holder, position);
    return convertView;
  }
}
