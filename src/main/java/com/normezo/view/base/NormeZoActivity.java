/*
 * Reads the event type and bundle from the starting intent, closes at once when the type is
 * unknown, and otherwise fills the configured layout. The texts, icons and results for the type
 * are held in arrays parallel to the button ids, so each button index stands for one option. A tap
 * or back press goes through choose, which reports the result, launches the matching intent and
 * finishes. DISPLAYED is reported only on the first creation, not on a recreation.
 */
package com.normezo.view.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normezo.R;
import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;
import com.normezo.sdk.NormeZoGeneralCons;

import java.io.File;

/**
 * The SDK's dialog: the prompt of the event type it is started with (rate the app, send feedback,
 * share the app), in the look the SDK's configuration gives that type. Its showing and the user's
 * choice are reported to the SDK; a choice opens what it names and closes the dialog.
 */
public class NormeZoActivity extends Activity {

    /**
     * These three arrays run parallel by index with the texts, icons and results arrays in
     * onCreate. Only two icon ids exist, so the third option never has an icon.
     */
    private static final int[] BUTTONS = { R.id.normeZoOption1Btn, R.id.normeZoOption2Btn, R.id.normeZoOption3Btn };
    private static final int[] BUTTON_TEXTS = { R.id.normeZoOption1BtnTxt, R.id.normeZoOption2BtnTxt,
            R.id.normeZoOption3BtnTxt };
    private static final int[] BUTTON_ICONS = { R.id.normeZoOption1BtnIcn, R.id.normeZoOption2BtnIcn };

    /**
     * Set in onCreate from the intent's id; every later method relies on it being non-null.
     */
    private NormeZoEventTypes type;

    /**
     * The event's bundle: the chosen app's package, and for a share its text and image; null for
     * a rate event.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0. Any id that getById cannot map gives null, and the dialog
        // then closes below without reporting anything.
        type = NormeZoEventTypes.getById(getIntent().getIntExtra(NormeZoGeneralCons.INTENT_EVENT_TYPE_PARAM, 0));
        bundle = getIntent().getBundleExtra(NormeZoGeneralCons.INTENT_BUNDLE_PARAM);
        if (type == null) {
            finish();
            return;
        }
        // The layout must be set before any findViewById call, since every view below is looked up
        // in it.
        setContentView(NormeZo.getDialogLayout(type));

        // Texts and art of the type; the options in button order (a 2-button look shows the first
        // two), and an icon for each of the first two.
        int title;
        int secondary;
        int image;
        int[] texts;
        int[] icons;
        NormeZoEventResult[] results;
        // The last branch covers every type other than rate and feedback, so it serves the share
        // types, whose first icon depends on the type's target app.
        if (type == NormeZoEventTypes.REQUEST_FOR_RATE_EVENT) {
            title = R.string.tap_reason_rate_dialog_main_title_text;
            secondary = R.string.tap_reason_rate_dialog_secondary_title_text;
            image = R.drawable.tap_reason_rate_stars;
            texts = new int[] { R.string.tap_reason_rate_dialog_rate_app, R.string.tap_reason_rate_dialog_needs_improvement,
                    R.string.tap_reason_rate_dialog_remind_later_option };
            icons = new int[] { R.drawable.tap_reason_google_play, R.drawable.tap_reason_feedback_4 };
            results = new NormeZoEventResult[] { NormeZoEventResult.RATE_APP, NormeZoEventResult.NEEDS_IMPROVEMENT,
                    NormeZoEventResult.REMIND_LATER };
        } else if (type == NormeZoEventTypes.FEEDBACK_EVENT) {
            title = R.string.tap_reason_feedback_dialog_main_title_text;
            secondary = R.string.tap_reason_feedback_dialog_secondary_title_text;
            image = R.drawable.tap_reason_feedback_4;
            texts = new int[] { R.string.tap_reason_feedback_dialog_leave_feedback,
                    R.string.tap_reason_feedback_dialog_leave_negative_feedback,
                    R.string.tap_reason_feedback_dialog_remind_later_option };
            icons = new int[] { R.drawable.tap_reason_pink_heart, R.drawable.tap_reason_feedback_4 };
            results = new NormeZoEventResult[] { NormeZoEventResult.LEAVE_FEEDBACK,
                    NormeZoEventResult.LEAVE_NEGATIVE_FEEDBACK, NormeZoEventResult.REMIND_LATER };
        } else {
            title = R.string.tap_reason_share_app_main_title_text;
            secondary = R.string.tap_reason_share_app_secondary_title_text;
            image = R.drawable.tap_reason_pink_heart;
            texts = new int[] { R.string.tap_reason_share_app_option_btn, R.string.tap_reason_share_app_leave_feedback,
                    R.string.tap_reason_share_app_remind_later_option_btn };
            // appIcon gives 0 for apps without a bundled drawable, and the loop below hides the
            // icon in that case.
            icons = new int[] { appIcon(type.getAppType()), R.drawable.tap_reason_feedback_4 };
            results = new NormeZoEventResult[] { NormeZoEventResult.SHARE_APP, NormeZoEventResult.LEAVE_FEEDBACK,
                    NormeZoEventResult.REMIND_LATER };
        }
        ((TextView) findViewById(R.id.normeZoMainHeaderTxt)).setText(title);
        ((TextView) findViewById(R.id.normeZoSecondaryHeaderTxt)).setText(secondary);
        ((ImageView) findViewById(R.id.normeZoTopImg)).setImageResource(image);
        // texts and results hold three entries each, so every index of BUTTONS is valid for them.
        for (int i = 0; i < BUTTONS.length; i++) {
            View button = findViewById(BUTTONS[i]);
            // A two-button layout has no third button view, so that index is skipped. Its text,
            // icon and listener are then never touched.
            if (button == null) {
                continue;
            }
            ((TextView) findViewById(BUTTON_TEXTS[i])).setText(texts[i]);
            // The index check keeps icons, which holds two entries, from being read for the third
            // button.
            ImageView icon = i < BUTTON_ICONS.length ? (ImageView) findViewById(BUTTON_ICONS[i]) : null;
            if (icon != null) {
                // Twitter has no icon of its own.
                if (icons[i] != 0) {
                    icon.setImageResource(icons[i]);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            // A final copy lets the anonymous listener capture this iteration's result.
            final NormeZoEventResult result = results[i];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(result);
                }
            });
        }
        // The link is built from the format constant with the package, the type's enum name and
        // the entry name of the layout in use.
        findViewById(R.id.normeZoPoweredByWatermarkContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                        NormeZoGeneralCons.POWERED_BY_WATERMARK_ACTION_URL_FORMAT, getPackageName(), type.name(),
                        getResources().getResourceEntryName(NormeZo.getDialogLayout(type))))));
            }
        });
        // savedInstanceState is non-null only when the activity is recreated, for example after a
        // rotation. This guard keeps DISPLAYED to a single report per showing.
        if (savedInstanceState == null) {
            NormeZo.reportResult(type, NormeZoEventResult.DISPLAYED);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is treated as a remind-later choice, so it is reported and the dialog closes like a
        // button tap.
        choose(NormeZoEventResult.REMIND_LATER);
    }

    /**
     * Reports the choice, opens what it names and closes the dialog.
     */
    private void choose(NormeZoEventResult result) {
        // The result is reported before anything is launched. A missing handler does not undo the
        // report, because open only logs the failure.
        NormeZo.reportResult(type, result);
        switch (result) {
            case RATE_APP:
                open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case NEEDS_IMPROVEMENT:
            case LEAVE_NEGATIVE_FEEDBACK:
                open(mail(R.string.tap_reason_feedback_send_email_negative_feedback));
                break;
            case LEAVE_FEEDBACK:
                open(mail(type == NormeZoEventTypes.FEEDBACK_EVENT
                        ? R.string.tap_reason_feedback_send_email_positive_feedback
                        : R.string.tap_reason_feedback_send_email_general_feedback));
                break;
            case SHARE_APP:
                open(share());
                break;
            // DISPLAYED and REMIND_LATER launch nothing and only close the dialog.
            default:
                break;
        }
        // The dialog closes after every choice, whether or not an activity was started.
        finish();
    }

    /**
     * An e-mail with the subject, in the feedback event's mail app; other events let the user
     * pick one.
     */
    private Intent mail(int subject) {
        // SENDTO with a bare mailto URI limits the handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(subject));
        // Only the feedback event with a bundle targets one app directly. Every other case wraps
        // the intent in a chooser with its own title.
        if (type == NormeZoEventTypes.FEEDBACK_EVENT && bundle != null) {
            intent.setPackage(bundle.getString(NormeZoGeneralCons.INTENT_APP_PACKAGE_NAME_PARAM));
            return intent;
        }
        return Intent.createChooser(intent, getString(R.string.tap_reason_feedback_send_mail_using_app));
    }

    /**
     * The share text, and the image when the event has one, sent to the event's app.
     */
    private Intent share() {
        // The bundle is read without a check, so this relies on share events carrying one, as the
        // field comment says.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(bundle.getString(NormeZoGeneralCons.INTENT_APP_PACKAGE_NAME_PARAM));
        intent.putExtra(Intent.EXTRA_TEXT, bundle.getString(NormeZoGeneralCons.INTENT_TEXT_TO_SHARE_PARAM));
        String img = bundle.getString(NormeZoGeneralCons.INTENT_IMG_TO_SHARE_PARAM);
        // With an image path, the image is sent as a PNG stream through a file URI. Without one,
        // only the text is sent, as plain text.
        if (img != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(img)));
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    /**
     * A missing handler is logged with the intent and swallowed, so the caller carries on and the
     * dialog still finishes.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("NormeZo", intent.toString(), e);
        }
    }

    /**
     * Maps the share target to its bundled icon. Any app type not listed returns 0, which the
     * button loop reads as "no icon".
     */
    private static int appIcon(NormeZoGeneralCons.NormeZoAppType app) {
        switch (app) {
            case FACEBOOK:
                return R.drawable.tap_reason_facebook_6;
            case WHATSAPP:
                return R.drawable.tap_reason_whatsapp_3;
            case WECHAT:
                return R.drawable.tap_reason_wechat_2;
            case KAKAO:
                return R.drawable.tap_reason_kakao_2;
            case VK:
                return R.drawable.tap_reason_vk_3;
            case KIK:
                return R.drawable.tap_reason_kik_1;
            case LINE:
                return R.drawable.tap_reason_line_2;
            case VIBER:
                return R.drawable.tap_reason_viber_1;
            case SMS:
                return R.drawable.tap_reason_sms_1;
            case HANGOUTS:
                return R.drawable.tap_reason_google_hangouts_1;
            default:
                return 0;
        }
    }
}
