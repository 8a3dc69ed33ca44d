/*
 * Robolectric tests that check screens and touches registered with the SDK end up as rows in its
 * database. The activities and the fragment register in onStart and unregister in onStop, so
 * driving an activity through its lifecycle produces the rows. The SDK's writer stores rows on its
 * own thread, so written polls the database until the expected number of rows is there. rows turns
 * each result row into one string of its columns joined by spaces, which keeps the assertions to
 * plain list comparisons.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {

    /**
     * Hosts a TrackedFragment in a container made in onCreate. commitNow adds the fragment before
     * onCreate returns, so the fragment is already attached when the activity starts.
     */
    public static class TrackedActivity extends RegisteredActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The add(1, ...) call below finds its container by this id.
            root.setId(1);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(1, new TrackedFragment()).commitNow();
        }
    }

    /**
     * Registers with the SDK on each start and unregisters on each stop, passing its host activity
     * each time.
     */
    public static class TrackedFragment extends Fragment implements NormeZoFragment {
        @Override
        public void onStart() {
            super.onStart();
            NormeZo.registerFragment(this, getActivity());
        }

        @Override
        public void onStop() {
            super.onStop();
            NormeZo.unRegisterFragment(this, getActivity());
        }
    }

    /**
     * One setup() followed by pause() and stop() gives each of the activity and the fragment one
     * row of each kind.
     */
    @Test
    public void registeredScreensReachTheDatabaseThroughTheWriter() throws Exception {
        // The app's Application has started the SDK (its first session).
        Robolectric.buildActivity(TrackedActivity.class).setup().pause().stop();

        String a = TrackedActivity.class.getName();
        String f = TrackedFragment.class.getName();
        // The fragment starts inside the activity's onStart, and registers its activity first.
        List<String> expected = new ArrayList<String>();
        // Both kind 1 rows come before both kind 2 rows, matching setup() before stop(), and in
        // each pair the activity's row precedes its fragment's.
        expected.add("1 1 " + a);
        expected.add("1 1 " + f);
        expected.add("1 2 " + a);
        expected.add("1 2 " + f);
        // ORDER BY _id keeps the rows in the order they were written, and written waits for all
        // four.
        assertEquals(expected, written(expected.size(), "SELECT session, kind, identifier FROM screen ORDER BY _id"));
    }

    public static class TouchedActivity extends RegisteredActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            Button ok = new Button(this);
            ok.setId(android.R.id.button1);
            // The 200 by 100 size makes an offset of 50 in each direction land inside the button.
            root.addView(ok, new FrameLayout.LayoutParams(200, 100));
            setContentView(root);
        }
    }

    @Test
    public void touchesOnARegisteredWindowReachTheDatabaseAndTheTouchSteps() throws Exception {
        ActivityController<TouchedActivity> controller = Robolectric.buildActivity(TouchedActivity.class).setup();
        TouchedActivity activity = controller.get();
        // Runs pending main-thread work before the button's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        View ok = activity.findViewById(android.R.id.button1);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        // Offsets from the button's top-left corner in window coordinates: a button at (0, 0) is
        // pressed at (50, 50).
        float x = at[0] + 50;
        float y = at[1] + 50;
        View window = activity.getWindow().getDecorView();
        // Dispatching to the decor view goes through the window's callback, which the SDK holds
        // while the activity is registered (see the check after stop).
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        // Limits the query to this run's session, so rows from other sessions can't match.
        String session = SdkController.getInstance().getSessionId();
        String sql = "SELECT touch.kind FROM touch JOIN touch_log ON touch.event_id = touch_log.event_id "
                + "WHERE touch.session = ? AND touch.identifier = ? AND touch_log.view_id = 'button1' ORDER BY touch._id";
        // The press and the finished touch, each with the button among the views under it.
        assertEquals(Arrays.asList("0", "1"), written(2, sql, session, TouchedActivity.class.getName()));
        PairRule taps = new PairRule(18, (short) 18, 1, RuleStepsTest.params(RuleStepsTest.cond("=1"),
                "{'key':'first','column':'identifier','value':'" + TouchedActivity.class.getName() + "'}",
                "{'key':'second','column':'view_id','value':'button1'}"));
        // The rule's two parameters name this activity and the button's view id, and it is
        // expected to accept once the touch rows above are stored.
        assertTrue(taps.accepts(null));

        // Once it stops, the window has its own callback back.
        controller.pause().stop();
        assertSame(activity, activity.getWindow().getCallback());
        // Its stop is written here, not into the next test's database.
        written(2, "SELECT kind FROM screen");
    }

    /**
     * The rows of a query, each as its columns joined by spaces, once there are count of them or
     * after 5 s: the writer stores its queue on its own thread once a second.
     */
    private static List<String> written(int count, String sql, String... args) throws InterruptedException {
        // The first query runs before any sleep, so a result that is already complete returns at
        // once.
        List<String> rows = rows(sql, args);
        // After 5 s the loop ends with whatever rows exist, and the caller's assertion then shows
        // the shorter list.
        for (long end = System.currentTimeMillis() + 5000; rows.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            rows = rows(sql, args);
        }
        return rows;
    }

    private static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<String>();
        // The args fill the query's ? placeholders in order; with no args the query has none to
        // fill.
        Cursor c = Database.getInstance().getDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder(c.getString(0));
            // Columns from index 1 on follow the first, each after a single space, giving for
            // example "1 1 " and then the class name.
            for (int i = 1; i < c.getColumnCount(); i++) {
                row.append(' ').append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }
}
