/*
 * Subclasses EventRequest as a final class without adding any fields or methods.
 */
package com.normezo.sdk;

final class RateEventRequest extends EventRequest {

}
