/*
 * Drives SupportDialog's form in a real activity under Robolectric. Each case fills the name,
 * e-mail and message fields and calls send with a bare AlertDialog, and the toast that send shows
 * must match the string for the check expected to fail. All cases reuse one view, so every row
 * sets all three fields and nothing carries over from the previous case.
 */
package com.tallelio.wallpapers.hd.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tallelio.wallpapers.hd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J43's checks: the form is sent only with a name, a valid e-mail and a message, and the first
 * field that fails is named.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportDialogTest {

    @Test
    public void aFormWithoutANameAValidEmailOrAMessageIsNotSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SupportDialog support = new SupportDialog();
        View form = support.getView(activity);
        // Each row holds name, e-mail, message and the expected toast. The first row fails all
        // three checks but expects only the name message, so the name is checked first and the
        // first failure alone is reported. "ann@example" has a name but no dotted domain, and it
        // is expected to fail the e-mail check.
        String[][] cases = {
                {"", "not an e-mail", "", activity.getString(R.string.check_name)},
                {"Ann", "ann@example", "Hi", activity.getString(R.string.check_email)},
                {"Ann", "ann@example.com", "", activity.getString(R.string.check_message)}};
        for (String[] fields : cases) {
            ((EditText) form.findViewById(R.id.name)).setText(fields[0]);
            ((EditText) form.findViewById(R.id.email)).setText(fields[1]);
            ((EditText) form.findViewById(R.id.message)).setText(fields[2]);
            // The dialog passed here is created but never shown, so any dialog found in the shown
            // list afterwards would have come from send itself.
            support.send(new AlertDialog.Builder(activity).create());
            assertEquals(fields[3], ShadowToast.getTextOfLatestToast());
        }
        // No "sending" progress was shown, so nothing was sent.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
