package com.normezo.sdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A rule of the SDK's server: when its steps are done on one of its screens, its event fires after
 * its delay. The event's session id is the rule's id, so the reports of both name the same id.
 */
class EventRule extends EventRequest {

    protected long id;
    protected long delaySeconds;

    /**
     * Class names of the screens the rule fires on; empty for every registered screen.
     */
    protected final Set<String> screens = new HashSet<>();

    protected boolean enabled = true;

    private List<RuleStep> steps;
    private List<RuleStep.DeferredStep> deferredSteps;

    boolean isValid() {
        return enabled && type != null;
    }

    long getId() {
        return id;
    }

    NormeZoAdvancedListener.NormeZoEventTypes getEventType() {
        return type;
    }

    void setSteps(List<RuleStep> steps) {
        this.steps = steps;
    }

    void setDeferredSteps(List<RuleStep.DeferredStep> deferredSteps) {
        this.deferredSteps = deferredSteps;
    }

    /**
     * Registers the rule's deferred steps with those of the whole parse. A step id names one step
     * of one rule: a rule whose deferred step id is registered already is refused, and its step is
     * listed with the refused ones.
     */
    boolean registerSteps(ArrayList<RuleStep.DeferredStep> registered, ArrayList<RuleStep.DeferredStep> refused) {
        for (RuleStep.DeferredStep step : deferredSteps) {
            for (RuleStep.DeferredStep other : registered) {
                if (other.getId() == step.getId()) {
                    refused.add(step);
                    return false;
                }
            }
        }
        registered.addAll(deferredSteps);
        return true;
    }

    boolean hasSteps() {
        return steps != null && !steps.isEmpty();
    }

    List<RuleStep> getSteps() {
        return steps;
    }

    long getDelaySeconds() {
        return delaySeconds;
    }

    /**
     * True while a registered activity is current, it or the current fragment is one of the rule's
     * screens (any, when none are listed), and the rule's deferred steps hold.
     */
    boolean matchesScreens(ScreenRef<Activity> activity, ScreenRef<NormeZoFragment> fragment) {
        Activity a = activity == null ? null : activity.get();
        if (a == null) {
            return false;
        }
        NormeZoFragment f = fragment == null ? null : fragment.get();
        if (!screens.isEmpty() && !screens.contains(a.getClass().getName())
                && (f == null || !screens.contains(f.getClass().getName()))) {
            return false;
        }
        if (deferredSteps != null) {
            for (RuleStep.DeferredStep step : deferredSteps) {
                if (!step.accepts(null)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The rule's event may show where the rule fires.
     */
    @Override
    boolean isValidFor(ScreenRef<Activity> activity, ScreenRef<NormeZoFragment> fragment) {
        return matchesScreens(activity, fragment);
    }

    static final class EventRuleFactory {

        /**
         * Builds the rule of the JSON's "eventType": a feedback or share rule reads its app's keys
         * as well. Returns null for an unknown type.
         */
        static EventRule create(JSONObject jo) {
            NormeZoAdvancedListener.NormeZoEventTypes t = NormeZoAdvancedListener.NormeZoEventTypes.getById(jo.optInt("eventType"));
            if (t == null) {
                return null;
            }
            EventConfig rule;
            if (t.getAppType() == null) {
                rule = new EventConfig();
            } else if (t == NormeZoAdvancedListener.NormeZoEventTypes.FEEDBACK_EVENT) {
                rule = new PackageShareRequest();
            } else {
                rule = new ShareContent();
            }
            rule.loadFromJson(t, jo);
            return rule;
        }
    }
}
