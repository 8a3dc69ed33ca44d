/*
 * Runs the SDK's prompt activity under Robolectric and checks what it shows, which intent each
 * button starts, which result lands in the type's EventRecord, and which reports reach the local
 * server. Some tests start the server and init the SDK with its id, then wait for its config,
 * while the share test builds a rule and runs its task directly. Prompts are either started by the
 * SDK through a registered screen or built from the controller's createIntent after a record is
 * saved. After each test, stopServer re-inits the SDK with no server and waits so that queued
 * writes settle.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.normezo.R;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventSubResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;
import com.normezo.view.base.NormeZoActivity;
import com.tallelio.wallpapers.hd.Phone;

import normezo.server.NormeZoServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The SDK's prompt: a rule's event shown over the app's screen, and what each choice in it does.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This stays null in tests that never call startSdk, so stopServer then skips the stop and the
     * re-init.
     */
    private NormeZoServer server;

    /**
     * Starts the SDK's server and the SDK with the server's rules and dialog looks.
     */
    private void startSdk() throws Exception {
        server = NormeZoServer.start();
        NormeZo.init(app, NormeZoServer.APP_ID, NormeZoServer.APP_KEY);
        // Polls every 50 ms until ConfigStore has an entry for key 3, and fails once 5 s have
        // passed.
        for (long end = System.currentTimeMillis() + 5000; ConfigStore.load((byte) 3) == null; Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        Thread.sleep(1000);
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
            // Without its server the SDK restarts with no rules, so none of these runs on.
            NormeZo.init(app, "none", "none");
        }
        // The SDK's writer stores its queue once a second: the last screen records reach this
        // test's database, not the next test's.
        Thread.sleep(1500);
    }

    @Test
    public void theServersRuleShowsItsPromptOverTheScreenAndKeepsTheChoice() throws Exception {
        startSdk();
        Phone phone = new Phone();
        phone.start(new Intent(app, RegisteredActivity.class));
        // The prompt only appears once the SDK's rule has fired on the registered screen, so this
        // waits up to 30 s.
        NormeZoActivity prompt = phone.waitFor(NormeZoActivity.class, 30000);

        // The rate rule's prompt, in the stand-in's look for rate: style 2 (no icons), 3 buttons.
        assertEquals(Arrays.asList("Enjoying the app?",
                "Would you take a moment to rate it? Thanks for your support!", "Rate it now",
                "It needs improvement", "Remind me later", "Powered by NormeZo"), Phone.visibleTexts(prompt));
        assertNull(prompt.findViewById(R.id.normeZoOption1BtnIcn));
        // The record already reads DISPLAYED while the prompt is still open, before any choice is
        // made.
        assertEquals(NormeZoEventResult.DISPLAYED, resultOf(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT));

        prompt.findViewById(R.id.normeZoOption1Btn).performClick();
        // Robolectric does not launch the started activity, so the intent is taken from the
        // application's queue of started intents.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.tallelio.wallpapers.hd"), store.getData());
        assertTrue(prompt.isFinishing());
        assertEquals(NormeZoEventResult.RATE_APP, resultOf(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT));
        // Each report is read as "id code result": rule 101 with code 1 reports result 1 when
        // shown and result 4 after the choice.
        awaitReports("101 1 1", "101 1 4");

        // The choice starts rate's block: in the next session the feedback and share rules are
        // dropped for it (code 4).
        NormeZo.init(app, NormeZoServer.APP_ID, NormeZoServer.APP_KEY);
        // Calling init again starts a new session, which is when the kept choice takes effect.
        awaitReports("102 4 0", "103 4 0");
    }

    @Test
    public void eachChoiceSendsItsIntentAndKeepsItsResult() throws Exception {
        startSdk();
        NormeZoEventTypes rate = NormeZoEventTypes.REQUEST_FOR_RATE_EVENT;
        // The rate prompt's second button opens a chooser that wraps the mail intent, with no
        // package set on it.
        Intent mail = choose(rate, null, R.id.normeZoOption2Btn, NormeZoEventResult.NEEDS_IMPROVEMENT);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("Send mail using…", mail.getStringExtra(Intent.EXTRA_TITLE));
        assertMail(null, "What could be better", (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT));
        // "Remind me later" starts no activity, so choose returns null.
        assertNull(choose(rate, null, R.id.normeZoOption3Btn, NormeZoEventResult.REMIND_LATER));

        // Feedback goes to the event's mail app; the stand-in's look for it has 2 buttons.
        NormeZoEventTypes feedback = NormeZoEventTypes.FEEDBACK_EVENT;
        Bundle gmail = new Bundle();
        // Passing a package in the bundle makes the feedback mail go straight to that app, so its
        // intent carries the package and is not wrapped in a chooser.
        gmail.putString(NormeZoGeneralCons.INTENT_APP_PACKAGE_NAME_PARAM, "com.google.android.gm");
        assertMail("com.google.android.gm", "What I like",
                choose(feedback, gmail, R.id.normeZoOption1Btn, NormeZoEventResult.LEAVE_FEEDBACK));
        assertMail("com.google.android.gm", "What could be better",
                choose(feedback, gmail, R.id.normeZoOption2Btn, NormeZoEventResult.LEAVE_NEGATIVE_FEEDBACK));

        // The feedback prompt is shown again to test the two exits that are not buttons.
        NormeZoActivity prompt = show(feedback, gmail);
        assertEquals(Arrays.asList("How are we doing?", "Tell us what you like and what we could do better.",
                "I like it", "Something is wrong", "Powered by NormeZo"), Phone.visibleTexts(prompt));
        // The watermark opens a web link whose parameters name the app's package, the event type
        // and the tapped look, and the prompt stays open.
        prompt.findViewById(R.id.normeZoPoweredByWatermarkContainer).performClick();
        assertEquals(Uri.parse("https://www.normezo.com/?utm_source=sdk&utm_medium=com.tallelio.wallpapers.hd"
                + "&utm_campaign=FEEDBACK_EVENT&utm_content=tap_reason_two_btn_style1_dialog"),
                shadowOf(app).getNextStartedActivity().getData());
        assertFalse(prompt.isFinishing());
        // Back closes the prompt and stores REMIND_LATER, the same result as the third rate
        // button.
        prompt.onBackPressed();
        assertTrue(prompt.isFinishing());
        assertEquals(NormeZoEventResult.REMIND_LATER, resultOf(feedback));
    }

    @Test
    public void aShareGoesToTheChosenAppWithItsImageAndNothingShowsWithoutTheApp() throws Exception {
        // The app's own SDK start, without the server: no rules run, and the link is the tracking one.
        Robolectric.buildActivity(RegisteredActivity.class).setup();
        NormeZoEventTypes whatsApp = NormeZoEventTypes.SHARE_APP_TO_WHATSAPP_EVENT;
        JSONObject rule = new JSONObject().put("id", 301).put("eventType", whatsApp.getId()).put("F", 3)
                .put("H", "http://127.0.0.1:18090/none.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The image file is written into the SDK's cache directory beforehand, and the share
        // intent below must carry exactly this file's Uri.
        File image = new File(CacheDirProvider.getCacheDir(), "normezo_share_img_3.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[] { 1, 2, 3 });
        out.close();

        // The task runs on the test thread, not through the scheduler, so its effects can be
        // checked right after.
        new NormeZoEventTask(EventRule.EventRuleFactory.create(rule)).run();
        // With the target package not installed, no prompt starts, and the record gets
        // INTERNAL_ERROR with the missing-package sub-result.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(NormeZoEventResult.INTERNAL_ERROR, resultOf(whatsApp));
        assertEquals(NormeZoEventSubResult.ERROR_APP_PACKAGE_DOESNT_EXIST,
                EventRecord.findByType(whatsApp).getSubResult());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.whatsapp";
        // Installing the package in the shadow package manager lets the second run of the same
        // rule go ahead.
        shadowOf(app.getPackageManager()).installPackage(installed);
        new NormeZoEventTask(EventRule.EventRuleFactory.create(rule)).run();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NormeZoActivity.class.getName(), shown.getComponent().getClassName());
        // The prompt is built from the intent the task started, so it gets that task's bundle.
        NormeZoActivity prompt = Robolectric.buildActivity(NormeZoActivity.class, shown).setup().get();
        assertEquals(Arrays.asList("Share the app", "Tell your friends about the app.", "Share now", "Send feedback",
                "Not now", "Powered by NormeZo"), Phone.visibleTexts(prompt));
        prompt.findViewById(R.id.normeZoOption1Btn).performClick();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Check out #WallpapersHD for #Android http://"));
        assertEquals("image/png", share.getType());
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(NormeZoEventResult.SHARE_APP, resultOf(whatsApp));

        // The second option is chosen with the bundle from the started intent, so it sees the same
        // event data as the shown prompt.
        Intent mail = choose(whatsApp, shown.getBundleExtra(NormeZoGeneralCons.INTENT_BUNDLE_PARAM),
                R.id.normeZoOption2Btn, NormeZoEventResult.LEAVE_FEEDBACK);
        assertMail(null, "Feedback", (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    private NormeZoActivity show(NormeZoEventTypes type, Bundle bundle) {
        // A record is saved first so that the prompt's choice has a row of this type to update and
        // resultOf has one to read.
        EventRecord.save(type, SdkController.getInstance().getEventSource(), 1, null, 0, false, null, 0, null);
        return Robolectric.buildActivity(NormeZoActivity.class, SdkController.getInstance().createIntent(type, bundle))
                .setup().get();
    }

    /**
     * Shows the type's prompt and clicks the button: the prompt closes with the result kept, and
     * the intent it sent (or null) is returned.
     */
    private Intent choose(NormeZoEventTypes type, Bundle bundle, int button, NormeZoEventResult result) {
        NormeZoActivity prompt = show(type, bundle);
        prompt.findViewById(button).performClick();
        // Every button checked here finishes the prompt.
        assertTrue(prompt.isFinishing());
        assertEquals(result, resultOf(type));
        // This returns the next started intent, or null when the click started none.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertMail(String packageName, String subject, Intent mail) {
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals(packageName, mail.getPackage());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static NormeZoEventResult resultOf(NormeZoEventTypes type) {
        return EventRecord.findByType(type).getResult();
    }

    /**
     * Polls every 50 ms for up to 10 s, rebuilding the list each pass. It returns once every
     * expected report is present, in any order and with other reports allowed, and on timeout it
     * fails with the full list in the message.
     */
    private void awaitReports(String... expected) throws Exception {
        List<String> reports = new ArrayList<String>();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            reports.clear();
            for (Map<String, String> r : server.getReports()) {
                reports.add(r.get("id") + " " + r.get("code") + " " + r.get("result"));
            }
            if (reports.containsAll(Arrays.asList(expected))) return;
        }
        assertEquals(Arrays.asList(expected), reports);
    }
}
