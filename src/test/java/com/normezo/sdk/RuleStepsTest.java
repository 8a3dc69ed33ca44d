/*
 * Builds each kind of rule step directly from JSON parameters and checks whether it accepts a
 * screen event, or a null event for steps that read stored data. Condition.parse turns a string
 * such as ">=2" into the comparison that each step's measured value must meet. The stored-data
 * test inits the SDK, then changes its database with raw SQL to age records or add touches and
 * custom events, and checks each step before and after.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;
import com.normezo.sdk.RuleStep.Condition;
import com.normezo.sdk.RuleStep.StepParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * What each kind of rule step measures, tested with its condition.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleStepsTest {

    public static class HomeActivity extends Activity {
    }

    /**
     * Implementing NormeZoFragment is what lets the fragment steps count this screen.
     */
    public static class TabFragment extends Fragment implements NormeZoFragment {
    }

    private static final long DAY = 86400000L;

    @Test
    public void screenStepsCountTheScreensShownAndTimeThem() throws Exception {
        // Comparisons are strict where written ("<3" rejects 3), a space after the operator is
        // accepted, and a number with no operator gives null.
        assertTrue(Condition.parse("<3").matches(2));
        assertFalse(Condition.parse("<3").matches(3));
        assertTrue(Condition.parse("<= 3").matches(3));
        assertFalse(Condition.parse("<=3").matches(4));
        assertTrue(Condition.parse("=3").matches(3));
        assertFalse(Condition.parse("=3").matches(4));
        assertTrue(Condition.parse(">3").matches(4));
        assertFalse(Condition.parse(">3").matches(3));
        assertNull(Condition.parse("3"));
        // A condition that does not parse makes the step invalid.
        assertFalse(new TypeOneStep(1, (short) 1, 1, params("{'key':'condition','value':'many'}")).isValid());

        Activity home = new HomeActivity();
        Activity other = new Activity();
        TabFragment tab = new TabFragment();
        RuleStep shown = new TypeOneStep(1, (short) 1, 1, params(cond(">=2"),
                "{'key':'screen','value':'" + HomeActivity.class.getName() + "'}"));
        // With ">=2", a null event is rejected. The first home show brings the count to 1, another
        // activity and a kind-2 event are not counted, and the second home show reaches 2.
        assertFalse(shown.accepts(null));
        assertFalse(shown.accepts(new ActivityEvent(new ScreenRef<Activity>(home), (byte) 1)));
        assertFalse(shown.accepts(new ActivityEvent(new ScreenRef<Activity>(other), (byte) 1)));
        assertFalse(shown.accepts(new ActivityEvent(new ScreenRef<Activity>(home), (byte) 2, 0)));
        assertTrue(shown.accepts(new ActivityEvent(new ScreenRef<Activity>(home), (byte) 1)));

        // This step counts only fragment shows, so an activity event is rejected and one fragment
        // show meets "=1".
        RuleStep fragments = new TypeFiveStep(5, (short) 5, 1, params(cond("=1")));
        assertFalse(fragments.accepts(new ActivityEvent(new ScreenRef<Activity>(home), (byte) 1)));
        assertTrue(fragments.accepts(new ActivityEvent(new ScreenRef<NormeZoFragment>(tab), (byte) 1)));

        // This step measures seconds from the start time of a kind-2 event to now: 59 s fails
        // ">=60", while 61 s passes for either kind of screen.
        RuleStep stay = new TypeTwoStep(2, (short) 2, 1, params(cond(">=60")));
        long now = System.currentTimeMillis();
        assertFalse(stay.accepts(new ActivityEvent(new ScreenRef<NormeZoFragment>(tab), (byte) 1)));
        assertFalse(stay.accepts(new ActivityEvent(new ScreenRef<NormeZoFragment>(tab), (byte) 2, now - 59000)));
        assertTrue(stay.accepts(new ActivityEvent(new ScreenRef<Activity>(home), (byte) 2, now - 61000)));
        // The step's data ends with the 61 seconds it measured.
        assertEquals("2:61", stay.getData());
    }

    @Test
    public void storedDataStepsReadTheSdksRecords() throws Exception {
        NormeZo.init(RuntimeEnvironment.getApplication(), "app-id", "app-key");
        long now = System.currentTimeMillis();

        // Sessions, days since the first one, seconds of this one, waiting, versions.
        // The app's Application started the first session, this init the second.
        assertTrue(new TypeThirteenStep(13, (short) 13, 1, params(cond("=2"))).accepts(null));
        RuleStep installed = new TypeFourteenStep(14, (short) 14, 1, params(cond(">=2")));
        assertFalse(installed.accepts(null));
        // Moving the first session's time back two days and a second makes the days since it reach
        // 2.
        sql("UPDATE TR9 SET d = ?", now - 2 * DAY - 1000);
        assertTrue(installed.accepts(null));
        RuleStep waiting = new TypeSixStep(6, (short) 6, 1, params(cond(">=1")));
        assertFalse(waiting.accepts(null));
        assertFalse(new TypeNineStep(9, (short) 9, 1, params(cond(">=30"))).accepts(null));
        // Waiting 1.1 s lets the seconds-based steps reach 1.
        Thread.sleep(1100);
        assertTrue(waiting.accepts(null));
        assertTrue(new TypeNineStep(9, (short) 9, 1, params(cond(">=1"))).accepts(null));
        assertTrue(new TypeFifteenStep(15, (short) 15, 1, params(cond("=1"))).accepts(null));
        assertTrue(new TypeFifteenStep(16, (short) 16, 1, params(cond("=35"))).accepts(null));

        // The rate type's record: days since it fired, since its result, versions since.
        NormeZoEventTypes rate = NormeZoEventTypes.REQUEST_FOR_RATE_EVENT;
        RuleStep fired = new TypeThreeStep(3, (short) 3, 1, params(cond(">=3")), rate);
        RuleStep result = new TypeFourStep(4, (short) 4, 1, params(cond(">=3")), rate);
        RuleStep versions = new TypeTwentyStep(20, (short) 20, 1, params(cond(">=1")), rate);
        // With no rate record yet, all three steps pass.
        assertTrue(fired.accepts(null) && result.accepts(null) && versions.accepts(null));
        EventRecord.save(rate, SdkController.getInstance().getEventSource(), 1, null, 0, false, null, 0, null);
        // Saving the record makes it fire today, so "days since fired" is 0 and versions since is
        // 0, while the result step still passes because no result is set yet.
        assertFalse(fired.accepts(null));
        assertTrue(result.accepts(null));
        assertFalse(versions.accepts(null));
        EventRecord.updateResult(rate, NormeZoEventResult.INTERNAL_ERROR, null);
        assertFalse(result.accepts(null));
        // Moving both times back four days and the version back by one gives 4 ≥ 3 days and 1 ≥ 1
        // version, so all three pass.
        sql("UPDATE event_record SET created_at = ?, scheduled_at = ?, version = version - 1", now - 4 * DAY, now - 4 * DAY);
        assertTrue(fired.accepts(null) && result.accepts(null) && versions.accepts(null));

        // The session's touches and custom events.
        String session = SdkController.getInstance().getSessionId();
        PairRule touches = new PairRule(18, (short) 18, 1, params(cond(">=1"),
                "{'key':'first','column':'identifier','value':'Home'}", "{'key':'second','column':'view_id','value':'ok'}"));
        ResultRule custom = new ResultRule(19, (short) 19, 1, params(cond(">=1"),
                "{'key':'label','column':'label','value':'buy'}", "{'key':'result','column':'result_id','id':1}"));
        // Without its first and second parameters, a pair step is invalid.
        assertFalse(new PairRule(18, (short) 18, 1, params(cond(">=1"))).isValid());
        assertFalse(touches.accepts(null));
        assertFalse(custom.accepts(null));
        sql("INSERT INTO touch (session, event_id, kind, ts, identifier) VALUES (?, 'e1', 1, 0, 'Home')", session);
        // The touch and its view entry are linked by event id "e1", which is how the pair step
        // matches "Home" with view "ok".
        sql("INSERT INTO touch_log (event_id, view_id, view_class) VALUES ('e1', 'ok', 'Button')");
        sql("INSERT INTO custom_event (session, result_id, label, ts, identifier, event_id) VALUES (?, 2, 'buy', 0, 'x', 'e2')", session);
        assertTrue(touches.accepts(null));
        // A custom event labelled "buy" does not count while its result_id is 2 and the step asks
        // for 1.
        assertFalse(custom.accepts(null));
        sql("UPDATE custom_event SET result_id = 1");
        assertTrue(custom.accepts(null));
    }

    static String cond(String condition) {
        return "{'key':'condition','value':'" + condition + "'}";
    }

    /**
     * Parameters are keyed by their "key" field, so a repeated key keeps the last one given, and
     * org.json accepts the single-quoted strings.
     */
    static Map<String, StepParam> params(String... json) throws Exception {
        Map<String, StepParam> params = new HashMap<String, StepParam>();
        for (String j : json) {
            StepParam p = new StepParam(new JSONObject(j));
            params.put(p.getKey(), p);
        }
        return params;
    }

    private static void sql(String sql, Object... args) {
        Database.getInstance().getDatabase().execSQL(sql, args);
    }
}
