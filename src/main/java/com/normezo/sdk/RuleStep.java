package com.normezo.sdk;

/**
 * A step of an event rule. The rule engine that builds and runs the steps comes with RuleScheduler;
 * for now this declares only what the stored-data checks (TouchRecord.existsFor,
 * CustomEventRecord.matchesResult) read from a step.
 */
abstract class RuleStep {

    /**
     * A parameter of a step: a stored column, and the value or result id it must hold there.
     */
    abstract static class StepParam {

        abstract String getColumn();

        abstract String getValue();

        abstract int getId();
    }

    /**
     * The test of a stored count.
     */
    interface Condition {

        boolean matches(long count);
    }
}
