package com.evnonex.subscription.BillingLifecyle;

/**
 * Holder kept as a field by the billing lifecycle.
 */
public class RootInfo {
}
