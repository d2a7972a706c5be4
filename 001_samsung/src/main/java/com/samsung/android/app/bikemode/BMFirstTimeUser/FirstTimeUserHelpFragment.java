/*
 * Inflates one page of a three-page first-run help walkthrough, binds its images and texts, and
 * starts that page's animation by posting a first message to a handler chosen by page index. The
 * host activity is expected to act as a ResourceProvider; onAttach casts the context to it, and
 * the field stays null if the cast fails. setPageIndex must be called before the view is created,
 * since onCreateView reads the index once. onDestroyView clears every pending handler message so
 * no animation step runs after the views are gone.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

public class FirstTimeUserHelpFragment extends Fragment {

    TextView titleText, descriptionText;
    ImageView mainImage, replyImage1, replyImage2, replyImage3, dialerImage;
    private TextView logoText;
    /**
     * Defaults to 0, so a fragment whose index was never set plays the first page's sequence.
     */
    private int pageIndex;
    ResourceProvider resourceProvider;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        final ViewGroup rootView =
                (ViewGroup) inflater.inflate(R.layout.first_time_user_page, container, false);
        RelativeLayout homeNewMainContainer = (RelativeLayout) rootView.findViewById(R.id.ftu_main_layout_container);

        // On first launch the whole page is pushed down by a 60dp top margin.
        if (BikeModePrefs.isFirstTimeLaunch(getActivity(), true)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The 60dp value is turned into pixels for the current density, e.g. 60 at density 3.0
            // gives 180px, and the cast drops any fraction.
            layoutParams.setMargins(0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    60, getActivity().getResources().getDisplayMetrics())), 0, 0);
            homeNewMainContainer.setLayoutParams(layoutParams);
        }


        mainImage = (ImageView) rootView.findViewById(R.id.help_image_holder_1);
        replyImage1 = (ImageView) rootView.findViewById(R.id.help_image_holder_2);
        replyImage2 = (ImageView) rootView.findViewById(R.id.help_image_holder_3);
        replyImage3 = (ImageView) rootView.findViewById(R.id.help_image_holder_4);
        dialerImage = (ImageView) rootView.findViewById(R.id.help_image_holder_5);

        titleText = (TextView) rootView.findViewById(R.id.about_header);
        descriptionText = (TextView) rootView.findViewById(R.id.about_footer);

        // The message is enqueued rather than handled inline, so this can run before logoText is
        // bound.
        sendPageMessage(pageIndex);

        logoText = (TextView) rootView.findViewById(R.id.bm_logo_text);
        logoText.setVisibility(BikeModeSettings.isBikeModeOn(getActivity()) ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // The exception is only printed, leaving resourceProvider null when the host does not
            // implement the interface.
            resourceProvider = ( ResourceProvider ) context;
        }catch(ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, stopping the animation chain.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Created once per fragment instance and given this fragment.
     */
    final Handler animationHandler = new AnimationHandler(this);

    // Starts the animation sequence of the given page
    private void sendPageMessage(int pageIndex) {
        // Page 0 posts what 0, page 1 posts 9 and page 2 posts 12; any other index posts nothing.
        switch (pageIndex) {
            case 0:
                animationHandler
                        .sendEmptyMessageDelayed(0, 0);
                break;
            case 1:
                animationHandler.sendEmptyMessageDelayed(9,
                        0);
                break;
            case 2:
                animationHandler.sendEmptyMessageDelayed(12,
                        0);
                break;
        }
    }

    void setPageIndex(int index) {
        this.pageIndex=index;
    }
}
