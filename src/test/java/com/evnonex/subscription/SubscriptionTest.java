/*
 * Robolectric tests of the Subscription paywall on a bare AppCompatActivity host. The billing
 * lifecycle must load details for each product id in SubIDs, and the paywall must label its
 * monthly and yearly prices. A weekly purchase attempt must leave the host open and premium off.
 */
package com.evnonex.subscription;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.evnonex.subscription.Subscription.SubIDs;
import com.evnonex.subscription.Subscription.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void freshBillingLifecycle() {
        // The static singleton is cleared so that each test's Subscription gets a new lifecycle.
        BillingClientLifecycle.INSTANCE = null;
        // The paywall's shine restarts for ever; real view animations only step when drawn.
        ShadowView.setUseRealViewAnimations(true);
    }

    @Test
    public void theBillingLifecycleAnswersTheProductsThatSubIdsNames() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Subscription subscription = new Subscription(host);
        // Idling runs the posted billing work, so product details are in place before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        BillingClientLifecycle billing = subscription.getBillingClientLifecycle();
        // Exactly three products, keyed by product id. Each SubIDs entry must map to details that
        // carry that same id.
        assertEquals(3, billing.skusWithSkuDetails.getValue().size());
        for (String id : SubIDs.skuList) {
            assertEquals(id, billing.skusWithSkuDetails.getValue().get(id).getProductId());
        }
        View paywall = subscription.getView();
        assertTrue(((TextView) paywall.findViewById(R.id.startmonthly)).getText().toString().endsWith("/ Month"));
        assertTrue(((TextView) paywall.findViewById(R.id.startyearly)).getText().toString().endsWith("/ Year"));
    }

    @Test
    public void aPurchaseAttemptEndsUnpaid() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Subscription subscription = new Subscription(host);
        shadowOf(Looper.getMainLooper()).idle();
        View paywall = subscription.getView();

        // Selects the weekly plan, then continues to purchase.
        paywall.findViewById(R.id.ll_weekly).performClick();
        paywall.findViewById(R.id.cont_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(host.isFinishing());
        // The default passed is true, so this passes only if the purchase path explicitly stored
        // dialog_flag as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("dialog_flag", true));
    }
}
