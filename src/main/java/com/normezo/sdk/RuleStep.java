package com.normezo.sdk;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A step of an event rule, built from the rule's JSON: {"stepType", "stepLevel", "id", "params"}.
 * The rule moves past its first step once that step accepts an event; steps are taken in order of
 * level. A step measures one value and tests it with its "condition" parameter, e.g.
 * {"key": "condition", "value": ">=3"}.
 */
abstract class RuleStep {

    private final long id;
    protected final short stepType;
    private final int level;
    private final Map<String, StepParam> params;
    private final Condition condition;

    /**
     * The value the step measured last, which its data reports.
     */
    private long measured;

    RuleStep(long id, short stepType, int level, Map<String, StepParam> params) {
        this.id = id;
        this.stepType = stepType;
        this.level = level;
        this.params = params;
        StepParam c = param("condition");
        condition = c == null ? null : Condition.parse(c.getValue());
    }

    long getId() {
        return id;
    }

    int getLevel() {
        return level;
    }

    /**
     * True when the step is done. The event is null when the scheduler's tick finds none queued.
     */
    abstract boolean accepts(RuleScheduler.PendingEvent<?> event);

    /**
     * The step's id and the value it measured last, e.g. "12:2", for the report of a rule that is
     * still pending.
     */
    String getData() {
        return id + ":" + measured;
    }

    /**
     * A step needs a condition it can read.
     */
    boolean isValid() {
        return condition != null;
    }

    Condition getCondition() {
        return condition;
    }

    StepParam param(String key) {
        return params == null ? null : params.get(key);
    }

    /**
     * Keeps the measured value and tests it with the condition.
     */
    boolean test(long value) {
        measured = value;
        return condition.matches(value);
    }

    /**
     * Whole days since the given time; a time never set (0) counts as long ago.
     */
    static long daysSince(long time) {
        return time <= 0 ? Long.MAX_VALUE : (AppUtils.now() - time) / 86400000L;
    }

    /**
     * A step that tests the session's stored data instead of an event. It is not taken in order:
     * the rule fires only while it holds (EventRule.matchesScreens).
     */
    abstract static class DeferredStep extends RuleStep {

        DeferredStep(long id, short stepType, int level, Map<String, StepParam> params) {
            super(id, stepType, level, params);
        }
    }

    /**
     * A parameter of a step: {"key": name, "value": text, "column": stored column, "id": number}.
     * The key is required; the others only where the step reads them.
     */
    static final class StepParam {

        private final String key;
        private final String value;
        private final String column;
        private final int id;

        StepParam(JSONObject jo) {
            key = jo.optString("key", null);
            value = jo.optString("value", null);
            column = jo.optString("column", null);
            id = jo.optInt("id");
        }

        boolean isValid() {
            return !TextUtils.isEmpty(key);
        }

        String getKey() {
            return key;
        }

        String getValue() {
            return value;
        }

        String getColumn() {
            return column;
        }

        int getId() {
            return id;
        }
    }

    /**
     * The test of a measured value: an operator (<, <=, =, >=, >) and a number, e.g. ">=3".
     */
    static final class Condition {

        private static final Pattern FORM = Pattern.compile("(<=|>=|<|>|=)\\s*(-?\\d+)");

        private final String operator;
        private final long number;

        private Condition(String operator, long number) {
            this.operator = operator;
            this.number = number;
        }

        /**
         * Returns null for text of another form.
         */
        static Condition parse(String text) {
            Matcher m = text == null ? null : FORM.matcher(text.trim());
            return m != null && m.matches() ? new Condition(m.group(1), Long.parseLong(m.group(2))) : null;
        }

        boolean matches(long count) {
            switch (operator) {
                case "<":
                    return count < number;
                case "<=":
                    return count <= number;
                case "=":
                    return count == number;
                case ">=":
                    return count >= number;
                default:
                    return count > number;
            }
        }
    }
}
