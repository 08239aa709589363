package com.evnonex.subscription.BillingLifecyle;

/**
 * Holder for the monthly plan's details; the paywall and the billing lifecycle keep a field of it.
 */
public class MonthlyProductDetailsPoJo {
}
