/*
 * Wraps the Google Play Billing client for subscription products as one shared instance that a
 * lifecycle owner drives. ON_CREATE builds the client and starts connecting. When setup succeeds,
 * it runs two queries. The product details query fills productDetailsList_Copy and posts to
 * skusWithSkuDetails. The existing-subscriptions query writes "dialog_flag" to the default
 * SharedPreferences. buy() then builds flow parameters by plan index from the cached details and
 * launches the purchase screen; results return through onPurchasesUpdated, which updates the flag
 * and acknowledges purchases. create() must run before any other method, since billingClient and
 * editor stay null until then.
 */
package com.evnonex.subscription.BillingLifecyle;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.evnonex.subscription.Subscription.SubIDs;
import com.evnonex.subscription.Subscription.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements several billing listener interfaces so this single object can be passed as the
 * callback for connection setup, purchase updates, purchase queries and product detail queries.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, PurchasesResponseListener, ProductDetailsResponseListener {

    /**
     * Marked volatile so that double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile BillingClientLifecycle INSTANCE;
    /**
     * Static and shared by every caller; it holds the first product ID of an active subscription
     * found at setup and stays empty if none was found.
     */
    public static String productID = "";
    private Application app;
    private String TAG = "CollagemakerSub";
    public BillingClient billingClient;
    private SharedPreferences.Editor editor;
    /**
     * Product ID to details, posted from billing callbacks with postValue so observers receive it
     * on the main thread.
     */
    public MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails = new MutableLiveData<>();
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    public List<ProductDetails> productDetailsList;
    /**
     * Holds the last list returned by a successful details query and stays null until one arrives;
     * buy() treats null as no connection.
     */
    public List<ProductDetails> productDetailsList_Copy;
    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList2;
    ImmutableList productDetailsParamsList1;
    /**
     * These three flow parameter objects are static and cached per plan, so once built they
     * outlive any single call and are reused when a later buy() skips rebuilding them.
     */
    static BillingFlowParams billingFlowParams_w;
    static  BillingFlowParams billingFlowParams_y;
    static  BillingFlowParams billingFlowParams_m;
    ImmutableList<QueryProductDetailsParams.Product> productList;
    Subscription subscription;
    Activity context;
    MonthlyProductDetailsPoJo monthlyProductDetailsPoJo;
    RootInfo rootInfo;

    /**
     * Only stores the application; no billing client exists until create() runs.
     */
    public BillingClientLifecycle(Application app) {
        this.app = app;
    }


    /**
     * The application argument is used only on the first call; every later call returns the
     * existing instance and ignores its argument.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        Log.e("BillingClient", "getInstance");
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(application);
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Each call builds a new BillingClient and replaces the field. The connection is asynchronous,
     * and its outcome arrives in onBillingSetupFinished.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {

        Log.e("BillingClient", "ON_CREATE");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        editor = prefs.edit();
        billingClient = BillingClient
                .newBuilder(app)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not yet connected, so this check passes and the connection
        // starts with this object as the state listener.
        if (!billingClient.isReady()) {
            billingClient.startConnection(BillingClientLifecycle.this);
            Log.e("BillingClient", "BillingClient: Start connection...");
        }

    }

    /**
     * Only logs; the billing connection is not closed here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        Log.e("TAG", "onDestroy billing...");
    }

    /**
     * Empty, so no reconnection is attempted here; a new connection comes only from another
     * create() call, such as the one in buy() case 2.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Only an OK setup result triggers the queries. Any other result leaves
     * productDetailsList_Copy null, so every buy() call falls into its "check the internet"
     * branch.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.e("BillingClient", "Billing setUp finished");
            querySkuDetails();
            // The first PURCHASED entry wins and pending entries are skipped. Example: [PENDING,
            // PURCHASED with product "a"] sets productID to "a" and the flag to true, while an
            // empty list sets the flag to false.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (billingResult1, list) -> {
                if (billingResult1.getResponseCode() == (BillingClient.BillingResponseCode.OK)) {
                    Purchase activePurchase = null;
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            activePurchase = purchase;
                            break;
                        }
                    }
                    if (activePurchase != null) {
                        productID = activePurchase.getSkus().get(0);
                        editor.putBoolean("dialog_flag", true);
                        editor.apply();
                    } else {
                        editor.putBoolean("dialog_flag", false);
                        editor.apply();
                    }

                }

            });


        }
    }

    /**
     * Requests details for every ID in SubIDs.skuList as subscription products, all in a single
     * asynchronous call answered by onProductDetailsResponse; the client must already be
     * connected.
     */
    public void querySkuDetails() {

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();

        List<QueryProductDetailsParams.Product> productlist = new ArrayList<>();


        for (String product : SubIDs.skuList) {
            productlist.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
        }

        params.setProductList(productlist);
        billingClient.queryProductDetailsAsync(params.build(), this);
    }


    /**
     * A purchased but unacknowledged purchase is acknowledged, and the flag becomes true once the
     * acknowledgment responds, whatever its result code. A purchase that is already acknowledged
     * changes nothing. Any other state, such as pending, sets the flag to false.
     */
    void handlePurchase(Purchase purchase) {
        Log.e("BillingClient", "handlePurchase");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        Log.e("BillingClient", "acknowledgePurchase " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        Log.e("BillingClient", "purchase done " );
                        editor.putBoolean("dialog_flag", true);
                        editor.apply();
                    }
                });
            }
        }
        else {
            editor.putBoolean("dialog_flag", false);
            editor.apply();
            Log.e("BillingClient", "Cancelled_subscription");
        }
    }


    /**
     * Registered through setListener in create(). For OK, each PURCHASED entry sets the flags at
     * once, and then handlePurchase runs for every entry. A list of [PURCHASED, PENDING] therefore
     * ends with the flag false. A list of [PENDING, PURCHASED] ends true.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult == null) {
            Log.e("BillingClient", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (list == null) {
                    Log.e("BillingClient", "onPurchasesUpdated: null purchase list");
                } else {


                    for (Purchase purchase : list) {


                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.e("BillingClient", "onPurchasesUpdated purchase done");
                            // Not saved by itself; the apply() two statements later commits this
                            // value together with dialog_flag.
                            editor.putBoolean("purchaseonResume", true);

                            Log.d(TAG, "purchase done 1");
                            editor.putBoolean("dialog_flag", true);
                            editor.apply();
                            Log.e("BillingClient", "onPurchasesUpdated purchase done");
                        }
                        handlePurchase(purchase);


                    }
                }
                break;


            // A cancelled purchase leaves the stored flags unchanged.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.e("BillingClient", "USER_CANCELED");
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("BillingClient", "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Log.e("BillingClient", "Service Disconnected.");
                Toast.makeText(app, "Service Disconnected. Please check the internet connection.", Toast.LENGTH_SHORT).show();
                break;
            // Owning the item already is treated like an active subscription.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.e("BillingClient", "ITEM_ALREADY_OWNED");
                editor.putBoolean("dialog_flag", true);
                editor.apply();
                break;

        }
    }


    /**
     * Index 0, 1 and 2 select skuList entries 0, 1 and 2, but read the cached details at positions
     * 0, 2 and 1. The cached list therefore needs at least three entries, each with at least one
     * subscription offer, or get() throws IndexOutOfBoundsException. The first offer's token is
     * always used.
     */
    public void buy(AppCompatActivity appCompatActivity, int index) {

        context = appCompatActivity;

        switch (index) {

            case 0:

                if (productDetailsList_Copy != null) {
                    // If the product at this position does not match, new parameters are not
                    // built, and the launch below uses whatever static parameters an earlier call
                    // left, if any.
                    if (productDetailsList_Copy.get(0).getProductId().equals(SubIDs.skuList.get(0))) {
                        String tokenIdMOntly = productDetailsList_Copy.get(0).getSubscriptionOfferDetails().get(0).getOfferToken();
                        System.out.println("tokenIdMOntly" + tokenIdMOntly);
                        productDetailsParamsList1 =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                .setProductDetails(productDetailsList_Copy.get(0))
                                                // Get the offerToken of the selected offer
                                                .setOfferToken(tokenIdMOntly)
                                                .build()
                                );

                        billingFlowParams_m =
                                BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList1)
                                        .build();

                        Log.e("BillingClient", "billingFlowParams_y: " + billingFlowParams_y);
                    }
                    // Launches the purchase screen with the cached monthly-slot parameters. The
                    // outcome arrives later in onPurchasesUpdated, not through this call.
                    if (billingFlowParams_m != null) {
                        billingClient.launchBillingFlow(context, billingFlowParams_m);
                    }
                } else {
                    Toast.makeText(appCompatActivity, "Pls Check the Internet Connection", Toast.LENGTH_SHORT).show();

                }


                break;

            case 1:
                Log.e("BillingClient", "billingFlowParams_y :L "+billingFlowParams_y);
                Log.e("BillingClient", "productDetailsList_Copy :L "+productDetailsList_Copy);

                if (productDetailsList_Copy != null) {
                    // Position 2 of the cached list is compared with skuList entry 1, so this case
                    // depends on the order in which the details response returned the products.
                    if (productDetailsList_Copy.get(2).getProductId().equals(SubIDs.skuList.get(1))) {
                        String tokenIdyearly = productDetailsList_Copy.get(2).getSubscriptionOfferDetails().get(0).getOfferToken();
                        productDetailsParamsList1 =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                .setProductDetails(productDetailsList_Copy.get(2))
                                                // Get the offerToken of the selected offer
                                                .setOfferToken(tokenIdyearly)
                                                .build()
                                );

                        billingFlowParams_y =
                                BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList1)
                                        .build();

                        Log.e("BillingClient","billingFlowParams_y: "+ billingFlowParams_y);
                        System.out.println("billingFlowParams_y"+billingFlowParams_y);

                    }
                    // Launch the billing flow


                    if (billingFlowParams_y != null) {

                        billingClient.launchBillingFlow((Activity) appCompatActivity, billingFlowParams_y);

                    }
                } else {
                    Toast.makeText(appCompatActivity, "Pls Check the Internet Connection", Toast.LENGTH_SHORT).show();

                }
                break;
            case 2:
                if (productDetailsList_Copy != null) {
                    // Position 1 of the cached list is compared with skuList entry 2, matching the
                    // index swap used in case 1.
                    if (productDetailsList_Copy.get(1).getProductId().equals(SubIDs.skuList.get(2))) {
                        String tokenIdWeekly = productDetailsList_Copy.get(1).getSubscriptionOfferDetails().get(0).getOfferToken();
                        productDetailsParamsList2 =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                .setProductDetails(productDetailsList_Copy.get(1))
                                                // Get the offerToken of the selected offer
                                                .setOfferToken(tokenIdWeekly)
                                                .build()
                                );

                        billingFlowParams_w =
                                BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList2)
                                        .build();

                    }
                    if (billingFlowParams_w != null) {
                        billingClient.launchBillingFlow((Activity) appCompatActivity, billingFlowParams_w);
                    }
                } else {
                    Toast.makeText(appCompatActivity, "Pls Check the Internet Connection", Toast.LENGTH_SHORT).show();
                    // Only this case also starts a fresh connection, via create() on the lifecycle
                    // from a new Subscription, so that a later buy() may find product details.
                    new Subscription(appCompatActivity).getBillingClientLifecycle().create();
                }

                break;
            // Any index outside 0 to 2 only shows a toast.
            default:
                Toast.makeText(appCompatActivity, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * Only logs. The readiness check does not stop execution, and the result and list are not
     * read.
     */
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        Log.e("BillingClient", "onQueryPurchasesResponse");

        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }


        Log.e("BillingClient", "queryPurchases: SUBS");

    }



    /**
     * These private accessors touch productDetailsList, which is separate from
     * productDetailsList_Copy, the list that buy() and the details response use.
     */
    private List<ProductDetails> getProdectList() {
        return productDetailsList;
    }

    private void setProductList(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    /**
     * On OK, caches the list and maps only the products whose IDs match the first three skuList
     * entries. Example: a response with IDs for entries 0 and 2 plus an unrelated ID yields a
     * two-entry map. An empty response posts an empty map. Every other code only logs and keeps
     * the previous cached list.
     */
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
        Log.e("BillingClient", "onProductDetailsResponse");
        if (billingResult == null) {
            Log.e("BillingClient", "onSkuDetailsResponse: null BillingResult");
            return;
        }
        System.out.println("productdetails" + productDetailsList);

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // The order of this cached list is what the fixed positions in buy() rely on.
                productDetailsList_Copy = productDetailsList;

                if (productDetailsList_Copy == null || productDetailsList_Copy.isEmpty()) {
                    skusWithSkuDetails.postValue(Collections.emptyMap());
                } else {
                    Map<String, ProductDetails> newSkusDetailList = new HashMap<>();

                    for (ProductDetails productDetails : productDetailsList_Copy) {
                        if (productDetails.getProductId().equals(SubIDs.skuList.get(0))) {
                            newSkusDetailList.put(productDetails.getProductId(), productDetails);
                            // The same map instance is posted after each match, and postValue
                            // delivers only the latest pending value, so observers normally see
                            // the map once the loop has filled it.
                            skusWithSkuDetails.postValue(newSkusDetailList);
                        }
                        if (productDetails.getProductId().equals(SubIDs.skuList.get(1))) {
                            newSkusDetailList.put(productDetails.getProductId(), productDetails);
                            skusWithSkuDetails.postValue(newSkusDetailList);

                        }


                        if (productDetails.getProductId().equals(SubIDs.skuList.get(2))) {
                            newSkusDetailList.put(productDetails.getProductId(), productDetails);
                            skusWithSkuDetails.postValue(newSkusDetailList);

                        }


                    }
                }


                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.e("BillingClient", "onSkuDetailsResponse USER_CANCELED: " + responseCode + " " + debugMessage);
                break;
            // These response codes are not expected.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e("BillingClient", "onSkuDetailsResponse error: " + responseCode + " " + debugMessage);
                break;
            // Any response code not listed above is logged and changes nothing.
            default:
                Log.e("BillingClient", "onSkuDetailsResponse default: " + responseCode + " " + debugMessage);
        }
    }
}
