/*
 * Preloads every drawable and text the help pages use into two maps on the host page, keyed by
 * resource id, on a background thread, then builds the ViewPager on the UI thread. setupPager runs
 * from onPostExecute, so the adapter, and with it the help fragments, is created only after both
 * maps are filled. setupPager also wires the page-change listener, the click listeners and the
 * page indicators.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.samsung.android.app.bikemode.R;

import java.util.HashMap;

final class ResourceLoadTask extends AsyncTask<Void, Void, Void> {
    final FirstTimeUserPage page;
    private Context context;

    public ResourceLoadTask(FirstTimeUserPage page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        // Raises this worker thread to Thread.MAX_PRIORITY, giving the preload scheduling
        // preference while the pager is still unbuilt.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // Every drawable id requested by the AnimationHandler frames is a key here, along with
        // page_indicator and page_indicator_dim.
        page.pageIcons = new HashMap<Integer, Drawable>();
        page.pageIcons.put(R.drawable.sbike_ftu_1, context.getDrawable(R.drawable.sbike_ftu_1));
        page.pageIcons.put(R.drawable.sbike_ftu_2, context.getDrawable(R.drawable.sbike_ftu_2));
        page.pageIcons.put(R.drawable.sbike_ftu_3, context.getDrawable(R.drawable.sbike_ftu_3));
        page.pageIcons.put(R.drawable.sbike_ftu_4, context.getDrawable(R.drawable.sbike_ftu_4));
        page.pageIcons.put(R.drawable.sbike_ftu_dialer,
                context.getDrawable(R.drawable.sbike_ftu_dialer));
        page.pageIcons.put(R.drawable.sbike_ftu_dialer_pressed,
                context.getDrawable(R.drawable.sbike_ftu_dialer_pressed));
        page.pageIcons.put(R.drawable.sbike_ftu_smart_reply_1,
                context.getDrawable(R.drawable.sbike_ftu_smart_reply_1));
        page.pageIcons.put(R.drawable.sbike_ftu_smart_reply_2,
                context.getDrawable(R.drawable.sbike_ftu_smart_reply_2));
        page.pageIcons.put(R.drawable.sbike_ftu_smart_reply_3,
                context.getDrawable(R.drawable.sbike_ftu_smart_reply_3));
        page.pageIcons.put(R.drawable.sbike_ftu_smart_reply_3_dim,
                context.getDrawable(R.drawable.sbike_ftu_smart_reply_3_dim));
        page.pageIcons.put(R.drawable.sbike_ftu_urgent_call_1,
                context.getDrawable(R.drawable.sbike_ftu_urgent_call_1));
        page.pageIcons.put(R.drawable.sbike_ftu_urgent_call_2,
                context.getDrawable(R.drawable.sbike_ftu_urgent_call_2));
        page.pageIcons.put(R.drawable.sbike_compose_ic_add,
                context.getDrawable(R.drawable.sbike_compose_ic_add));
        page.pageIcons.put(R.drawable.sbike_compose_ic_contact,
                context.getDrawable(R.drawable.sbike_compose_ic_contact));
        page.pageIcons.put(R.drawable.page_indicator_dim,
                context.getDrawable(R.drawable.page_indicator_dim));
        page.pageIcons.put(R.drawable.page_indicator,
                context.getDrawable(R.drawable.page_indicator));

        // Holds both the title and the description texts, keyed by string id. getText keeps any
        // styling in the string resource, unlike getString.
        page.pageTitles = new HashMap<Integer, CharSequence>();
        page.pageTitles.put(R.string.urgent_filter,
                context.getResources().getText(R.string.urgent_filter));
        page.pageTitles
                .put(R.string.answered_automatically_urgent_msg, context.getResources().getText(
                        R.string.answered_automatically_urgent_msg));
        page.pageTitles.put(R.string.about_motion_lock_header,
                context.getResources().getText(R.string.about_motion_lock_header));
        page.pageTitles.put(R.string.motion_lock_description,
                context.getResources().getText(R.string.motion_lock_description));
        page.pageTitles.put(R.string.about_smart_reply_header,
                context.getResources().getText(R.string.about_smart_reply_header));
        page.pageTitles
                .put(R.string.about_activate_smart_reply_desc, context.getResources().getText(
                        R.string.about_activate_smart_reply_desc));

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the UI thread after doInBackground returns, which makes it the
        // place to touch the pager and buttons.
        setupPager(result);
    }

    protected void setupPager(Void result) {
        super.onPostExecute(result);
        // Creating the adapter also appends the three help fragments to page.pageList, and
        // setAdapter then makes the pager request them through getItem.
        FirstTimeUserPagerAdapter adapter = new FirstTimeUserPagerAdapter(page,
                page.viewPager, page.getSupportFragmentManager());
        page.viewPager.setAdapter(adapter);
        page.viewPager.addOnPageChangeListener(new PageChangeListener(page));
        // Both click targets share the page as their listener, so its onClick receives either
        // view.
        page.skipButton.setOnClickListener(page);
        page.bottomRightContainer.setOnClickListener(page);
        page.addPageIndicators();
    }
}
