/*
 * Runs configurable event rules against a queue of screen and lifecycle events. Setup runs as a
 * task on a single-thread executor: it parses the rule JSON into per-event-type lists of EventRule
 * whose steps are sorted by level, parses the block configuration, drops rules blocked by recent
 * event records, and then starts a tick every 10 seconds. Each tick takes one queued event and
 * feeds it to the rules. When every step of a rule has accepted an event and the current activity
 * and fragment match, the scheduler sets busy and schedules a NormeZoEventTask after the rule's
 * delay. It stays busy until onEventFinished reports a finished result. reset and loadConfig tear
 * this state down and rebuild it.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.os.Process;
import android.util.SparseArray;

import com.normezo.sdk.RuleStep.DeferredStep;
import com.normezo.sdk.RuleStep.StepParam;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventResult;
import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Is the periodic tick through run, and the step comparator used to sort each rule's steps by
 * level.
 */
final class RuleScheduler implements Runnable, Comparator<RuleStep> {

    /**
     * Single thread for setup, queue clearing, onEventFinished and the periodic tick, so these
     * never run at the same time. It is null after cancelPending until loadConfig creates a new
     * one.
     */
    private ScheduledExecutorService executor;
    /**
     * Runs the NormeZoEventTask of a fired rule after its delay. It is created during setup and
     * shut down by reset.
     */
    private ScheduledExecutorService delayedExecutor;

    /**
     * Sent to EventReport, and compared with a record's app id for block key 1 in releaseExpired.
     */
    private String apiKey;

    /**
     * Unbounded queue of events. enqueue adds to it and each tick removes at most one entry.
     */
    private LinkedBlockingQueue<PendingEvent<?>> eventQueue;

    /**
     * Rules grouped by their event type. A type's whole list is removed when one of its rules
     * fires, when it is reported as blocked, or in onEventFinished.
     */
    private ConcurrentMap<NormeZoEventTypes, List<EventRule>> rulesByEvent;

    /**
     * For each event type, maps a block key (-1 or 1 to 7) to a set of event types. After
     * parseBlockedTypes, every type without a valid config entry has key 1 mapped to all types.
     */
    private Map<NormeZoEventTypes, SparseArray<Set<NormeZoEventTypes>>> blockedTypes;

    /**
     * busy is set when a rule is scheduled and makes enqueue and run do nothing until a finished
     * result arrives. initialized becomes true only at the end of a successful setup.
     */
    private volatile boolean busy, initialized;

    /**
     * Written under activityLock. matches reads it while holding both locks, and other reads take
     * no lock.
     */
    private ScreenRef<Activity> activityRef;
    private Object              activityLock;

    /**
     * Follows the same locking as activityRef, with fragmentLock.
     */
    private ScreenRef<NormeZoFragment> fragmentRef;
    private Object                       fragmentLock;

    /**
     * Records the screens, creates the executor and queues the asynchronous setup. Setup failures
     * are only logged, which leaves the scheduler uninitialized.
     */
    RuleScheduler(JSONArray rules, ScreenRef<Activity> activity, ScreenRef<NormeZoFragment> fragment, JSONArray blocked, String appKey) {
        try {
            Logger.trace();
            // initialized is false here, so the ActivityEvent that changeActivity and setFragment
            // try to enqueue is dropped. Only the screen references are stored.
            initialized = false;
            activityLock = new Object();
            fragmentLock = new Object();
            eventQueue = new LinkedBlockingQueue<>();
            apiKey = appKey;

            changeActivity(activity);
            if (fragment != null)
                setFragment(fragment);

            // The executor must exist before startAsync submits to it.
            executor = Executors.newSingleThreadScheduledExecutor();
            startAsync(rules, blocked);

        } catch (Throwable t) {
            initialized = false;
            Logger.logError(t);
        }
    }

    /**
     * Setup runs on the executor thread. The periodic tick it schedules shares that thread, so the
     * first tick always runs after setup has finished.
     */
    private void startAsync(final JSONArray rules, final JSONArray blocked) {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    busy = false;
                    EventReport.setApiKey(apiKey);
                    // Rules and blocks must be parsed before releaseExpired, which returns early
                    // when there are no rules and reads blockedTypes.
                    parseRules(rules);
                    parseBlockedTypes(blocked);

                    releaseExpired();

                    // processEvent schedules fired rules on this executor, so it must exist before
                    // the first tick.
                    delayedExecutor = Executors.newSingleThreadScheduledExecutor();
                    // Ticks start only if some rule survived and none is already scheduled. The
                    // first tick has no delay, and the next ones follow every 10000 ms (10 s).
                    if (hasRules() && getScheduledFuture() == null) {
                        setScheduledFuture((Future) executor.scheduleAtFixedRate(RuleScheduler.this, 0L, 10000L, TimeUnit.MILLISECONDS));
                    }

                    // Set last, so enqueue keeps rejecting events until parsing and blocking are
                    // done.
                    initialized = true;

                } catch (Throwable e) {
                    initialized = false;
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Silently drops the event unless setup is done, rules remain, the controller is ready and no
     * rule is pending. Events that arrive while busy are lost, not kept for later.
     */
    void enqueue(PendingEvent<?> event) {
        try {
            if (initialized && eventQueue != null && hasRules() && SdkController.getInstance().isReady() && !busy) {
                eventQueue.offer(event);
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    void setActivity(ScreenRef<Activity> activity) {
        changeActivity(activity);
    }

    /**
     * Queues an event with code 1 only when the fragment differs from the current one. Setting the
     * same fragment again adds nothing. A null argument clears the reference without queuing
     * anything.
     */
    void setFragment(ScreenRef<NormeZoFragment> fragment) {
        Logger.trace();

        if (getFragment() == null || !getFragment().equals(fragment)) {
            setFragmentRef(fragment);
            if (fragment != null)
                enqueue(new ActivityEvent(fragment, (byte) 1));
        }
    }

    /**
     * Works like setFragment, for the current activity.
     */
    private void changeActivity(ScreenRef<Activity> activity) {
        Logger.trace();

        if (getActivity() == null || !getActivity().equals(activity)) {
            setActivityRef(activity);
            if (activity != null)
                enqueue(new ActivityEvent(activity, (byte) 1));
        }
    }

    /**
     * Does nothing when no activity is current. Otherwise it clears the reference only if the
     * stopped activity is the current one, but queues a code 2 event with createdAt for any
     * non-null activity that stops.
     */
    void onActivityStopped(ScreenRef<Activity> activity, long createdAt) {
        Logger.trace();

        if (getActivity() != null) {
            if (getActivity().equals(activity))
                setActivityRef(null);
            if (activity != null)
                enqueue(new ActivityEvent(activity, (byte) 2, createdAt));
        }
    }

    /**
     * Works like onActivityStopped, for fragments.
     */
    void onFragmentStopped(ScreenRef<NormeZoFragment> fragment, long createdAt) {
        Logger.trace();

        if (getFragment() != null) {
            if (getFragment().equals(fragment))
                setFragmentRef(null);
            if (fragment != null)
                enqueue(new ActivityEvent(fragment, (byte) 2, createdAt));
        }
    }

    /**
     * Ticks and the executor are stopped first, so no tick can run while the rules are cleared.
     * clearRules sends a report for every remaining rule before dropping it. Because executor
     * becomes null, initialized must be restored through loadConfig.
     */
    synchronized void reset() {
        Logger.trace();

        cancelPending();
        if (eventQueue != null)
            eventQueue.clear();

        if (delayedExecutor != null) {
            delayedExecutor.shutdownNow();
            delayedExecutor = null;
        }

        setActivityRef(null);
        setFragmentRef(null);

        clearRules();
        if (blockedTypes != null)
            blockedTypes.clear();
        initialized = false;
    }

    /**
     * cancel(true) interrupts a tick that is running, which run and processEvent check through
     * Thread.interrupted. shutdownNow discards tasks already submitted.
     */
    private void cancelPending() {
        if (getScheduledFuture() != null) {
            getScheduledFuture().cancel(true);
            setScheduledFuture(null);
        }

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Submitted to the executor so the clear cannot interleave with a tick that is polling the
     * queue.
     */
    void clearQueue() {
        if (initialized && executor != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (eventQueue != null)
                            eventQueue.clear();
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
        }
    }

    /**
     * Runs on the executor after any tick in progress. It drops the remaining rules for the
     * event's type, and clears busy only when the result counts as finished. Other results leave
     * the scheduler blocked.
     */
    void onEventFinished(final NormeZoEventTypes eventType, final NormeZoEventResult result) {
        if (initialized && executor != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rulesByEvent != null) {
                            rulesByEvent.remove(eventType);
                        }

                        if (result.isEventFinishedEventResult()) {
                            busy = false;
                        }
                    } catch (Throwable th) {
                        Logger.logError(th);
                    }
                }
            });
        }
    }

    /**
     * Runs on a new background thread. reset runs first, then the rule store (code 1) and the
     * block store (code 3) are loaded. Setup restarts only if both stores contain appId. Otherwise
     * the scheduler stays reset and inactive. apiKey is kept unchanged.
     */
    void loadConfig(final String appId) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                        reset();

                        ConfigStore rules = ConfigStore.load((byte) 1);
                        ConfigStore types = ConfigStore.load((byte) 3);
                        if (rules != null && rules.hasKey(appId) && types != null && types.hasKey(appId)) {

                            // A new executor is needed because reset shut down and cleared the old
                            // one.
                            executor = Executors.newSingleThreadScheduledExecutor();
                            startAsync(new JSONArray(rules.getJson()), new JSONArray(types.getJson()));
                        }

                    } catch (Throwable e) {
                        initialized = false;
                        Logger.logError(e);
                    }
                }
            }).start();
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    /**
     * Each entry has "C" (the event type id), "A" (the block key) and "B" (an array of blocked
     * type ids). For example, {"C":3,"A":2,"B":[1,5]} with valid ids stores blockedTypes[type
     * 3].put(2, {type 1, type 5}). Bad entries are logged and skipped one at a time.
     */
    private void parseBlockedTypes(JSONArray blocked) {
        try {
            // A null config replaces the map with a new empty one rather than clearing it.
            if (blocked != null && blockedTypes != null) {
                blockedTypes.clear();
            } else {
                blockedTypes = new HashMap<>();
            }

            if (blocked != null && blocked.length() > 0) {
                for (int i = 0; i < blocked.length(); i++) {
                    try {
                        JSONObject o = blocked.getJSONObject(i);

                        int id = o.optInt("C");
                        if (!NormeZoEventTypes.isValidType(id)) {
                            Logger.logWarning(o.toString(), new Throwable());
                            continue;
                        }

                        NormeZoEventTypes type = NormeZoEventTypes.getById(id);

                        int blockKey = o.optInt("A");
                        final boolean valid;
                        // Only -1 and 1 to 7 are accepted. A missing "A" gives 0 through optInt
                        // and is rejected.
                        switch (blockKey) {
                            case -1:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                valid = true;
                                break;
                            default:
                                valid = false;
                                break;
                        }

                        if (!valid) {
                            Logger.logWarning(o.toString(), new Throwable());
                            continue;
                        }

                        JSONArray array = o.optJSONArray("B");
                        if (array == null || array.length() == 0) {
                            Logger.logWarning(blockKey + "-" + "[0]", new Throwable());
                            continue;
                        }

                        Set<NormeZoEventTypes> list = new HashSet<>(array.length());
                        for (int j = 0; j < array.length(); j++) {

                            // An invalid id inside "B" is skipped alone, and the other ids in the
                            // entry are kept.
                            id = array.optInt(j);
                            if (!NormeZoEventTypes.isValidType(id)) {
                                Logger.logWarning(o.toString(), new Throwable());
                                continue;
                            }

                            list.add(NormeZoEventTypes.getById(id));
                        }

                        // Sets that end up empty are not stored. A later entry with the same type
                        // and key overwrites an earlier one.
                        if (!list.isEmpty()) {
                            if (!blockedTypes.containsKey(type)) {
                                blockedTypes.put(type, new SparseArray<Set<NormeZoEventTypes>>());
                            }

                            blockedTypes.get(type).put(blockKey, list);
                        }
                    } catch (Throwable th) {
                        Logger.logError(th);
                    }
                }
            }

            // Any type left without an entry gets key 1 blocking all types. In checkBlocked this
            // blocks every other type, and in releaseExpired it applies when a matching record has
            // the same app id.
            for (NormeZoEventTypes type : NormeZoEventTypes.values()) {
                if (!blockedTypes.containsKey(type)) {
                    SparseArray<Set<NormeZoEventTypes>> blocked_set = new SparseArray<>();
                    Set<NormeZoEventTypes> values = new HashSet<>();
                    for (NormeZoEventTypes t : NormeZoEventTypes.values()) {
                        values.add(t);
                    }
                    blocked_set.put(1, values);
                    blockedTypes.put(type, blocked_set);
                }
            }

        } catch (Throwable e) {
            Logger.logError(e);
        }
    }

    /**
     * A null or empty array returns at once and keeps the current rules. Otherwise the map is
     * cleared and rebuilt. Only a rule with a non-empty "steps" array whose steps and params are
     * all valid, and which registerSteps accepts, is added.
     */
    private void parseRules(JSONArray rules) {
        if (rules == null || rules.length() == 0)
            return;

        try {
            if (rulesByEvent == null) {
                // Initial capacity 0 and concurrency level 2. Entries are added as rules pass
                // validation.
                rulesByEvent = new ConcurrentHashMap<>(0, 0.75f, 2);
            } else {
                rulesByEvent.clear();
            }

            ArrayList<DeferredStep> registered = new ArrayList<>();
            ArrayList<DeferredStep> refused = new ArrayList<>();


            JSONObject jo;
            EventRule rule;
            JSONArray array;

            int count = rules.length();
            for (int i = 0; i < count; i++) {
                jo = rules.getJSONObject(i);

                rule = EventRule.EventRuleFactory.create(jo);
                if (rule != null && rule.isValid()) {
                    boolean valid = false;

                    if (!jo.isNull("steps")) {
                        array = jo.getJSONArray("steps");

                        if (array != null && array.length() > 0) {
                            int cnt = array.length();


                            List<RuleStep> steps = new ArrayList<>(cnt);
                            List<DeferredStep> deferred = new ArrayList<>();

                            valid = true;

                            JSONObject cur;
                            JSONArray paramArray;
                            for (int j = 0; j < cnt; j++) {
                                cur = array.getJSONObject(j);

                                Map<String, StepParam> params = null;

                                boolean paramsValid = true;
                                if (!cur.isNull("params")) {
                                    paramArray = cur.getJSONArray("params");

                                    // Each param becomes a map entry under its key, so a later
                                    // param with the same key replaces an earlier one.
                                    if (cur != null && paramArray.length() > 0) {
                                        int len = paramArray.length();
                                        params = new HashMap<>(len);

                                        for (int k = 0; k < len; k++) {

                                            StepParam p = new StepParam(paramArray.getJSONObject(k));
                                            if (p.isValid()) {
                                                params.put(p.getKey(), p);
                                            } else {
                                                paramsValid = false;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // One invalid param makes the whole rule invalid. The loop still
                                // moves on, but the break at the validity check ends it.
                                if (!paramsValid) {
                                    valid = false;
                                    Logger.logWarning(rule.getId() + "-" + cur.toString(), new Throwable());
                                    continue;
                                }

                                RuleStep step = null;
                                short stepType = (short) cur.getInt("stepType");
                                int level = cur.getInt("stepLevel");

                                long id = cur.getLong("id");

                                // An unknown stepType leaves step null, which rejects the rule.
                                // Type 15 falls through to 16, so both build a TypeFifteenStep.
                                switch (stepType) {
                                    case 1:
                                        step = new TypeOneStep(id, stepType, level, params);
                                        break;
                                    case 2:
                                        step = new TypeTwoStep(id, stepType, level, params);
                                        break;
                                    case 3:
                                        step = new TypeThreeStep(id, stepType, level, params, rule.getEventType());
                                        break;
                                    case 4:
                                        step = new TypeFourStep(id, stepType, level, params, rule.getEventType());
                                        break;
                                    case 5:
                                        step = new TypeFiveStep(id, stepType, level, params);
                                        break;
                                    case 6:
                                        step = new TypeSixStep(id, stepType, level, params);
                                        break;
                                    case 9:
                                        step = new TypeNineStep(id, stepType, level, params);
                                        break;
                                    case 13:
                                        step = new TypeThirteenStep(id, stepType, level, params);
                                        break;
                                    case 14:
                                        step = new TypeFourteenStep(id, stepType, level, params);
                                        break;
                                    case 15:

                                    case 16:
                                        step = new TypeFifteenStep(id, stepType, level, params);
                                        break;

                                    case 18:
                                        step = new PairRule(id, stepType, level, params);
                                        break;

                                    case 19:
                                        step = new ResultRule(id, stepType, level, params);
                                        break;

                                    case 20:
                                        step = new TypeTwentyStep(id, stepType, level, params, rule.getEventType());
                                        break;
                                    case 21:
                                        step = new TypeTwentyOneStep(id, stepType, level, params, rule.getId());
                                        break;
                                    case 22:
                                        step = new TypeTwentyTwoStep(id, stepType, level, params);
                                        break;
                                }

                                if (step == null || !step.isValid()) {
                                    valid = false;
                                }

                                if (!valid) {
                                    Logger.logWarning(rule.getId() + "-" + cur.toString());
                                    break;
                                } else {

                                    // Deferred steps are kept apart from the ordered steps that
                                    // processEvent consumes.
                                    if (step instanceof DeferredStep)
                                        deferred.add((DeferredStep) step);
                                    else
                                        steps.add(step);
                                }
                            }

                            if (valid) {
                                // Sorts by ascending level. Collections.sort is stable, so steps
                                // with the same level keep their JSON order.
                                Collections.sort(steps, this);
                                rule.setSteps(steps);
                                Collections.sort(deferred, this);
                                rule.setDeferredSteps(deferred);

                                // registered and refused are shared across all rules in this parse.
                                valid = rule.registerSteps(registered, refused);
                            }
                        }
                    }

                    // valid is still false for a rule with a null or empty "steps", so such rules
                    // are never stored.
                    if (valid) {
                        List<EventRule> dest = rulesByEvent.get(rule.getEventType());

                        if (dest == null) {
                            dest = new ArrayList<>();
                            rulesByEvent.put(rule.getEventType(), dest);
                        }

                        dest.add(rule);
                    }
                } else {
                    Logger.logWarning(jo == null ? "" : jo.toString(), new Throwable());
                }
            }
        } catch (Throwable t) {
            // An exception ends parsing, and the rules stored so far are kept.
            Logger.logError(t);
        }
    }

    @Override
    public int compare(RuleStep lhs, RuleStep rhs) {
        return compareSteps(lhs, rhs);
    }

    /**
     * Nulls sort first, and other steps sort by ascending level. For example, null against level 1
     * gives -1, level 3 against level 1 gives 1, and two steps at level 2 give 0.
     */
    public int compareSteps(RuleStep lhs, RuleStep rhs) {
        int result = -1;

        if (lhs != null || rhs == null) {
            if (lhs != null && rhs == null) {
                result = 1;
            } else if (lhs == null && rhs == null) {
                result = 0;
            } else {
                if (lhs.getLevel() >= rhs.getLevel()) {
                    result = lhs.getLevel() > rhs.getLevel() ? 1 : 0;
                }
            }
        }

        return result;
    }

    private boolean hasRules() {
        return rulesByEvent != null && !rulesByEvent.isEmpty();
    }

    /**
     * Sends a report with code 2 for every remaining rule before the map is emptied, so dropped
     * rules are still reported.
     */
    private void clearRules() {
        if (rulesByEvent != null) {
            Logger.trace();

            List<EventReport> tasks = buildTasks();
            if (tasks != null && !tasks.isEmpty()) {
                for (EventReport task : tasks) {
                    task.send();
                }
            }

            rulesByEvent.clear();
        }
    }

    /**
     * Builds one report per rule and attaches the data of its first unconsumed step when one
     * exists. It returns null when there are no rules or the outer loop fails. A failure on a
     * single rule only skips that rule.
     */
    synchronized List<EventReport> buildTasks() {
        List<EventReport> reports = new ArrayList<>();

        try {
            if (hasRules()) {
                for (NormeZoEventTypes type : rulesByEvent.keySet()) {
                    for (EventRule rule : rulesByEvent.get(type)) {
                        try {
                            if (rule.hasSteps()) {
                                reports.add(new EventReport(apiKey, rule.getId(), (byte) 2, rule.getSteps().get(0).getData()));
                            } else {
                                reports.add(new EventReport(apiKey, rule.getId(), (byte) 2));
                            }

                        } catch (Throwable e) {
                            Logger.logError(e);
                        }
                    }
                }
                return reports;
            }

        } catch (Throwable t) {
            Logger.logError(t);
        }

        return null;
    }

    /**
     * Reports each rule of the type with the given code (4 for expiry-based blocks, 5 for
     * rule-based blocks). The type's rules are removed even if sending fails.
     */
    private void reportRules(NormeZoEventTypes type, byte resultCode) {
        if (rulesByEvent != null) {
            Logger.trace();
            try {
                List<EventRule> rules = rulesByEvent.get(type);
                if (rules != null && rules.size() > 0) {
                    for (EventRule rule : rules) {
                        new EventReport(apiKey, rule.getId(), resultCode).send();
                    }
                }
            } catch (Throwable e) {
                Logger.logError(e);
            }

            rulesByEvent.remove(type);
        }
    }

    /**
     * Reads without the lock, so callers other than matches may see a reference that is about to
     * change.
     */
    private ScreenRef<Activity> getActivity() {
        return activityRef;
    }

    private void setActivityRef(ScreenRef<Activity> activity) {
        synchronized (activityLock) {
            activityRef = activity;
        }
    }

    private ScreenRef<NormeZoFragment> getFragment() {
        return fragmentRef;
    }

    private void setFragmentRef(ScreenRef<NormeZoFragment> fragment) {
        synchronized (fragmentLock) {
            fragmentRef = fragment;
        }
    }

    /**
     * Each tick handles at most one event. poll returns null on an empty queue, and processEvent
     * still passes that null to the first step of each rule it examines.
     */
    @Override
    public void run() {
        try {
            if (!Thread.interrupted() && initialized && SdkController.getInstance().isReady() && hasRules() && !busy) {
                if (!Thread.interrupted())
                    processEvent(eventQueue.poll());
            }
        } catch (Throwable t) {
            // InterruptedException is expected after cancel(true) and is not logged.
            if (!(t instanceof InterruptedException)) {
                Logger.logError(t);
            }
        }
    }

    /**
     * Offers the event to the rules. Within a rule, the first remaining step is tested again and
     * again: each accepted step is removed, so one event can satisfy several steps in a row.
     * Consumed steps stay removed across ticks. For example, with steps at levels 1 and 2, event A
     * may pass step 1 and fail step 2, and a later event B that passes step 2 fires the rule.
     */
    private void processEvent(PendingEvent<?> event) {
        if (Thread.interrupted() || !SdkController.getInstance().isReady())
            return;

        EventRule rule = null;
        // Event types are tried in random order so that no type always gets the first chance at an
        // event.
        List<NormeZoEventTypes> sequence = new ArrayList<>(rulesByEvent.keySet());
        try {
            if (sequence.size() > 1) {
                Collections.shuffle(sequence);
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }

        boolean accepted, stop;

        oL:
        for (NormeZoEventTypes t : sequence) {
            for (EventRule r : rulesByEvent.get(t)) {
                stop = false;
                while (!stop) {
                    // Every stored rule had at least one step. It has none left only after all its
                    // steps were consumed.
                    accepted = r.hasSteps() ? r.getSteps().get(0).accepts(event) : true;

                    if (Thread.interrupted())
                        return;

                    if (accepted && SdkController.getInstance().isReady() && matches(r)) {
                        if (r.hasSteps()) {
                            r.getSteps().remove(0);
                        }

                        if (!r.hasSteps()) {
                            stop = true;
                            rule = r;
                        }
                    } else {
                        stop = true;
                    }
                }
                if (rule != null)
                    break oL;
            }
            if (rule != null)
                break;
        }

        // Readiness and the screens are checked again because they may have changed during the
        // search.
        if (rule == null || !SdkController.getInstance().isReady() || !matches(rule))
            return;
        try {
            if (!Thread.interrupted()) {
                Logger.trace();

                // Removing the type keeps its other rules from firing as well.
                rulesByEvent.remove(rule.getEventType());

                // checkBlocked reports and removes the types this rule blocks. When it returns
                // true (no block data for the type), every remaining rule is reported and dropped.
                if (checkBlocked(rule))
                    clearRules();

                // Set before scheduling so that enqueue and run stop until onEventFinished sees a
                // finished result.
                busy = true;
                delayedExecutor.schedule(new NormeZoEventTask(rule), rule.getDelaySeconds(), TimeUnit.SECONDS);
            }
        } catch (Throwable th) {
            Logger.logError(th);
        }
    }

    /**
     * Both locks are taken in a fixed order, activity then fragment. Each setter takes only one of
     * them, so the check sees a consistent pair and cannot deadlock.
     */
    private boolean matches(EventRule r) {
        boolean result;
        synchronized (activityLock) {
            synchronized (fragmentLock) {
                result = r.matchesScreens(getActivity(), getFragment());
            }
        }
        return result;
    }

    /**
     * For each active record that was scheduled and ended as user-visible and finished, applies
     * the block entry of the record's type. Key -1 is skipped. Key 1 blocks the listed types, with
     * no time limit, when the record's app id equals apiKey. Keys 2 to 7 block them until a set
     * period has passed. Blocked types are reported with code 4 and their rules removed.
     */
    private void releaseExpired() {
        if (!hasRules())
            return;

        EventRecord[] active = EventRecord.loadActive();
        if (active == null || active.length == 0)
            return;

        Set<NormeZoEventTypes> blocked = new HashSet<>();

        for (EventRecord record : active) {

            if (record.getScheduledAt() > 0 && record.getResult().isUserVisibleAndFinishedEventResult() && blockedTypes != null && blockedTypes.containsKey(record.getType())) {
                Logger.trace();
                SparseArray<Set<NormeZoEventTypes>> entry = blockedTypes.get(record.getType());

                int blockKey;

                // entry is never null here, since containsKey passed and only non-null sets are
                // stored.
                for (int i = 0; i < entry.size(); i++) {
                    blockKey = entry.keyAt(i);
                    if (blockKey == -1) {
                        continue;
                    }

                    if (blockKey == 1) {
                        if (record.getAppId() == null || apiKey == null || !record.getAppId().equals(apiKey))
                            continue;

                        blocked.addAll(entry.valueAt(i));
                        continue;
                    }

                    // block period in milliseconds for the remaining keys
                    long expiration = -1L;
                    // The periods are 2 = 1 day, 3 = 2 days, 4 = 3 days, 5 = 7 days, 6 = 14 days
                    // and 7 = 30 days. For example, 172800000 / 86400000 = 2.
                    if (blockKey == 6) {
                        expiration = 1209600000L;
                    } else if (blockKey == 2) {
                        expiration = 86400000L;
                    } else if (blockKey == 7) {
                        expiration = 2592000000L;
                    } else if (blockKey == 3) {
                        expiration = 172800000L;
                    } else if (blockKey == 4) {
                        expiration = 259200000L;
                    } else if (blockKey == 5) {
                        expiration = 604800000L;
                    }

                    if (expiration == -1) {
                        Logger.logError(new Throwable());
                        continue;
                    }

                    // The comparison is strict, so a block still applies at exactly scheduledAt +
                    // period. For example, key 3 blocks until scheduledAt + 172800000.
                    if ((expiration + record.getScheduledAt()) < AppUtils.now()) {
                        continue;
                    }

                    blocked.addAll(entry.valueAt(i));
                }
            }
        }

        if (!blocked.isEmpty()) {
            for (NormeZoEventTypes type : blocked) {
                reportRules(type, (byte) 4);
            }
        }
    }

    /**
     * Returns true only when there is no block data for the rule's type, or its entry is empty. A
     * non-empty entry returns false and reports the blocked types with code 5, which also removes
     * their rules.
     */
    private boolean checkBlocked(EventRule rule) {
        boolean send = true;

        if (blockedTypes == null || blockedTypes.size() == 0) {
            return send;
        }

        if (blockedTypes.containsKey(rule.getEventType())) {

            SparseArray<Set<NormeZoEventTypes>> blockEntry = blockedTypes.get(rule.getEventType());

            send = blockEntry == null || blockEntry.size() == 0;

            Set<NormeZoEventTypes> blocked = new HashSet<>();
            int blockKey;
            Set<NormeZoEventTypes> values;

            for (int i = 0; i < blockEntry.size(); i++) {
                blockKey = blockEntry.keyAt(i);
                values = blockEntry.valueAt(i);

                // For a key other than -1, the set lists the types to block. The rule's own type
                // is never blocked.
                if (blockKey != -1) {

                    blocked.addAll(values);
                    blocked.remove(rule.getEventType());
                } else {

                    // For key -1, the set works as an allow list. Every type not in it, except the
                    // rule's own type, is blocked. For example, {-1: {A}} on a rule of type B
                    // blocks all types except A and B.
                    for (NormeZoEventTypes t : NormeZoEventTypes.values()) {
                        if (t.equals(rule.getEventType()))
                            continue;

                        if (!values.contains(t)) {
                            blocked.add(t);
                        }
                    }
                }
            }

            if (!blocked.isEmpty()) {

                for (NormeZoEventTypes t : blocked) {
                    reportRules(t, (byte) 5);
                }
            }
        }

        return send;
    }

    /**
     * Synchronized because setup on the executor and reset on another thread both read and write
     * the future.
     */
    private synchronized Future<Runnable> getScheduledFuture() {
        return scheduledFuture;
    }

    private synchronized void setScheduledFuture(Future<Runnable> f) {
        scheduledFuture = f;
    }

    /**
     * Queued item handed to the first step of each rule. ActivityEvent is one of the values passed
     * to enqueue.
     */
    interface PendingEvent<T> {
        long getDelay();

        byte getType();
    }

    /**
     * Handle to the periodic tick. It is null when no tick is scheduled, and reset cancels it.
     */
    private Future<Runnable> scheduledFuture;

}
