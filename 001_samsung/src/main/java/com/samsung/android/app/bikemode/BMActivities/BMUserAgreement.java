/*
 * Runs the first-launch agreement as a three-page flow inside one activity, swapping layouts
 * instead of starting new screens. The pages are welcome, terms with an accept checkbox, then a
 * disclaimer whose next button opens the first-time user page. itemListener moves forward on
 * clicks and onBackPressed steps back; both track the page in pageIndex and look up views again
 * after each setContentView. The terms page sets its next button from the agreed flag, and
 * updateNextButtonBackground restyles the next buttons when the system's show-button-background
 * setting is on. The screen is fullscreen with system keys enabled from creation until destroy.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.lists.PreinstalledAppLists;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

public class BMUserAgreement extends Activity {

    /**
     * Next buttons of the three pages. Each stays null until its page is first shown and then
     * keeps the view from the last layout that set it, which is why updateNextButtonBackground
     * checks each one.
     */
    private LinearLayout disclaimerNextButton;
    private LinearLayout welcomeNextButton;
    private TextView termTitle;
    private TextView agreementText;
    private TextView agreeCheckText;
    /**
     * Starts at 0 on creation and becomes 1 after returning to welcome, 2 on terms and 3 on the
     * disclaimer; back steps down only from 2 or 3.
     */
    private int pageIndex;
    ImageView nextIcon;
    private String salesCode;
    LinearLayout termsNextButton;
    TextView nextText;
    CheckBox termsCheckBox;
    /**
     * Starts false and is read when the terms page is opened from the welcome page, to decide
     * whether its next button starts enabled.
     */
    boolean agreed = false;
    /**
     * Both listeners are given this activity and are attached each time the terms page is built:
     * the first to the checkbox, the second to the agree text.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new UserAgreementCheckListener(this);
    private View.OnClickListener agreeClickListener = new UserAgreementToggleListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement_welcome);
        this.welcomeNextButton = (LinearLayout) findViewById(R.id.welcome_next_button);
        // Only the welcome button exists at this point, so only it can be restyled.
        updateNextButtonBackground();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SystemKeyController.enableSystemKeys(new ComponentName(getApplicationContext(), getClass()));
    }

    @Override
    public void onDestroy() {
        SystemKeyController.disableSystemKeys(new ComponentName(getApplicationContext(), getClass()));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On the welcome page (pageIndex 0 or 1), back leaves through super; on later pages it
        // rebuilds the previous page and consumes the key.
        if (this.pageIndex > 1) {
            switch (this.pageIndex) {
                case 2:
                    this.pageIndex = 1;
                    setContentView(R.layout.user_agreement_welcome);
                    this.welcomeNextButton = (LinearLayout) findViewById(R.id.welcome_next_button);
                    updateNextButtonBackground();
                    break;
                case 3:
                    // Going back from the disclaimer rebuilds the terms page in its accepted state
                    // with next enabled. The checkbox is checked before its listener is attached,
                    // so this change does not reach checkedListener.
                    setContentView(R.layout.user_agreement_terms);
                    this.termTitle = (TextView) findViewById(R.id.term_title);
                    // The title joins the header and T&C strings with a space; String.format with
                    // no arguments returns that text unchanged unless it contains % sequences.
                    this.termTitle.setText(String.format(new StringBuilder(String.valueOf(getResources().getString(R.string.bike_mode_header))).append(" ").append(getResources().getString(R.string.sbm_tandc)).toString(), new Object[0]));
                    this.termsNextButton = (LinearLayout) findViewById(R.id.terms_next_button);
                    this.nextIcon = (ImageView) findViewById(R.id.iv_next);
                    this.nextText = (TextView) findViewById(R.id.tv_next);
                    this.termsCheckBox = (CheckBox) findViewById(R.id.tnc_checkbox);
                    this.agreeCheckText = (TextView) findViewById(R.id.agree_check_text);
                    this.agreeCheckText.setOnClickListener(this.agreeClickListener);
                    this.nextText.setTextColor(getResources().getColor(R.color.black_op_100));
                    this.nextIcon.setAlpha(1.0f);
                    this.termsNextButton.setEnabled(true);
                    this.termsCheckBox.setChecked(true);
                    this.termsCheckBox.setOnCheckedChangeListener(this.checkedListener);
                    setupAgreementText();
                    this.pageIndex = 2;
                    updateNextButtonBackground();
                    break;
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * While a call is not idle, clicks only show a toast; otherwise the clicked view's id selects
     * the step, and ids not listed here do nothing.
     */
    public void itemListener(View view) {
        if (BikeModeSettings.isCallIdle(this)) {
            switch (view.getId()) {
                case R.id.disclaimer_next_button:
                    // The first-time user page is started on top, and this activity is not
                    // finished, so it stays in the back stack.
                    Intent firstTimeIntent = new Intent(this, FirstTimeUserPage.class);
                    firstTimeIntent.putExtra("PreviousActivity", "BMUserAgreement");
                    startActivity(firstTimeIntent);
                    break;
                case R.id.terms_next_button:
                    // Terms to disclaimer; pageIndex 3 lets back rebuild the terms page.
                    setContentView(R.layout.user_agreement_disclaimer);
                    this.pageIndex = 3;
                    this.disclaimerNextButton = (LinearLayout) findViewById(R.id.disclaimer_next_button);
                    updateNextButtonBackground();
                    break;
                case R.id.welcome_next_button:
                    setContentView(R.layout.user_agreement_terms);
                    this.termTitle = (TextView) findViewById(R.id.term_title);
                    this.termTitle.setText(String.format(new StringBuilder(String.valueOf(getResources().getString(R.string.bike_mode_header))).append(" ").append(getResources().getString(R.string.sbm_tandc)).toString(), new Object[0]));
                    this.termsNextButton = (LinearLayout) findViewById(R.id.terms_next_button);
                    this.nextIcon = (ImageView) findViewById(R.id.iv_next);
                    this.nextText = (TextView) findViewById(R.id.tv_next);
                    this.termsCheckBox = (CheckBox) findViewById(R.id.tnc_checkbox);
                    // Here the listener is attached before setChecked(true) below. When agreed is
                    // true and the box starts unchecked, that change is delivered to
                    // checkedListener, unlike on the back path.
                    this.termsCheckBox.setOnCheckedChangeListener(this.checkedListener);
                    this.agreeCheckText = (TextView) findViewById(R.id.agree_check_text);
                    this.agreeCheckText.setOnClickListener(this.agreeClickListener);
                    setupAgreementText();
                    // Next button is only active once the terms are accepted
                    if (this.agreed) {
                        this.nextText.setTextColor(getResources().getColor(R.color.black_op_100));
                        this.nextIcon.setAlpha(1.0f);
                        this.termsNextButton.setEnabled(true);
                        this.termsCheckBox.setChecked(true);
                    } else {
                        this.nextText.setTextColor(getResources().getColor(R.color.black_opacity_25));
                        this.nextIcon.setAlpha(0.25f);
                        this.termsNextButton.setEnabled(false);
                    }
                    this.pageIndex = 2;
                    updateNextButtonBackground();
                    break;
            }
            return;
        }
        Toast.makeText(this, String.format(getResources().getString(R.string.no_bike_mode_in_call), getResources().getString(R.string.bike_mode_header)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after a terms layout is set, since agreement_text is looked up in the current
     * layout. The link is chosen as in BMTermsScreen: salesCodes, then countryCodes, else the
     * default, with the _text variants in bike mode for the first two.
     */
    private void setupAgreementText() {
        this.agreementText = (TextView) findViewById(R.id.agreement_text);
        this.salesCode = SemSystemProperties.get("ro.csc.sales_code");
        if (PreinstalledAppLists.salesCodes.contains(this.salesCode)) {
            if (BikeModeSettings.isBikeModeOn(this)) {
                this.agreementText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.terms_web_link_text), getResources().getString(R.string.terms_web_link_text))));
            } else {
                this.agreementText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.terms_web_link), getResources().getString(R.string.terms_web_link))));
            }
            this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (PreinstalledAppLists.countryCodes.contains(this.salesCode)) {
            if (BikeModeSettings.isBikeModeOn(this)) {
                this.agreementText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.sea_terms_web_link_text), getResources().getString(R.string.sea_terms_web_link_text))));
            } else {
                this.agreementText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.sea_terms_web_link), getResources().getString(R.string.sea_terms_web_link))));
            }
            this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Unlike BMTermsScreen, the default branch here logs no analytics event.
            this.agreementText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.terms_web_link_default), getResources().getString(R.string.terms_web_link_default))));
            this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void updateNextButtonBackground() {
        // The show_button_background setting is read as 0 when absent. Only the value 1 changes
        // the backgrounds; otherwise this method leaves them as they are.
        if (Settings.System.getInt(getApplicationContext().getContentResolver(), "show_button_background", 0) == 1) {
            if (this.welcomeNextButton != null) {
                this.welcomeNextButton.setBackground(getDrawable(R.drawable.next_button_show_button_bg));
            }
            if (this.termsNextButton != null) {
                this.termsNextButton.setBackground(getDrawable(R.drawable.next_button_show_button_bg));
            }
            if (this.disclaimerNextButton != null) {
                this.disclaimerNextButton.setBackground(getDrawable(R.drawable.next_button_show_button_bg));
            }
        }
    }
}
