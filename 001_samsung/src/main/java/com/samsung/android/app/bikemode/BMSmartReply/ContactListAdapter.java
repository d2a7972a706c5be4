/*
 * Backs a list of incoming messages, where each string holds a phone number and a millisecond
 * timestamp separated by a colon. Each call to notifyDataSetChanged first looks every number up in
 * the contacts provider and stores the match in a list parallel to the messages. getView then
 * shows the contact's name and round photo, a letter tile when there is no photo, or the raw
 * number with a round default photo when no contact matched. Times follow the device's 12- or
 * 24-hour setting.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContactListAdapter extends BaseAdapter{

    private static final String TAG = ContactListAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Parallel to messages: entry i belongs to message i and is null when that number matched no
     * contact. It is rebuilt by loadContacts.
     */
    private ArrayList<SmartReplyItem> contacts;
    private ArrayList<String> messages;

    /**
     * Decoded in the constructor and cropped to a circle again on every row that has no matching
     * contact.
     */
    private Bitmap defaultPhoto;

    public ContactListAdapter(Context context, ArrayList<String> messages) {
        this.context = context;
        this.messages = messages;
        this.contacts = new ArrayList<>();

        if(defaultPhoto == null){
            defaultPhoto= BitmapFactory.decodeResource(context.getResources(),R.drawable.bike_mode_contact_default);
        }

    }
    @Override
    public int getCount() {
        // The row count comes from messages, not contacts, so rows exist before loadContacts has
        // run; getView then falls back to the raw number.
        return messages.size();
    }

    @Override
    public void notifyDataSetChanged() {
        Log.d(TAG, "notifyDataSetChanged");
        // Contacts are reloaded before the base notification so that rows redrawn by it see
        // lookups for the current messages. This runs one content-provider query per message on
        // the calling thread.
        loadContacts();
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView: " + position);

        // checking 12h or 24h format
        SimpleDateFormat sdf;
        if (DateFormat.is24HourFormat(context)) {
            sdf = new SimpleDateFormat("HH:mm"); // 24 hour
        } else {
            sdf = new SimpleDateFormat("h:mm a"); // 12 hour
        }

        // A new row is inflated on every call and convertView is never reused, so the holder
        // stored as the tag is always fresh.
        ContactViewHolder holder= new ContactViewHolder(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.message_list, null);
        holder.contactImage =  (ImageView) convertView.findViewById(R.id.contact_image);
        holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
        holder.messageTime = (TextView) convertView.findViewById(R.id.message_time);
        convertView.setTag(holder);

        if(messages!=null&& messages.size()>0){

        String details = messages.get(position);
        // Each message must contain a colon followed by a numeric millisecond value. Example:
        // "5551234:60000" gives the number 5551234 in keys[0] and 60000 in keys[1], which is
        // parsed into a Date below.
        String [] keys = details.split(":");

        String messageTimeText = sdf.format(new Date(Long.parseLong(keys[1])));

        // contacts is indexed by message position. It is used only when it holds an entry for
        // this row.
        if(contacts!= null && contacts.size()>position && contacts.get(position)!= null){

            if(contacts.get(position).getText()!= null){
                holder.contactName.setText(contacts.get(position).getText());
            }

            holder.messageTime.setText(messageTimeText); // adding time here for display

            if(contacts.get(position).getPhoto() != null){
                holder.contactImage.setImageBitmap(contacts.get(position).getPhoto());
            }else{
                // The tile takes its letter from the text already placed in the name view, so the
                // name has to be set before this.
                LetterTileDrawable placeholder = new LetterTileDrawable(context,false);
                placeholder.setOffset(-0.5f);
                placeholder.setLetter(holder.contactName.getText().toString(), 1);
                holder.contactImage.setImageDrawable(placeholder);
            }
        }else{

            holder.contactName.setText(keys[0]);          // adding phone number here for display
            holder.messageTime.setText(messageTimeText); // adding time here for display
            // Passing -1 as the colour keeps the paint's default colour for the circle mask.
            holder.contactImage.setImageBitmap(circleCrop(defaultPhoto,-1));

        }

        }



        return convertView;

    }

    /**
     * Looks up each message's number through PhoneLookup. Each message gets one entry at its own
     * index i: the last matching row, or null when no contact matches.
     */
    public void loadContacts(){
        Log.d(TAG, "loadList");
        // Cleared first so that the indices line up with the current messages.
        contacts.clear();

        if(messages!=null && messages.size()>0) {
            for (int i = 0; i < messages.size(); i++) {

                String details= messages.get(i);
                String[] keys = details.split(":");

                // Uri.encode stops characters in the number, such as '+' or '#', from breaking the
                // filter path.
                Uri uri_path = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(keys[0]));
                String[] projection = new String[] {
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID
                };
                Cursor cursor = context.getContentResolver().query(uri_path, projection, null, null, null);

                Bitmap photo = null;
                // A null slot is added before the query, so the list keeps one entry per message
                // even when the cursor is null or has no rows.
                contacts.add(null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        Log.d(TAG, "contactName: " + contactName);
                        String idTemp = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                        Log.d(TAG, "contactId: " + idTemp);
                        try {
                            // The looked-up _ID is turned into a contact URI, which is then used
                            // to open that contact's photo stream.
                            Uri ringtoneUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(idTemp));
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ringtoneUri);

                            if (input != null) {
                                photo = BitmapFactory.decodeStream(input);
                                // Photos are made round here, so getView can show stored photos as
                                // they are.
                                photo = circleCrop(photo, -1);
                                input.close();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        SmartReplyItem itemTemp = new SmartReplyItem(photo, idTemp, contactName);
                        contacts.set(i, itemTemp);      // store in same position as the message

                    }

                    Log.d(TAG, "Reached end!");
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns a new ARGB bitmap that holds the largest centred circle of the input, with
     * transparent corners. The circle is drawn first as a mask, then the image is drawn with
     * SRC_ATOP so that it lands only on the circle's pixels. Any colour other than -1 becomes the
     * mask's fill colour.
     */
    public Bitmap circleCrop(Bitmap bitmap, int color) {

        // supplied bitmap may not be square, so take smallest
        // dimension and crop to that size when drawing
        int height = bitmap.getHeight();
        int width  = bitmap.getWidth();
        if (height != width) {
            int dim = Math.min(height, width);
            // Example: a 300x200 bitmap becomes a 200x200 centre crop, so the circle fits both
            // sides.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, dim, dim);
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        if (color != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        // Example: a 512px bitmap gets a radius of 256 - 14 = 242.
        if (bitmap.getWidth()>=512) {
            // inset the circle by 14px for bitmaps of 512px or wider
            canvas.drawCircle(bitmap.getWidth()/2.0f,bitmap.getHeight()/2.0f,   // x,y
                    bitmap.getHeight()/2.0f-14f,        // radius
                    paint);

        } else {
            // Example: a 200px bitmap gets a radius of 100 - 2 = 98, leaving a 2px transparent
            // ring.
            canvas.drawCircle(bitmap.getWidth()/2.0f,bitmap.getHeight()/2.0f,   // x,y
                    bitmap.getHeight()/2.0f-2f,         // radius
                    paint);
        }
        final Paint paint2 = new Paint();
        // SRC_ATOP keeps image pixels only where the circle already has alpha, which cuts away the
        // corners.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // A null source rect draws the whole bitmap into rect, and rect matches the output's size.
        canvas.drawBitmap(bitmap, null, rect, paint2);
        return output;
    }

}
