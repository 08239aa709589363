package com.evnonex.subscription.Subscription;

/**
 * Lets a host show its bottom navigation again when the paywall gives up.
 */
public interface SubBottomNavView {
    void bottomNavgVisibile();
}
