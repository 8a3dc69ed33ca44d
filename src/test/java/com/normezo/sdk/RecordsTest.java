/*
 * Writes records through the same steps EventWriter uses (set the session, dispatch, bind a
 * compiled statement, insert), then checks how each record type loads by session and page and how
 * saveAll deletes them. It also checks that CounterRecord's sequence moves up with each store, and
 * that EventRecord keeps one row per type whose result and times change through updateResult.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteStatement;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;
import com.normezo.sdk.NormeZoCustomEvent.NormeZoCustomEventResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

/**
 * Save and load rules of the stored records, written the way EventWriter writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * This source is shared by the counter and event-record tests.
     */
    private final EventSource source = new EventSource("app-id", "pkg", 3, 1000L);

    @Before
    public void openDatabase() {
        // Each test gets a fresh Robolectric application, so the database is opened against it
        // before every test.
        Database.init(RuntimeEnvironment.getApplication());
    }

    private static void write(PendingWrite w, String sql) {
        SQLiteStatement st = Database.getInstance().getDatabase().compileStatement(sql);
        // Every record is written under session "s1", which the load calls below query by.
        w.setSessionId("s1");
        w.dispatch();
        // bindStatement must report success, or the insert would run with unbound values.
        assertTrue(w.bindStatement(st));
        Database.getInstance().executeInsert(st);
        st.close();
    }

    @Test
    public void touchIsStoredWithTheViewsUnderItAndDeletedWithThem() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView child = new TextView(RuntimeEnvironment.getApplication());
        root.addView(child, new FrameLayout.LayoutParams(50, 50));
        root.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 100, 100);
        // The point (10, 10) lies inside both the 100×100 root and the 50×50 child laid out at its
        // top-left corner, so two views are found under it.
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        write(new TouchRecord(new Identifier(Activity.class), (byte) 1, ev, new WeakReference<View>(root)),
                SqlQueries.TOUCH_WRITE);

        TouchRecord[] loaded = TouchRecord.loadRecent("s1", 10, 0);
        assertEquals(1, loaded.length);
        assertEquals(2, loaded[0].getEvents().length);
        // Loading is filtered by session, so "s2" finds nothing.
        assertEquals(0, TouchRecord.loadRecent("s2", 10, 0).length);

        assertTrue(TouchRecord.saveAll(loaded));
        assertEquals(0, TouchRecord.loadRecent("s1", 10, 0).length);
        // Deleting a touch also removes its view entries in TouchLog, which are keyed by its
        // eventId.
        assertEquals(0, TouchLog.loadFor(loaded[0].eventId).length);
    }

    @Test
    public void customEventsAreLoadedPageByPageAndDeletedById() {
        write(new CustomEventRecord(new Identifier("Screen"), 5L, null), SqlQueries.CUSTOM_EVENT_WRITE);
        write(new CustomEventRecord(new Identifier("Screen"), 6L, "bought", NormeZoCustomEventResult.SUCCESS),
                SqlQueries.CUSTOM_EVENT_WRITE);

        // The arguments are session, count and offset. Offset 1 with count 1 gives the second
        // record written, so pages run in write order.
        CustomEventRecord[] second = CustomEventRecord.queryRecent("s1", 1, 1);
        assertEquals(1, second.length);
        assertEquals("bought", second[0].getLabel());
        assertEquals(NormeZoCustomEventResult.SUCCESS, second[0].getResult());
        CustomEventRecord[] first = CustomEventRecord.queryRecent("s1", 1, 0);
        assertNull(first[0].getLabel());
        // A record written without a result reads back as NONE, and its null label stays null.
        assertEquals(NormeZoCustomEventResult.NONE, first[0].getResult());

        // saveAll deletes only the records passed to it, so one of the two remains.
        assertTrue(CustomEventRecord.saveAll(first));
        assertEquals(1, CustomEventRecord.queryRecent("s1", 10, 0).length);
    }

    @Test
    public void counterCountsEachStore() {
        // The app's Application has already stored the SDK's first start.
        long first = CounterRecord.nextSequence();
        CounterRecord.store(source);
        assertEquals(first + 1, CounterRecord.nextSequence());
        CounterRecord.store(source);
        assertEquals(first + 2, CounterRecord.nextSequence());
    }

    @Test
    public void eventRecordKeepsOneRowPerTypeAndStoresItsResult() {
        Identifier screen = new Identifier("Screen");
        // The array of longs comes back as recipient ids, the seventh argument as deliveredAt, and
        // scheduledAt stays 0 until a result is set.
        EventRecord.save(NormeZoEventTypes.FEEDBACK_EVENT, source, 7L, screen, 42L, true, null, 0, new long[] { 5, 12 });
        EventRecord r = EventRecord.findByType(NormeZoEventTypes.FEEDBACK_EVENT);
        assertArrayEquals(new long[] { 5, 12 }, r.getRecipientIds());
        assertEquals(42L, r.getDeliveredAt());
        assertEquals(0L, r.getScheduledAt());

        // A second save of the same type replaces the row, so its null recipient ids and new label
        // and extra data are what load back.
        EventRecord.save(NormeZoEventTypes.FEEDBACK_EVENT, source, 8L, screen, 43L, false, "pkg", 1, null, "u");
        assertEquals(1, EventRecord.loadAll().length);
        r = EventRecord.findByType(NormeZoEventTypes.FEEDBACK_EVENT);
        assertEquals(8L, r.getSessionId());
        assertEquals("pkg", r.getLabel());
        assertEquals("u", r.getExtraData());
        assertNull(r.getRecipientIds());
        // loadActive gives null, not an empty array, while no record has a result.
        assertNull(EventRecord.loadActive());

        assertTrue(EventRecord.updateResult(NormeZoEventTypes.FEEDBACK_EVENT, NormeZoEventResult.DISPLAYED, null));
        r = EventRecord.loadActive()[0];
        assertEquals(NormeZoEventResult.DISPLAYED, r.getResult());
        // Setting a result stamps scheduledAt and makes the record active, and getLatestSentAt for
        // its session then returns a time.
        assertTrue(r.getScheduledAt() > 0);
        assertTrue(EventRecord.getLatestSentAt(8L) > 0);
    }
}
