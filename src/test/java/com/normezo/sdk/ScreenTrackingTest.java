package com.normezo.sdk;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {

    public static class TrackedActivity extends RegisteredActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(1);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(1, new TrackedFragment()).commitNow();
        }
    }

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

    @Test
    public void registeredScreensReachTheDatabaseThroughTheWriter() throws Exception {
        // The app's Application has started the SDK (its first session).
        Robolectric.buildActivity(TrackedActivity.class).setup().pause().stop();

        String a = TrackedActivity.class.getName();
        String f = TrackedFragment.class.getName();
        // The fragment starts inside the activity's onStart, and registers its activity first.
        List<String> expected = new ArrayList<String>();
        expected.add("1 1 " + a);
        expected.add("1 1 " + f);
        expected.add("1 2 " + a);
        expected.add("1 2 " + f);
        List<String> rows = null;
        // The writer stores its queue on its own thread once a second.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            rows = screens();
            if (rows.size() >= expected.size()) break;
        }
        assertEquals(expected, rows);
    }

    private static List<String> screens() {
        List<String> rows = new ArrayList<String>();
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT session, kind, identifier FROM screen ORDER BY _id", null);
        while (c.moveToNext()) {
            rows.add(c.getString(0) + ' ' + c.getInt(1) + ' ' + c.getString(2));
        }
        c.close();
        return rows;
    }
}
