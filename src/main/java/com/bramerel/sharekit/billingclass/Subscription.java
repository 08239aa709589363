/*
 * Builds the subscription purchase screen and routes its buttons to the application's
 * BillingClientLifecycle. getView inflates the subscription layout, shows or hides the weekly,
 * monthly and yearly buttons from the stored "subscriptionmode" preference, then calls
 * subscriptionView. That method records whether any subscription purchase exists in the
 * "dialog_flag" preference and has callPurchaseView write each button's trial and price text from
 * the cached SKU details. With no billing client the activity is finished; with no cached details
 * the purchase view is hidden. onClick starts a purchase by plan index, closes the screen, or
 * opens the terms or privacy page.
 */
package com.bramerel.sharekit.billingclass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CreateSDKApplication;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bramerel.sharekit.R;
import com.bramerel.sharekit.billinglifecycleevents.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Subscription implements View.OnClickListener {
    /**
     * Default preferences of the activity; both "subscriptionmode" and "dialog_flag" live here,
     * and editor writes the latter.
     */
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private RecyclerView recyclerView;
    /**
     * Feature lines shown under the buttons through ProductListBilling; rebuilt on every
     * successful callPurchaseView.
     */
    private List<String> prductDetails;
    private ImageView close_purchase;
    private Button startmonthly, startweekly, startyearly;
    /**
     * The hosting activity: used to inflate views, reach the application, observe its lifecycle,
     * start purchases and finish on close or error.
     */
    private AppCompatActivity context;
    private ScrollView purchaseView;
    private TextView termsuse, privacypolicy;
    private String desc, title;
    /**
     * Product ids in order monthly, yearly, weekly; rebuilt from scratch on each subscriptionView
     * call.
     */
    private List<String> skuList = new ArrayList<>();
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * When true, the close button finishes the activity instead of only hiding the view; reset
     * after use.
     */
    private boolean activityFinish = false;
    /**
     * Mode string read from preferences at each getView; "0" when the key is absent.
     */
    private String remoteConfigSubsMode;


    /**
     * Takes the application's shared BillingClientLifecycle and registers it as an observer of
     * this activity's lifecycle. The application must be a CreateSDKApplication or the cast
     * throws.
     */
    public Subscription(AppCompatActivity context) {
        this.context = context;

        billingClientLifecycle = ((CreateSDKApplication) this.context.getApplication()).getBillingClientLifecycle();
        this.context.getLifecycle().addObserver(billingClientLifecycle);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();

    }

    /**
     * Affects only the next press of the close button, since onClick resets the flag after
     * finishing.
     */
    public void finishActivityOnClose(boolean finish) {
        activityFinish = finish;
    }

    /**
     * Must run before closePurchase or any click: it assigns purchaseView, the buttons and
     * recyclerView that those use. Each call rebinds these fields to the newly inflated view, so
     * earlier views stop being updated.
     */
    public View getView() {

        remoteConfigSubsMode = msharedPreferences.getString("subscriptionmode", "0");

        //each time getview inflate layout
        LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View purchaseview = linflater.inflate(R.layout.subscription, null);

        purchaseView = purchaseview.findViewById(R.id.subscrptnLayout);
        purchaseView.setVisibility(View.VISIBLE);

        startmonthly = purchaseview.findViewById(R.id.startmonthly);
        startmonthly.setOnClickListener(this);

        startyearly = purchaseview.findViewById(R.id.startyearly);
        startyearly.setOnClickListener(this);

        startweekly = purchaseview.findViewById(R.id.startweekly);
        startweekly.setOnClickListener(this);

        close_purchase = purchaseview.findViewById(R.id.close_purchase);
        close_purchase.setOnClickListener(this);

        termsuse = purchaseview.findViewById(R.id.termsuse);
        termsuse.setOnClickListener(this);
        privacypolicy = purchaseview.findViewById(R.id.privacypolicy);
        privacypolicy.setOnClickListener(this);

        recyclerView = purchaseview.findViewById(R.id.productList);






        // GONE removes a button from the layout while INVISIBLE keeps its empty slot. Mode "2"
        // shows only yearly, with a blank gap where monthly sits; "3" shows only weekly; "4" shows
        // weekly and yearly; "1", "0" and any unknown value show all three.
        switch (remoteConfigSubsMode) {

            case ("1"):

                startweekly.setVisibility(View.VISIBLE);
                startmonthly.setVisibility(View.VISIBLE);
                startyearly.setVisibility(View.VISIBLE);
                break;

            case ("2"):

                startweekly.setVisibility(View.GONE);
                startmonthly.setVisibility(View.INVISIBLE);
                startyearly.setVisibility(View.VISIBLE);
                break;

            case ("3"):

                startweekly.setVisibility(View.VISIBLE);
                startmonthly.setVisibility(View.GONE);
                startyearly.setVisibility(View.INVISIBLE);
                break;

            case ("4"):

                startweekly.setVisibility(View.VISIBLE);
                startmonthly.setVisibility(View.GONE);
                startyearly.setVisibility(View.VISIBLE);
                break;

            case ("0"):

            default:

                startweekly.setVisibility(View.VISIBLE);
                startyearly.setVisibility(View.VISIBLE);
                startmonthly.setVisibility(View.VISIBLE);
                break;

        }

        // Runs after the buttons are bound, because callPurchaseView writes their text.
        subscriptionView();





        return purchaseview;
    }


    /**
     * Refreshes purchase state, then fills the screen. If the billing client is null it shows a
     * toast and finishes the activity, so callers must not rely on the screen afterwards.
     */
    public void subscriptionView() {

        if (skuList != null) {
            skuList.clear();
            skuList = new ArrayList<>();
        }
        // Order matters only as a record of the three products; the buy indices in onClick follow
        // the same monthly, yearly, weekly order.
        skuList.add(CreateSDKApplication.sku);
        skuList.add(CreateSDKApplication.sku_yearly);
        skuList.add(CreateSDKApplication.sku_weekly);

        // Re-fetches the lifecycle object from the application when the field is null and
        // registers it again, then follows the same steps as the other branch.
        if (billingClientLifecycle == null) {
            billingClientLifecycle = ((CreateSDKApplication) context.getApplication()).getBillingClientLifecycle();
            context.getLifecycle().addObserver(billingClientLifecycle);

            if (billingClientLifecycle.billingClient != null) {

                Log.e("CollagemakerSub", "billingClientLifecycle.billingClient --null if sub ");
                // queryPurchases returns a PurchasesResult directly; its list decides dialog_flag
                // before the buttons are filled.
                getPurchaseDetails(billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS));
                Log.e("CollagemakerSub", "billing client --null");
                callPurchaseView(billingClientLifecycle);
            } else {
                Toast.makeText(context, "service disconnected..", Toast.LENGTH_SHORT).show();
                context.finish();
            }
        } else {
            Log.e("CollagemakerSub", "billing client not null");
            if (billingClientLifecycle.billingClient != null) {
                Log.e("CollagemakerSub", "billingClientLifecycle.billingClient not null ");
                getPurchaseDetails(billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS));
                callPurchaseView(billingClientLifecycle);
            } else {
                Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
                context.finish();
            }
        }
    }

    /**
     * Writes dialog_flag true only when the purchase list is non-null and non-empty; a null or
     * empty list writes false. apply saves in the background, so readers in the same process see
     * the value at once.
     */
    private void getPurchaseDetails(@NonNull Purchase.PurchasesResult result) {

        if (result.getPurchasesList() != null) {
            if (result.getPurchasesList().size() != 0) {

                Log.e("CollagemakerSub", "Purchased in sub");
                editor.putBoolean("dialog_flag", true);
                editor.apply();
            } else {
                Log.e("CollagemakerSub", "Not Purchased in sub");
                editor.putBoolean("dialog_flag", false);
                editor.apply();

            }
        }else {

            Log.e("CollagemakerSub", "Not Purchased in sub");
            editor.putBoolean("dialog_flag", false);
            editor.apply();

        }

    }

    /**
     * Writes the button labels from the cached SKU details map. All three of sku, sku_yearly and
     * sku_weekly must be present in the map, since each is read without a prior check.
     */
    private void callPurchaseView(BillingClientLifecycle billingClientLifecycle) {

        // No details cached yet: a fresh purchase query is made, a toast asks the user to sign in,
        // and the whole purchase view is hidden.
        if (billingClientLifecycle.skusWithSkuDetails.getValue() == null) {
            this.billingClientLifecycle = ((CreateSDKApplication) context.getApplication()).getBillingClientLifecycle();
            context.getLifecycle().addObserver(billingClientLifecycle);

            billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS);

            Log.e("CollagemakerSub", "service disconnected.please login");
            Toast.makeText(context.getApplicationContext(), "service disconnected.please login to google service",
                    Toast.LENGTH_SHORT).show();

            purchaseView.setVisibility(View.GONE);

        } else {

            // Fixed feature text, independent of which plans are shown.
            prductDetails = new ArrayList<>();
            prductDetails.add("No Ads");
            prductDetails.add("Access to premium content");
            prductDetails.add("Access to advanced features");
            prductDetails.add("Unlimited access to your app");

            final Character monthlyfreetrailHrs;
            final String monthlyFreeTrialPeriodUnit;
            final String monthlySubsValidUnit;
            // Trial and subscription periods are ISO 8601 strings such as "P3D" or "P1M": index 1
            // is taken as the count and index 2 as the unit letter. A null or empty monthly trial
            // gives an empty unit.
            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku).getFreeTrialPeriod() != null && !billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku).getFreeTrialPeriod().isEmpty()) {
                monthlyfreetrailHrs = billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku).getFreeTrialPeriod().charAt(2);
            } else {
                monthlyfreetrailHrs = null;
            }
            if (monthlyfreetrailHrs != null) {
                if (monthlyfreetrailHrs.equals('D') || monthlyfreetrailHrs.equals('d')) {
                    monthlyFreeTrialPeriodUnit = " Days";
                } else if (monthlyfreetrailHrs.equals('W') || monthlyfreetrailHrs.equals('w')) {
                    monthlyFreeTrialPeriodUnit = " Week";
                } else if (monthlyfreetrailHrs.equals('M') || monthlyfreetrailHrs.equals('m')) {
                    monthlyFreeTrialPeriodUnit = " Month";
                } else if (monthlyfreetrailHrs.equals('Y') || monthlyfreetrailHrs.equals('y')) {
                    monthlyFreeTrialPeriodUnit = " Year";
                } else {
                    monthlyFreeTrialPeriodUnit = "";
                }
            } else {
                monthlyFreeTrialPeriodUnit = "";
            }

            // The subscription period is read without a null check; a unit letter outside D, M or
            // Y leaves monthlySubsValidUnit null.
            final Character monthlySubscriptionPeriodHrs = billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku).getSubscriptionPeriod().charAt(2);
            if (monthlySubscriptionPeriodHrs.equals('D') || monthlySubscriptionPeriodHrs.equals('d')) {
                monthlySubsValidUnit = " Days";
            } else if (monthlySubscriptionPeriodHrs.equals('M') || monthlySubscriptionPeriodHrs.equals('m')) {
                monthlySubsValidUnit = " Month";
            } else if (monthlySubscriptionPeriodHrs.equals('Y') || monthlySubscriptionPeriodHrs.equals('y')) {
                monthlySubsValidUnit = " Year";
            } else {
                monthlySubsValidUnit = null;
            }

            // Same parsing as the monthly plan, except a missing or unrecognised trial letter
            // yields null instead of an empty string.
            final Character yearlyfreetrailHrs;
            final String yearlyFreeTrialPeriodUnit;
            final String yearlySubsValidUnit;
            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly).getFreeTrialPeriod() != null && !billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly).getFreeTrialPeriod().isEmpty()) {
                yearlyfreetrailHrs = billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly).getFreeTrialPeriod().charAt(2);
            } else {
                yearlyfreetrailHrs = null;
            }
            final Character yearlySubscriptionPeriodHrs = billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly).getSubscriptionPeriod().charAt(2);
            if (yearlyfreetrailHrs != null) {
                if (yearlyfreetrailHrs.equals('W') || yearlyfreetrailHrs.equals('w')) {
                    yearlyFreeTrialPeriodUnit = " Week";
                } else if (yearlyfreetrailHrs.equals('D') || yearlyfreetrailHrs.equals('d')) {
                    yearlyFreeTrialPeriodUnit = " Days";
                } else if (yearlyfreetrailHrs.equals('M') || yearlyfreetrailHrs.equals('m')) {
                    yearlyFreeTrialPeriodUnit = " Month";
                } else if (yearlyfreetrailHrs.equals('Y') || yearlyfreetrailHrs.equals('y')) {
                    yearlyFreeTrialPeriodUnit = " Year";
                } else {
                    yearlyFreeTrialPeriodUnit = null;
                }
            } else {
                yearlyFreeTrialPeriodUnit = null;
            }

            if (yearlySubscriptionPeriodHrs.equals('D') || yearlySubscriptionPeriodHrs.equals('d')) {
                yearlySubsValidUnit = " Days";
            } else if (yearlySubscriptionPeriodHrs.equals('M') || yearlySubscriptionPeriodHrs.equals('m')) {
                yearlySubsValidUnit = " Month";
            } else if (yearlySubscriptionPeriodHrs.equals('Y') || yearlySubscriptionPeriodHrs.equals('y')) {
                yearlySubsValidUnit = " Year";
            } else {
                yearlySubsValidUnit = null;
            }

            // Worked text: trial "P3D", price "$4.99", period "P1M" give "3 Days Free Trial, then
            // $4.99/ Month", since char '3' plus " Days" concatenates as text. An empty trial
            // gives "$4.99/ Month". A null trial leaves the layout's own button text.
            if (Objects.requireNonNull(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku)).getFreeTrialPeriod() != null) {
                if (!Objects.requireNonNull(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku)).getFreeTrialPeriod().isEmpty()) {
                    startmonthly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku).getFreeTrialPeriod().charAt(1) + monthlyFreeTrialPeriodUnit + " Free Trial, then " + billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku).getPrice() + "/" + monthlySubsValidUnit);
                } else {
                    startmonthly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku).getPrice() + "/" + monthlySubsValidUnit);
                }
            }
            // Same text rules as the monthly button, applied to sku_yearly.
            if (Objects.requireNonNull(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly)).getFreeTrialPeriod() != null) {
                if (!Objects.requireNonNull(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly)).getFreeTrialPeriod().isEmpty()) {
                    startyearly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly).getFreeTrialPeriod().charAt(1) + yearlyFreeTrialPeriodUnit + " Free Trial, then " + billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly).getPrice() + "/" + yearlySubsValidUnit);
                } else {
                    startyearly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_yearly).getPrice() + "/" + yearlySubsValidUnit);
                }
            }

            // Weekly plan: like the yearly rules, but its subscription period also maps W.
            final Character weeklyfreetrailHrs;
            final String weeklyFreeTrialPeriodUnit;

            final String weeklySubsValidUnit;

            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly).getFreeTrialPeriod() != null && !billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly).getFreeTrialPeriod().isEmpty()) {
                weeklyfreetrailHrs = billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly).getFreeTrialPeriod().charAt(2);
            } else {
                weeklyfreetrailHrs = null;
            }
            final Character weeklySubscriptionPeriodHrs = billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly).getSubscriptionPeriod().charAt(2);
            if (weeklyfreetrailHrs != null) {
                if (weeklyfreetrailHrs.equals('W') || weeklyfreetrailHrs.equals('w')) {
                    weeklyFreeTrialPeriodUnit = " Week";
                } else if (weeklyfreetrailHrs.equals('D') || weeklyfreetrailHrs.equals('d')) {
                    weeklyFreeTrialPeriodUnit = " Days";
                } else if (weeklyfreetrailHrs.equals('M') || weeklyfreetrailHrs.equals('m')) {
                    weeklyFreeTrialPeriodUnit = " Month";
                } else if (weeklyfreetrailHrs.equals('Y') || weeklyfreetrailHrs.equals('y')) {
                    weeklyFreeTrialPeriodUnit = " Year";
                } else {
                    weeklyFreeTrialPeriodUnit = null;
                }
            } else {
                weeklyFreeTrialPeriodUnit = null;
            }

            if (weeklySubscriptionPeriodHrs.equals('D') || weeklySubscriptionPeriodHrs.equals('d')) {
                weeklySubsValidUnit = " Days";
            } else if (weeklySubscriptionPeriodHrs.equals('W') || weeklySubscriptionPeriodHrs.equals('w')) {
                // Unlike the other units this one has no leading space, so "P1W" at "$1.99" reads
                // "$1.99/Week".
                weeklySubsValidUnit = "Week";
            } else if (weeklySubscriptionPeriodHrs.equals('M') || weeklySubscriptionPeriodHrs.equals('m')) {
                weeklySubsValidUnit = " Month";
            } else if (weeklySubscriptionPeriodHrs.equals('Y') || weeklySubscriptionPeriodHrs.equals('y')) {
                weeklySubsValidUnit = " Year";
            } else {
                weeklySubsValidUnit = null;
            }

            // Same text rules as the monthly button, applied to sku_weekly.
            if (Objects.requireNonNull(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly)).getFreeTrialPeriod() != null) {
                if (!Objects.requireNonNull(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly)).getFreeTrialPeriod().isEmpty()) {
                    startweekly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly).getFreeTrialPeriod().charAt(1) + weeklyFreeTrialPeriodUnit + " Free Trial, then " + billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly).getPrice() + "/" + weeklySubsValidUnit);
                } else {
                    startweekly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(CreateSDKApplication.sku_weekly).getPrice() + "/" + weeklySubsValidUnit);
                }
            }

            // Vertical, non-reversed list of the feature lines.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(linearLayoutManager);

            ProductListBilling productListBilling = new ProductListBilling(context, prductDetails);
            recyclerView.setAdapter(productListBilling);
        }
    }

    private void setSubScriptionDesc(String desc) {
        this.desc = desc;
    }

    private void setSubScriptionTitle(String title) {
        this.title = title;
    }

    public String getSubScriptionDesc() {
        return desc;
    }

    public String getSubScriptionTitle() {
        return title;
    }

    /**
     * Set only through setPurchasedDialog, cleared by closePurchase, read by
     * isPurchasedDialogShown.
     */
    boolean purchaseClosed = false;

    /**
     * Requires getView to have run, since purchaseView is assigned there.
     */
    public void closePurchase() {
        purchaseClosed = false;
        purchaseView.setVisibility(View.GONE);
    }

    public void setPurchasedDialog(boolean issuspend) {
        purchaseClosed = issuspend;
    }

    public boolean isPurchasedDialogShown() {
        return purchaseClosed;
    }

    @Override
    public void onClick(View v) {
        // Plan index passed to buy is 0 for monthly, 1 for yearly and 2 for weekly.
        int id = v.getId();
        if (id == R.id.startmonthly) {
            billingClientLifecycle.buy(context, 0);

        } else if (id == R.id.startyearly) {
            billingClientLifecycle.buy(context, 1);

        } else if (id == R.id.startweekly) {
            billingClientLifecycle.buy(context, 2);

        } else if (id == R.id.close_purchase) {

            // Finishing clears the flag, so a later close only hides the view unless
            // finishActivityOnClose(true) is called again.
            if (activityFinish) {
                context.finish();
                activityFinish = false;
            } else {
                closePurchase();
            }

        } else if (id == R.id.termsuse) {

            // Opens the terms page in whatever app handles ACTION_VIEW for that address.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/terms-of-use.html")));

        } else if (id == R.id.privacypolicy) {
            // Opens the privacy policy page the same way.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/privacy-policy_17.html")));

        }
    }


}
