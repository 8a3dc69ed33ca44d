package com.normezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;

import normezo.server.NormeZoServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Rules of the SDK's server (the stand-in at the manifest's address) run by RuleScheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * A registered screen that handles the SDK's events itself.
     */
    public static class ListenerActivity extends RegisteredActivity implements NormeZoAdvancedListener {

        final List<String> events = new ArrayList<String>();

        @Override
        public void onNormeZoEvent(NormeZoEventTypes type, Bundle bundle) {
            synchronized (events) {
                events.add(type + " " + bundle);
            }
        }
    }

    private static final long HOUR = 3600000L;

    private NormeZoServer server;

    @Before
    public void startServer() throws Exception {
        server = NormeZoServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Without its server the SDK restarts with no rules, so none of these runs on.
        NormeZo.init(RuntimeEnvironment.getApplication(), "none", "none");
    }

    @Test
    public void theServersRuleFiresOnARegisteredScreenAfterItsStepAndDelay() throws Exception {
        NormeZo.init(RuntimeEnvironment.getApplication(), NormeZoServer.APP_ID, NormeZoServer.APP_KEY);
        for (long end = System.currentTimeMillis() + 5000; ConfigStore.load((byte) 3) == null; Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        Thread.sleep(1000);

        // The rate rule's step wants one more screen shown; the scheduler takes it on its next
        // 10 s tick, and the task runs after the rule's 1 s delay and its own 2 s wait.
        ListenerActivity screen = Robolectric.buildActivity(ListenerActivity.class).setup().get();
        long shown = System.currentTimeMillis();
        List<String> events = null;
        for (long end = shown + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            synchronized (screen.events) {
                events = new ArrayList<String>(screen.events);
            }
            if (!events.isEmpty()) break;
        }
        assertEquals(Arrays.asList("REQUEST_FOR_RATE_EVENT null"), events);
        assertTrue(System.currentTimeMillis() - shown >= 3000);

        // The rate result (3, manual handling) of the rule's event, after its record's first
        // report; rate's block entry drops the feedback and share rules (code 5).
        awaitReports("101 1 3", "102 5 0", "103 5 0");
        assertEquals(Arrays.asList("101 1 0", "101 1 3"), reports(101, 101, "1"));
        // The record names the server's dialog look of the type (its conf id lands in deliveredAt).
        assertEquals(201, EventRecord.findByType(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT).getDeliveredAt());
    }

    @Test
    public void blocksDropTheRulesOfTheTypesTheyList() throws Exception {
        NormeZo.init(RuntimeEnvironment.getApplication(), NormeZoServer.APP_ID, NormeZoServer.APP_KEY);
        Robolectric.buildActivity(ListenerActivity.class).setup();
        finished(NormeZoEventTypes.REQUEST_FOR_RATE_EVENT, 60 * HOUR, NormeZoServer.APP_ID);
        finished(NormeZoEventTypes.FEEDBACK_EVENT, 400 * 24 * HOUR, NormeZoServer.APP_ID);
        finished(NormeZoEventTypes.SHARE_APP_TO_TWITTER_EVENT, 400 * 24 * HOUR, "other-app");

        // Rate's result blocks type 4 for 1 day (key 2), 5 for 2 days (3), 6 for 3 days (4), 7 for
        // 7 days (5), 8 for 14 days (6) and 9 for 30 days (7); feedback's blocks 10 and Twitter's
        // 11 for good (key 1, same app only). A share by SMS drops every other type but 4 (-1).
        JSONArray blocked = new JSONArray();
        for (int key = 2; key <= 7; key++) {
            blocked.put(block(1, key, key + 2));
        }
        blocked.put(block(2, 1, 10)).put(block(3, 1, 11)).put(block(12, -1, 4));
        JSONArray rules = new JSONArray();
        for (int type = 4; type <= 11; type++) {
            rules.put(rule(900 + type, type, 6, ">=3600"));
        }
        // Fires on the first tick: this is the SDK's first session.
        rules.put(rule(912, 12, 13, ">=1"));

        RuleScheduler scheduler = new RuleScheduler(rules, SdkController.getInstance().getActivityRef(), null,
                blocked, NormeZoServer.APP_ID);
        awaitReports("905 5 0", "911 5 0");
        scheduler.reset();
        awaitReports("904 2 0");
        assertEquals(Arrays.asList("906 4 0", "907 4 0", "908 4 0", "909 4 0", "910 4 0"), reports(900, 999, "4"));
        assertEquals(Arrays.asList("905 5 0", "911 5 0"), reports(900, 999, "5"));
        assertEquals(Arrays.asList("904 2 0"), reports(900, 999, "2"));
        assertEquals("9041:0", dataOf("904"));
    }

    /**
     * A record of the type with a finished, user-visible result of the given age.
     */
    private static void finished(NormeZoEventTypes type, long age, String appId) {
        EventRecord.save(type, SdkController.getInstance().getEventSource(), 1, null, 0, false, null, 0, null);
        EventRecord.updateResult(type, NormeZoEventResult.INTERNAL_MANUAL_HANDLING, null);
        Database.getInstance().getDatabase().execSQL("UPDATE event_record SET scheduled_at = ?, app_id = ? WHERE type_id = ?",
                new Object[] { System.currentTimeMillis() - age, appId, type.getId() });
    }

    private static JSONObject block(int from, int key, int type) throws Exception {
        return new JSONObject().put("C", from).put("A", key).put("B", new JSONArray().put(type));
    }

    private static JSONObject rule(long id, int type, int stepType, String condition) throws Exception {
        JSONObject param = new JSONObject().put("key", "condition").put("value", condition);
        JSONObject step = new JSONObject().put("stepType", stepType).put("stepLevel", 1).put("id", id * 10 + 1)
                .put("params", new JSONArray().put(param));
        return new JSONObject().put("id", id).put("eventType", type).put("delaySeconds", 60)
                .put("steps", new JSONArray().put(step));
    }

    private void awaitReports(String... expected) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (reports(0, Long.MAX_VALUE, null).containsAll(Arrays.asList(expected))) return;
        }
        assertEquals(Arrays.asList(expected), reports(0, Long.MAX_VALUE, null));
    }

    /**
     * The stand-in's reports of the app with ids in the range (and the code, when given), as "id
     * code result", ordered by id.
     */
    private List<String> reports(long from, long to, String code) {
        List<String> list = new ArrayList<String>();
        for (Map<String, String> r : server.getReports()) {
            long id = Long.parseLong(r.get("id"));
            if (NormeZoServer.APP_ID.equals(r.get("key")) && id >= from && id <= to
                    && (code == null || code.equals(r.get("code")))) {
                list.add(r.get("id") + " " + r.get("code") + " " + r.get("result"));
            }
        }
        if (code != null) {
            list = new ArrayList<String>(new TreeSet<String>(list));
        }
        return list;
    }

    private String dataOf(String id) {
        for (Map<String, String> r : server.getReports()) {
            if (id.equals(r.get("id")) && "2".equals(r.get("code"))) {
                return r.get("data");
            }
        }
        return null;
    }
}
