package com.normezo.sdk;

/**
 * Step that counts the session's custom events with a label and a result. Only what
 * CustomEventRecord.matchesResult reads is declared until the rule engine comes.
 */
abstract class ResultRule extends RuleStep {

    abstract StepParam getLabelTerm();

    abstract StepParam getResultTerm();

    abstract Condition getCondition();
}
