package com.normezo.sdk;

/**
 * Step that counts the session's touches matching a pair of terms (the touch's screen and the
 * touched view). Only what TouchRecord.existsFor reads is declared until the rule engine comes.
 */
abstract class PairRule extends RuleStep {

    abstract StepParam getFirst();

    abstract StepParam getSecond();

    abstract Condition getCondition();
}
