/*
 * Drives the looping demo animations of the help pages. Each message's what value names one frame.
 * handleMessage paints that frame onto the fragment's shared image and text views, using drawables
 * and strings looked up through fragment.resourceProvider, and then posts the next frame 1500 ms
 * later through fragment.animationHandler. Values 0–8, 9–11 and 12–19 form three separate cycles,
 * and each wraps back to its own first frame, so posting one value keeps that cycle running until
 * its pending message is removed. Every case sets mainImage and all four overlay visibilities, and
 * gives each overlay it shows a drawable in that same case, so no frame depends on the frame
 * before it.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.samsung.android.app.bikemode.R;

/**
 * Keeps no state of its own besides the fragment reference. The current frame lives only in the
 * what value of the pending message, so removing that message stops the animation where it is.
 */
class AnimationHandler extends Handler {
    /**
     * Every frame reads this fragment's views, resourceProvider and animationHandler, so those
     * fields must be set before the first message is handled, or the frame code fails on them.
     */
    final FirstTimeUserHelpFragment fragment;

    AnimationHandler(FirstTimeUserHelpFragment fragment) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // frames run on that thread. Since every frame touches views, the handler must be created
        // on the UI thread.
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // Cases are grouped by cycle: 0–8, 9–11 and 12–19. Any other what value matches no case,
        // so nothing is drawn and no follow-up is posted, which ends the chain.
        switch (message.what) {
            // First frame of the 0–8 cycle, reached at start or from frame 8. The main image is
            // sbike_ftu_1 and replyImage1 and replyImage2 both show sbike_ftu_smart_reply_1.
            // replyImage3 is kept INVISIBLE, so it still takes layout space, and dialerImage is
            // GONE, so it takes none.
            case 0:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_1));
                fragment.replyImage2.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_1));
                // The views are shared across frames, so every frame writes all four visibilities
                // instead of relying on what the previous frame left. For example, dialerImage is
                // shown only in frames 4 and 5, and every other frame must hide it again.
                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.VISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                // Each frame of a cycle sets the same title and description itself, so the text is
                // correct whichever frame the cycle is entered at.
                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                // Chains to frame 1 after 1500 ms. The message goes through
                // fragment.animationHandler rather than this, so the cycle continues on whatever
                // handler that field holds. One pass of frames 0–8 lasts 9 × 1500 = 13500 ms.
                fragment.animationHandler.sendEmptyMessageDelayed(1, 1500);

                break;

            // Frame 1 keeps the layout of frame 0, but both reply images switch from
            // sbike_ftu_smart_reply_1 to sbike_ftu_smart_reply_3.
            case 1:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_3));
                fragment.replyImage2.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_3));
                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.VISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                fragment.animationHandler.sendEmptyMessageDelayed(2, 1500);

                break;

            // Frame 2 changes only replyImage2, to sbike_ftu_smart_reply_3_dim, while replyImage1
            // stays sbike_ftu_smart_reply_3.
            case 2:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_3));
                fragment.replyImage2.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_3_dim));
                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.VISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                fragment.animationHandler.sendEmptyMessageDelayed(3, 1500);

                break;

            // Frame 3 sets replyImage1 to sbike_ftu_urgent_call_1 and hides replyImage2 without
            // changing its drawable. The old image is never seen, because every frame that shows
            // replyImage2 assigns it a new drawable first.
            case 3:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_urgent_call_1));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                fragment.animationHandler.sendEmptyMessageDelayed(4, 1500);

                break;

            // Frame 4 shows dialerImage for the first time in this cycle, with sbike_ftu_dialer,
            // and returns replyImage1 to sbike_ftu_smart_reply_3. replyImage2 and replyImage3 stay
            // hidden and get no new drawables.
            case 4:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.dialerImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_dialer));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_3));

                fragment.dialerImage.setVisibility(View.VISIBLE);
                fragment.replyImage1.setVisibility(View.VISIBLE);

                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                fragment.animationHandler.sendEmptyMessageDelayed(5, 1500);

                break;

            // Frame 5 matches frame 4, except that dialerImage switches to
            // sbike_ftu_dialer_pressed.
            case 5:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.dialerImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_dialer_pressed));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_3));

                fragment.dialerImage.setVisibility(View.VISIBLE);
                fragment.replyImage1.setVisibility(View.VISIBLE);

                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                fragment.animationHandler.sendEmptyMessageDelayed(6, 1500);

                break;

            // Frame 6 takes dialerImage out of the layout again (GONE) and shows
            // sbike_ftu_urgent_call_2 in replyImage1.
            case 6:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_urgent_call_2));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                fragment.animationHandler.sendEmptyMessageDelayed(7, 1500);

                break;

            // Frame 7 matches frame 6, except that replyImage1 goes back to
            // sbike_ftu_urgent_call_1.
            case 7:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_urgent_call_1));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                fragment.animationHandler.sendEmptyMessageDelayed(8, 1500);

                break;

            // Frame 8 is the last of the cycle. The main image changes to sbike_ftu_4 while
            // replyImage1 shows sbike_ftu_urgent_call_2, and frame 0 puts sbike_ftu_1 back.
            case 8:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_4));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_urgent_call_2));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.urgent_filter));
                fragment.descriptionText
                        .setText(fragment.resourceProvider
                                .getPageText(R.string.answered_automatically_urgent_msg));
                // Wraps to frame 0, closing the 0–8 cycle. No case here posts into another cycle,
                // so switching to the 9–11 or 12–19 cycle needs a message for it posted from
                // outside handleMessage.
                fragment.animationHandler.sendEmptyMessageDelayed(0, 1500);

                break;

            // Frame 9 starts the 9–11 cycle. Only mainImage is shown and all overlays are hidden,
            // so drawables left by other frames are never seen. The title and description switch
            // to about_motion_lock_header and motion_lock_description.
            case 9:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.INVISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_motion_lock_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.motion_lock_description));
                fragment.animationHandler.sendEmptyMessageDelayed(10, 1500);

                break;

            // Frame 10 matches frame 9, with sbike_ftu_2 as the main image.
            case 10:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_2));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.INVISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_motion_lock_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.motion_lock_description));
                fragment.animationHandler.sendEmptyMessageDelayed(11, 1500);

                break;

            // Frame 11 shows main image sbike_ftu_3. The 9–11 cycle steps through sbike_ftu_1,
            // sbike_ftu_2 and sbike_ftu_3 at 1500 ms each, so one pass takes 4500 ms.
            case 11:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_3));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.INVISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_motion_lock_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.motion_lock_description));
                // Wraps back to frame 9 rather than advancing to 12, which keeps this cycle
                // separate from the next one.
                fragment.animationHandler.sendEmptyMessageDelayed(9, 1500);

                break;

            // Frame 12 starts the 12–19 cycle, using the about_smart_reply_header and
            // about_activate_smart_reply_desc texts. It shows main image sbike_ftu_4 and a single
            // overlay, replyImage1, with sbike_compose_ic_add.
            case 12:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_4));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_add));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                fragment.animationHandler.sendEmptyMessageDelayed(13, 1500);

                break;

            // Frame 13 adds a second overlay. replyImage1 becomes sbike_compose_ic_contact and
            // sbike_compose_ic_add moves to replyImage2.
            case 13:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_4));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));
                fragment.replyImage2.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_add));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.VISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                fragment.animationHandler.sendEmptyMessageDelayed(14, 1500);

                break;

            // Frame 14 repeats the pattern one slot further: contact, contact, then
            // sbike_compose_ic_add in replyImage3, with all three overlays shown.
            case 14:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_4));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));
                fragment.replyImage2.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));
                fragment.replyImage3.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_add));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.VISIBLE);
                fragment.replyImage3.setVisibility(View.VISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                fragment.animationHandler.sendEmptyMessageDelayed(15, 1500);

                break;

            // Frame 15 replaces sbike_compose_ic_add, so all three overlays now show
            // sbike_compose_ic_contact.
            case 15:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_4));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));
                fragment.replyImage2.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));
                fragment.replyImage3.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.VISIBLE);
                fragment.replyImage3.setVisibility(View.VISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                fragment.animationHandler.sendEmptyMessageDelayed(16, 1500);

                break;

            // Frame 16 returns to the bare main image sbike_ftu_1 and hides every overlay. The
            // overlays keep their frame 15 drawables, which stay unseen because frame 17 replaces
            // all three before showing them.
            case 16:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.INVISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                fragment.animationHandler.sendEmptyMessageDelayed(17, 1500);

                break;

            // Frame 17 shows all three overlays again: replyImage1 with sbike_ftu_smart_reply_1
            // and the other two with sbike_compose_ic_contact.
            case 17:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_1));
                fragment.replyImage2.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));
                fragment.replyImage3.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_compose_ic_contact));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.VISIBLE);
                fragment.replyImage3.setVisibility(View.VISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                fragment.animationHandler.sendEmptyMessageDelayed(18, 1500);

                break;

            // Frame 18 keeps only replyImage1 visible, still showing sbike_ftu_smart_reply_1.
            case 18:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_1));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                fragment.animationHandler.sendEmptyMessageDelayed(19, 1500);

                break;

            // Frame 19 switches replyImage1 to sbike_ftu_smart_reply_2.
            case 19:
                fragment.mainImage.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_1));
                fragment.replyImage1.setImageDrawable(fragment.resourceProvider
                        .getPageDrawable(R.drawable.sbike_ftu_smart_reply_2));

                fragment.dialerImage.setVisibility(View.GONE);
                fragment.replyImage1.setVisibility(View.VISIBLE);
                fragment.replyImage2.setVisibility(View.INVISIBLE);
                fragment.replyImage3.setVisibility(View.INVISIBLE);

                fragment.titleText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_smart_reply_header));
                fragment.descriptionText.setText(fragment.resourceProvider
                        .getPageText(R.string.about_activate_smart_reply_desc));
                // Wraps to frame 12, so one pass of the 12–19 cycle lasts 8 × 1500 = 12000 ms.
                fragment.animationHandler.sendEmptyMessageDelayed(12, 1500);

                break;
        }
    }
}
