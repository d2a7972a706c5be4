/*
 * Reacts to taps on the ride summary banner and picks an action by the banner URL last stored in
 * ContestState. A tap on the button while its text is the OK string, which is the text set for the
 * error banner, counts as a dismissal. On the registration banner that dismissal restores the
 * registration banner; on any other banner the banner is hidden after the other handling. The
 * redeem banner triggers a reward redemption only while bike mode is off.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.contest.ContestState;
import com.samsung.android.app.bikemode.contest.RewardPolicyUtil;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class BannerClickListener implements View.OnClickListener {
    final RideSummaryFragment fragment;

    BannerClickListener(RideSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Stays false for clicks from other views, and for the button while it shows any text
        // other than OK, such as the registration label.
        boolean hideBanner = false;
        if (view.getId() == R.id.banner_button) {
            Button bannerButton = (Button) view;
            String buttonText = bannerButton.getText().toString();
            if (fragment.getActivity().getResources().getString(R.string.ok_button).equals(buttonText)) {
                hideBanner = true;
            }
        }
        // On the registration banner, OK restores that banner and returns early, which skips the
        // final hide. Any other click shows the loading state and then works on apiClient. If it is
        // connected or connecting, it disconnects and shows the error banner instead of connecting.
        if ("https://contest.example/banners/banner1.png".equals(ContestState.bannerUrl)) {
            if (hideBanner) {
                fragment.updateBanner(1);
                return;
            } else {
                fragment.updateBanner(10);
                Log.d(RideSummaryFragment.TAG, "registration button clicked now going to connect google client");
                if (fragment.apiClient != null) {
                    if (fragment.apiClient.isConnected() || fragment.apiClient.isConnecting())
                    {
                        fragment.apiClient.disconnect();
                        fragment.updateBanner(9);
                    }
                    else
                        fragment.apiClient.connect();
                }
            }
        } else if ("https://contest.example/banners/banner4.png".equals(ContestState.bannerUrl)) {
            // While bike mode is on, no redemption happens and a toast shows instead.
            if (!BikeModeSettings.isBikeModeOn(fragment.getActivity()))  {
                RewardPolicyUtil.redeem(fragment.getActivity().getApplicationContext());
            } else Toast.makeText(fragment.getContext(),
                    fragment.getActivity().getResources().getString(R.string.bm_share_redeem_footer),
                    Toast.LENGTH_SHORT).show();
        }
        // Reached for OK only on banners other than registration, since that case returned
        // earlier; status 11 hides the banner.
        if (hideBanner)
            fragment.updateBanner(11);
    }
}
