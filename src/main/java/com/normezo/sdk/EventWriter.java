/*
 * Batches queued record writes into the database on a single background thread. Callers enqueue
 * writes, and a timer runs this object every second. Each run drains up to 1000 writes, stamps
 * them with the current session id, keeps the valid ones, groups them by type and writes each
 * group with that type's statement inside one transaction. The timer cancels itself once the queue
 * is empty and the SDK is not running, and setActive restarts it. scheduledFuture is shared
 * between the timer thread and callers and is only read or written under this object's lock.
 */
package com.normezo.sdk;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Event writer class puts pending writes to database
 */
final class EventWriter implements Runnable {

    /**
     * Unbounded queue filled by enqueue from any thread and drained only by run.
     */
    private LinkedBlockingQueue<PendingWrite> queue = null;
    /**
     * Not read by run; the timer stops on the SDK's running state, not on this flag.
     */
    private boolean active = false;
    private ScheduledExecutorService executor = null;
    private Future<java.lang.Runnable> scheduledFuture = null;

    EventWriter() {
        queue = new LinkedBlockingQueue<PendingWrite>();
        // One thread means runs never overlap, so draining and writing need no further locking
        // between ticks.
        executor = Executors.newSingleThreadScheduledExecutor();
        setFuture(null);
        startScheduler();
    }

    private synchronized void startScheduler() {
        try {
            if (getFuture() == null) {
                // The first run is immediate, then every 1000 ms. The held future lets run cancel
                // the timer and lets this method avoid scheduling twice.
                setFuture((Future<Runnable>) executor.scheduleAtFixedRate(
                    this, 0, 1000, TimeUnit.MILLISECONDS));
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    void enqueue(PendingWrite event) {
        try {
            // offer does not block on an unbounded queue; writes enqueued while the timer is
            // cancelled wait in the queue until it is restarted.
            if (queue != null) queue.offer(event);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    /**
     * Reschedules only when switching from inactive to active. startScheduler does nothing while a
     * future is still held; the SDK marks itself running before it calls this.
     */
    void setActive(boolean active) {
        // If restarting it
        if (active && !this.active) {
            startScheduler();
        }
        this.active = active;
    }

    synchronized void setFuture(Future<Runnable> future) {
        scheduledFuture = future;
    }

    synchronized Future<Runnable> getFuture() {
        return scheduledFuture;
    }

    public void run() {
        try {
            // An interrupted thread ends the pass early, here and at each later check, before the
            // database is touched.
            if (Thread.interrupted()) return;
            if (queue.isEmpty()) {
                // The timer stops only when the queue is empty and the SDK is not running. The
                // check and the cancel hold the lock that startScheduler takes, so a restart
                // either sees the SDK running here or finds the future already cleared.
                synchronized (this) {
                    if (!SdkController.getInstance().isRunning()) {
                        // Cancel periodic updater
                        if (getFuture() != null) {
                            getFuture().cancel(false);
                            setFuture(null);
                        }
                    }
                }
                return;
            } else if (TextUtils.isEmpty(SdkController.getInstance().getSessionId())) {
                // Without a session id the writes stay queued and are retried on the next tick.
                return;
            }
            List<PendingWrite> pending = new ArrayList<PendingWrite>(0);
            // At most 1000 writes per tick, and the rest remain for later ticks. Example: 2500
            // queued writes take three ticks of 1000, 1000 and 500.
            queue.drainTo(pending, 1000);
            if (pending == null || pending.isEmpty()) return;
            if (Thread.interrupted()) return;
            // Group the writes by record type
            Map<Byte, List<PendingWrite>> batch = null;
            for (PendingWrite write : pending) {
                // Every drained write gets the current session id before validity is checked.
                write.setSessionId(SdkController.getInstance().getSessionId());
                // Invalid writes are dropped here, because they are already drained and not
                // re-queued.
                if (write.isValid()) {
                    if (batch == null)
                        batch = new HashMap<Byte, List<PendingWrite>>();
                    if (!batch.containsKey(write.getType())) {
                        batch.put(write.getType(), new ArrayList<PendingWrite>());
                    }
                    // dispatch runs on this thread before binding, so anything it computes is
                    // ready when the statement is bound.
                    write.dispatch();
                    batch.get(write.getType()).add(write);
                }
            }
            if (Thread.interrupted()) return;
            // If every drained write was invalid, the pass ends without opening a transaction.
            if (batch == null || batch.isEmpty()) return;
            long t = AppUtils.now();
            SQLiteStatement st = null;
            Database.getInstance().getDatabase().beginTransaction();
            try {
                byte[] types = new byte[batch.size()];
                int cnt = 0;
                for (Byte type : batch.keySet()) {
                    types[cnt] = type;
                    cnt++;
                }
                // Sorting fixes the write order across types. For example, groups of types 5 and 1
                // always write type 1 first, whatever the map's iteration order.
                Arrays.sort(types);
                // Process types independently
                for (byte type : types) {
                    // Reset so that a failure while compiling does not close the previous type's
                    // statement a second time.
                    st = null;
                    try {
                        switch (type) {
                            case 1:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TOUCH_WRITE);
                                break;
                            case 2:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TYPE_2_WRITE);
                                break;
                            case 3:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TYPE_3_WRITE);
                                break;
                            case 4:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TYPE_4_WRITE);
                                break;
                            case 5:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.CUSTOM_EVENT_WRITE);
                                break;
                            case 7:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TYPE_7_WRITE);
                                break;
                            case 8:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TYPE_8_WRITE);
                                break;
                            case 9:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TYPE_9_WRITE);
                                break;
                            case 10:
                                st = Database.getInstance().getDatabase().compileStatement(
                                        SqlQueries.TYPE_10_WRITE);
                                break;
                            default:
                                // Unknown types, including 6, are reported and their writes are
                                // skipped, so those drained writes are lost.
                                ErrorLogger.reportWithTag(String.valueOf(type),
                                        new Throwable());
                                st = null;
                                break;
                        }
                        if (st == null) {
                            continue;
                        }
                        List<PendingWrite> list = batch.get(type);
                        for (PendingWrite write : list) {
                            // A write whose binding fails is skipped; otherwise isUpdate picks
                            // between an update and an insert.
                            if (write.bindStatement(st)) {
                                if (write.isUpdate()) {
                                    Database.getInstance().executeUpdate(st, 1);
                                } else {
                                    Database.getInstance().executeInsert(st);
                                }
                                st.clearBindings();
                            }
                        }
                    } catch (Throwable e) {
                        // A failing type is reported and the loop moves on, so the other types
                        // still commit with the transaction.
                        ErrorLogger.reportWithTag(String.valueOf(type), e);
                    } finally {
                        Database.getInstance().closeStatement(st);
                    }
                }
                // Reached even when some types failed, so the transaction commits whatever was
                // written.
                Database.getInstance().getDatabase().setTransactionSuccessful();
            } finally {
                Database.getInstance().getDatabase().endTransaction();
                if (ErrorLogger.isDebugEnabled()) {
                    // Debug timing logs the class name followed by the drained count, for example
                    // [250].
                    String msg = new StringBuilder(getClass().getName()).append('[').append(pending.size()).append(']').toString();
                    ErrorLogger.logElapsed(msg, t);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.report(e);
        }
    }

}
