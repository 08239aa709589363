/*
 * Builds an in-app subscription screen inside an AppCompatActivity and connects it to a shared
 * billing lifecycle object. The constructor fetches that object and registers it as an observer of
 * the activity's lifecycle. getView inflates the layout, binds every widget, and starts the
 * background video, the image slider and a looping shine animation. It then calls
 * subscriptionView, which goes through callPurchaseView to fill the feature list and the price
 * labels from the billing product details. Tapping a plan row stores its index in clicked_val (0
 * month, 1 year, 2 week), and the continue button passes that index to buy, so getView must run
 * before any click or close call.
 */
package com.evnonex.subscription.Subscription;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.appbar.AppBarLayout;
import com.evnonex.subscription.Adapter.SliderAdapterExample;
import com.evnonex.subscription.BillingLifecyle.BillingClientLifecycle;
import com.evnonex.subscription.BillingLifecyle.MonthlyProductDetailsPoJo;
import com.evnonex.subscription.Model.SliderItem;
import com.evnonex.subscription.R;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the view builder and the single click listener for the plan rows, the close icon,
 * the two policy links and the continue button; onClick tells them apart by view id.
 */
public class Subscription implements View.OnClickListener {
  private ImageView close_purchase,circle_month_inactive,circle_wk_inactive;
  private ImageView circle_yr_active;
  private TextView continue_btn,privacypolicy,termsuse, startyearly, startmonthly, startweekly, cancelSub;
  private RelativeLayout purchaseView;
  private RecyclerView recyclerView;

  private Boolean isClicked = false;
  private LinearLayout ll_weekly, ll_monthly;
  /**
   * Starts at 1, which matches the yearly row that getView marks as selected, so pressing continue
   * without tapping a row passes 1 to buy.
   */
  int clicked_val=1;
  private List<String> prductDetails;
  private String desc, title;
  private String subremoteVal;
  private String remoteVal;
  private AppBarLayout appBarLayout;
  boolean bottomNav;
  SubBottomNavView subBottomNavView;
  TextView offerImage,myImageViewText;
  TextView offerImg_week;
  public VideoView videoView;
  private SliderView sliderview;

  LinearLayout offlayout_yearly;
  LinearLayout linear_monthback;
  LinearLayout linear_weekback;
  MonthlyProductDetailsPoJo monthlyProductDetailsPoJo;

      private AppCompatActivity context;
      private BillingClientLifecycle billingClientLifecycle;
    private SharedPreferences msharedPreferences;
       private SharedPreferences.Editor editor;
       /**
        * Static, so the flag is shared by every Subscription instance; closePurchase resets it and
        * setPurchasedDialog sets it.
        */
       public static boolean purchaseClosed=false;


        /**
         * Must receive the hosting activity, because later steps need its lifecycle, resources,
         * startActivity and finish.
         */
        public Subscription(AppCompatActivity context) {
            this.context = context;
            // The billing object comes from a getInstance call on the application, so each screen
            // built here works with that one shared instance.
            this.billingClientLifecycle = getBillingClientLifecycle();
            // Registering as an observer lets the billing object follow the activity's lifecycle
            // events from creation onward.
            this.context.getLifecycle().addObserver(billingClientLifecycle);
            msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            editor = msharedPreferences.edit();
  }

            public BillingClientLifecycle getBillingClientLifecycle(){
             return BillingClientLifecycle.getInstance(context.getApplication());
        }

            /**
             * Returns a fresh view tree on every call and rebinds all the view fields to it, so
             * clicks and closePurchase act on the views from the most recent call.
             */
            public View getView(){
            // Reads the layout mode from default preferences and falls back to "1" when nothing is
            // stored.
            subremoteVal=msharedPreferences.getString("subscriptionmode","1");
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = layoutInflater.inflate(R.layout.yoga_subscrption_test1,null);
            purchaseView = view1.findViewById(R.id.subscrptnLayout);
                purchaseView.setVisibility(View.VISIBLE);
              Log.d("SUB_REMOTE", "getView: " + subremoteVal);
                // The cancel link only opens the store page when the billing object holds a
                // purchases value; if that value is null it shows a toast instead.
                view1.findViewById(R.id.cancel_subscription).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (billingClientLifecycle.purchases != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The address is built from the app's package name and the text form
                            // of skusWithSkuDetails, and is then opened with an ACTION_VIEW
                            // intent.
                            String url = "http://play.google.com/store/account/subscriptions"+"?package="+context.getApplicationContext().getPackageName()+"&sku="+billingClientLifecycle.skusWithSkuDetails.toString();
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context.getApplicationContext(),"Not purchased",Toast.LENGTH_SHORT).show();

                        }
                    }
                });
                 videoView = view1.findViewById(R.id.video_view);
                sliderview = view1.findViewById(R.id.imageSlider);

                  // Both helpers run right after their views are found, because setUpSlider uses
                  // the sliderview field set just above.
                  setupVideoView(videoView);
                  setUpSlider();

                // The yearly circle begins in the active state, matching the default clicked_val
                // of 1.
                circle_yr_active = (ImageView)  view1.findViewById(R.id.circle_active_yr);
                circle_yr_active.setImageResource(R.drawable.done_active);
                appBarLayout = (AppBarLayout)  view1.findViewById(R.id.appBarLayout);
                circle_month_inactive = view1.findViewById(R.id.circle_month_inactive);
                circle_wk_inactive = view1.findViewById(R.id.circle_wk_inactive);
                offlayout_yearly=view1.findViewById(R.id.ll_yeraly);
                linear_monthback=view1.findViewById(R.id.dumymonthly);
                linear_weekback=view1.findViewById(R.id.dumyweekly);
                offlayout_yearly.setOnClickListener(this);
                myImageViewText=view1.findViewById(R.id.myImageViewText);

                View shine= view1.findViewById(R.id.shine);
            shineAnimation(shine);


                ll_weekly = (LinearLayout)  view1.findViewById(R.id.ll_weekly);
                ll_weekly.setOnClickListener(this);
                ll_monthly = (LinearLayout)  view1.findViewById(R.id.ll_monthly);
                ll_monthly.setOnClickListener(this);

                startmonthly = (TextView)  view1.findViewById(R.id.startmonthly);
                startyearly = (TextView)  view1.findViewById(R.id.startyearly);
                offerImage=(TextView) view1.findViewById(R.id.myImageViewText);
                startweekly = (TextView)  view1.findViewById(R.id.startweekly);


                close_purchase = (ImageView)  view1.findViewById(R.id.close_purchase);
                close_purchase.setOnClickListener(this);
                // Changes the close icon's tint as the app bar collapses, so the icon can stand
                // out against the collapsed bar and against the expanded header.
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    int scrollRange = -1;

                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // The total scroll range is read once, on the first callback, and cached
                        // in the listener for every later offset.
                        if (scrollRange == -1) {
                            scrollRange = appBarLayout.getTotalScrollRange();
                        }
                        // verticalOffset runs from 0 down to minus the range, so with a range of
                        // 300 an offset of -300 gives 0 and a white tint, while -120 gives 180 and
                        // a black tint.
                        if (scrollRange + verticalOffset == 0) {
                            close_purchase.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            close_purchase.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                });


                termsuse =  view1.findViewById(R.id.termsuse);
                termsuse.setOnClickListener(this);
                privacypolicy =  view1.findViewById(R.id.privacypolicy);
                privacypolicy.setOnClickListener(this);
                continue_btn =  view1.findViewById(R.id.cont_btn);
                continue_btn.setOnClickListener(this);
                recyclerView =  view1.findViewById(R.id.productList);

                Log.e("TAG", "remote subval in subscription: " + subremoteVal);
                Log.e("TAG", "purchaseView in subscription: " + purchaseView.getVisibility());
        // The visibility was set to VISIBLE just above, so this branch is taken on each call.
        if (purchaseView.getVisibility() == View.VISIBLE) {
            // The stored mode read at the start is replaced by "1" here, so the switch uses case
            // "1" and shows the weekly, monthly and yearly rows along with the offer text.
            subremoteVal="1";  //only for button1
            switch (subremoteVal) {
                case "1":
                ll_weekly.setVisibility(View.VISIBLE);
                ll_monthly.setVisibility(View.VISIBLE);
                offlayout_yearly.setVisibility(View.VISIBLE);
                offerImage.setVisibility(View.VISIBLE);
                break;

                case "2":
                ll_weekly.setVisibility(View.GONE);
                ll_monthly.setVisibility(View.GONE);
                offlayout_yearly.setVisibility(View.VISIBLE);
                offerImage.setVisibility(View.VISIBLE);
                break;

                // Mode "3" shows only the weekly row and marks it as selected, setting clicked_val
                // to 2 so continue buys the weekly plan.
                case "3":
                clicked_val=2;
                circle_wk_inactive.setImageResource(R.drawable.done_active);
                ll_weekly.setBackgroundResource(R.drawable.button_line);
                ll_weekly.setVisibility(View.VISIBLE);
                ll_monthly.setVisibility(View.GONE);
                offlayout_yearly.setVisibility(View.GONE);
                offerImage.setVisibility(View.GONE);
                break;

                case "4":
                ll_weekly.setVisibility(View.VISIBLE);
                ll_monthly.setVisibility(View.GONE);
                offlayout_yearly.setVisibility(View.VISIBLE);
                offerImage.setVisibility(View.VISIBLE);
                break;
                }
                }
            // Runs last because callPurchaseView needs recyclerView and the three start labels,
            // which are bound above.
            subscriptionView();
                       return view1;
                }

                /**
                 * Plays the left_right animation on the shine view and restarts it each time it
                 * ends, so the shine sweeps without stopping.
                 */
                private void shineAnimation(View shine) {
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.left_right);
            // Use custom animation XML to configure the animation
             shine.startAnimation(myAnim);
                    myAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restarting from onAnimationEnd gives an endless loop without any
                            // repeat settings on the animation itself.
                            shine.startAnimation(myAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
            }


            /**
             * Plays a raw video bundled with the app, addressed by an android.resource URI made
             * from the package name and the raw resource id.
             */
            public void  setupVideoView(VideoView videoView){
            videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.nature_tree_landscape));
            videoView.start();
            // Looping is set on the MediaPlayer once it is prepared, so the background clip
            // restarts at its end.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
    }
                 /**
                  * Fills the slider with three captioned items that all share the same image
                  * address, then attaches the adapter to the slider view bound in getView.
                  */
                 void setUpSlider() {
                // for slider item
                SliderAdapterExample adapter = new SliderAdapterExample(context);
                adapter.addItem(new SliderItem("Unlock Your Creativity with Premium Video Editing Features!",
                "https://images.pexels.com/photos/4148930/pexels-photo-4148930.jpeg?auto=compress&cs=tinysrgb&w=1260&h=750&dpr=1"));
                adapter.addItem(new SliderItem("Upgrade to Pro and Transform Your Videos Today!",
                "https://images.pexels.com/photos/4148930/pexels-photo-4148930.jpeg?auto=compress&cs=tinysrgb&w=1260&h=750&dpr=1"));
                adapter.addItem(new SliderItem("Access Exclusive Tools: Subscribe to Edit like a Pro!",
                "https://images.pexels.com/photos/4148930/pexels-photo-4148930.jpeg?auto=compress&cs=tinysrgb&w=1260&h=750&dpr=1"));
                sliderview.setSliderAdapter(adapter);
    }

            /**
             * Makes sure a billing object exists and its billingClient is set before prices are
             * shown; in either branch a null billingClient ends with a toast and finishing the
             * activity.
             */
            public void subscriptionView() {
                if(billingClientLifecycle==null){
                   billingClientLifecycle = getBillingClientLifecycle();
                    context.getLifecycle().addObserver(billingClientLifecycle);
                    // This branch only runs if the field was null, and it fetches and registers
                    // the shared instance again before checking its client.
                    if(billingClientLifecycle.billingClient!=null) {
                        Log.e("CollagemakerSub", "billingClientLifecycle.billingClient --null if sub ");
                        Log.e("CollagemakerSub", "billing client --null");
                        callPurchaseView(billingClientLifecycle);
                    }
                    else {
                        Toast.makeText(context,"service disconnected..", Toast.LENGTH_SHORT).show();
                        context.finish();
                    }
                }else {
                    Log.e("CollagemakerSub", "billing client not null");
                    if (billingClientLifecycle.billingClient!=null){
                        Log.e("CollagemakerSub", "billingClientLifecycle.billingClient not null ");
                        callPurchaseView(billingClientLifecycle);
                    }else{
                        Toast.makeText(context, "something went wrong",Toast.LENGTH_SHORT).show();
                        context.finish();
                    }
                }
            }


    /**
     * The parameter hides the field of the same name, so the null check below tests the value
     * passed in, while the first branch assigns the field.
     */
    private void callPurchaseView(BillingClientLifecycle billingClientLifecycle) {
        Log.e("TAG", "sub callPurchaseView");
        // The null branch shows a toast whose text depends on the connectivity check, resets the
        // bottom-navigation flag, and hides the whole purchase view.
        if (billingClientLifecycle == null) {
            this.billingClientLifecycle = getBillingClientLifecycle();
            context.getLifecycle().addObserver(billingClientLifecycle);
            Log.e("TAG", "service disconnected.please login");
            Toast.makeText(context.getApplicationContext(),"service disconnected.please login to google service",Toast.LENGTH_SHORT).show();
            if(isConnectedToInternet(context))
            {
                Toast.makeText(context.getApplicationContext(),"service disconnected.please login to google service",Toast.LENGTH_SHORT).show();
                // The bottom navigation is shown again only when bottomNav is true, and the flag
                // is then cleared so the call happens once.
                if(bottomNav)
                {
                     subBottomNavView.bottomNavgVisibile();
                    bottomNav=false;
                }
            }
            else{
                Toast.makeText(context.getApplicationContext(),"Please check Internet connection",Toast.LENGTH_SHORT).show();
                if(bottomNav)
                {
                    subBottomNavView.bottomNavgVisibile();
                    bottomNav=false;
                }
            }
            purchaseView.setVisibility(View.GONE);


        } else {

            // The feature list is filled before the prices, so it appears even when no product
            // details have arrived.
            setDetailsToPurchase();
            // skusWithSkuDetails holds a map from product id to ProductDetails; a null value means
            // no details are loaded, and the labels keep their layout text while a toast asks the
            // user to check the connection.
            if (billingClientLifecycle.skusWithSkuDetails.getValue() != null) {
                // The order of SubIDs.skuList sets which label each product fills: index 0 goes to
                // the monthly text, 1 to the yearly text and 2 to the weekly text.
                if (SubIDs.skuList.get(0) != null){
                    setPurchaseDetailsMYW(  billingClientLifecycle.skusWithSkuDetails.getValue().get(SubIDs.skuList.get(0)),startmonthly);
                }if (SubIDs.skuList.get(1) != null){
                    setPurchaseDetailsMYW(            billingClientLifecycle.skusWithSkuDetails.getValue().get(SubIDs.skuList.get(1)), startyearly);
                }

                if (SubIDs.skuList.get(2) != null){
                    setPurchaseDetailsMYW(            billingClientLifecycle.skusWithSkuDetails.getValue().get(SubIDs.skuList.get(2)), startweekly);
                }

            }else
            {
                Toast.makeText(context, "Pls Check the Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
        /**
         * Reports true as soon as any network returned by getAllNetworkInfo is in the CONNECTED
         * state; a missing manager, a null array or an exception all give false.
         */
        public boolean isConnectedToInternet(Context context) {
         boolean deviceConnectedToInternet = false;
        // Check if we have network connectivity
         try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMgr != null) {
                NetworkInfo[] info = conMgr.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            deviceConnectedToInternet = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while querying connectivity is treated as having no connection.
            deviceConnectedToInternet = false;
        }
        return deviceConnectedToInternet;
    }

            /**
             * Builds the label for one plan button from the first subscription offer of a product;
             * the TextView parameter is whichever plan label is being filled, not only the monthly
             * one.
             */
            private void setPurchaseDetailsMYW(ProductDetails skuDetails, TextView startmonthly) {

                // Each value stays null unless its chain of checks passes, so a missing product or
                // empty phase list leaves formattedPrice and DateFormat null.
                String formattedPrice = null, offerid = null, billingCycle = null, dateformat = null;
                //1. set Price
                if (skuDetails != null && skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty() &&
                skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases() != null && skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() != null
                && !skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
                formattedPrice = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                }
                //2. set offerId
                if (skuDetails != null && skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty()) {
                offerid = skuDetails.getSubscriptionOfferDetails().get(0).getOfferId();
                }
                //3. setDate Format
                if (skuDetails != null && skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty()
                && skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases() != null && skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList() != null
                && !skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
                // Billing periods use the ISO 8601 duration form, such as "P1M" or "P7D", so index
                // 1 holds the count and index 2 holds the unit letter.
                billingCycle = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                // The length test protects charAt(2); for "P1M" the letter is 'M', which
                // getThedateformat turns into " Month".
                if (billingCycle != null && billingCycle.length() >= 3)
                dateformat = String.valueOf(billingCycle.charAt(2));
                }
                //4. Check Date Format
                String DateFormat = null;
                    // DateFormat stays null when no unit letter was found or when getThedateformat
                    // does not recognise it.
                    if(dateformat!=null) {
                    DateFormat = getThedateformat(dateformat.charAt(0));
                       }
                    // For the "weekly-discount" offer the label still uses the first phase's
                    // formatted price and unit; the micro amounts from phases 0 and 1 are only
                    // printed.
                    if (offerid != null && offerid.equals("weekly-discount")) {
                long priceInMicros = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                double originalPriceInMicros = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(1).getPriceAmountMicros();
                System.out.println("baseprice"+originalPriceInMicros);
                startmonthly.setText("Start Now"+ ", "+formattedPrice + "/" + DateFormat);
                } else {
                    // For the "freetrial" offer the first pricing phase describes the trial and
                    // the second one gives the recurring price and period.
                    if (offerid != null && offerid.equals("freetrial")) {
                String billingCycle1 = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                if (billingCycle1 != null && !billingCycle1.isEmpty()) {
                    if (!billingCycle1.isEmpty()){
                        // This reads index 2 of the trial period without the length test used
                        // above, so it needs a period of at least three characters.
                        String dateformat1 = String.valueOf(billingCycle1.charAt(2));
                        String DateFormat1 = getThedateformat(dateformat1.charAt(0));
                        // Reads phase 1 directly, so a free-trial offer must carry at least two
                        // pricing phases.
                        String formattedPrice1 = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(1).getFormattedPrice();
                        String billingCycle2 = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(1).getBillingPeriod();
                        String dateformat2 = String.valueOf(billingCycle2.charAt(2));
                        String DateFormat2 = getThedateformat(dateformat2.charAt(0));
                        // With a trial period "P7D" and a second phase priced "$4.99" over "P1M",
                        // this gives "7 Days Free Trial, then $4.99/ Month", because each unit
                        // text starts with a space.
                        startmonthly.setText(billingCycle1.charAt(1)+DateFormat1+" Free Trial, then "+ formattedPrice1+"/" + DateFormat2);
                    }
                    else {
                        startmonthly.setText("Start Now"+ ", "+formattedPrice + "/" + DateFormat);}
                } else {
                    startmonthly.setText("Start Now"+ ", "+formattedPrice + "/" + DateFormat);
                }

            } else {
                // Any other offer id, including a null one, falls back to "Start Now, price/unit"
                // built from the first phase.
                startmonthly.setText("Start Now"+ ", "+formattedPrice + "/" + DateFormat);

            }
                }
    }



    /**
     * Turns an ISO 8601 period unit letter into display text with a leading space, and treats
     * upper and lower case the same.
     */
    private String getThedateformat(Character mChar) {
        switch (mChar) {
            case 'w':
                return " Week";
            case 'W':
                return " Week";
            case 'M':
                return " Month";
            case 'm':
                return " Month";
            case 'D':
                return " Days";
            case 'd':
                return " Days";
            case 'Y':
                return " Year";
            case 'y':
                return " Year";

            // Any other letter returns null, and that null is what string concatenation then puts
            // into the label text.
            default:
                return null;
        }
    }

            /**
             * Builds a new three-item feature list and a new vertical adapter on each call,
             * replacing whatever the RecyclerView showed before.
             */
            private void setDetailsToPurchase() {
                prductDetails = new ArrayList<>();
                prductDetails.add("Ad-free experience");
                prductDetails.add("Access to all content");
                prductDetails.add("Access to upcoming content");
                LinearLayoutManager llmIronSourceActivationScreen = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(llmIronSourceActivationScreen);
                ProductListBilling productListBilling = new ProductListBilling(context, prductDetails);
                recyclerView.setAdapter(productListBilling);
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
             * Hides the purchase view from the most recent getView call and resets the shared
             * static flag to false.
             */
            public void closePurchase() {
        purchaseClosed = false;
        purchaseView.setVisibility(View.GONE);
    }
            /**
             * Writes the static field through the class name because the parameter has the same
             * name and would otherwise hide it.
             */
            public void setPurchasedDialog(boolean purchaseClosed){
        Subscription.purchaseClosed=purchaseClosed;
    }
    public boolean isPurchasedDialogShown(){
        return purchaseClosed;
    }

    /**
     * Each plan row updates clicked_val, moves the active circle to itself and gives itself the
     * button_line background, while the other rows are reset.
     */
    @Override
    public void onClick(View v) {
        int id_num = v.getId();
        Log.e("id_num",""+id_num);

         // Monthly selection: clicked_val becomes 0, the yearly row falls back to the border_sub
         // background, and the weekly row is cleared.
         if (id_num == R.id.ll_monthly) {
            clicked_val=0;
            circle_month_inactive.setImageResource(R.drawable.done_active);
            circle_yr_active.setImageResource(R.drawable.inactive_circle);
            circle_wk_inactive.setImageResource(R.drawable.inactive_circle);
            ll_monthly.setBackgroundResource(R.drawable.button_line);
            offlayout_yearly.setBackgroundResource(R.drawable.border_sub);
            // "#0000ffff" is an ARGB value with zero alpha, so the row background becomes fully
            // transparent.
            ll_weekly.setBackgroundColor(Color.parseColor("#0000ffff"));
        } else if (id_num  == R.id.ll_yeraly) {
                      clicked_val=1;
            circle_month_inactive.setImageResource(R.drawable.inactive_circle);
            circle_yr_active.setImageResource(R.drawable.done_active);
            circle_wk_inactive.setImageResource(R.drawable.inactive_circle);
            ll_monthly.setBackgroundColor(Color.parseColor("#0000ffff"));
            offlayout_yearly.setBackgroundResource(R.drawable.button_line);
            ll_weekly.setBackgroundColor(Color.parseColor("#0000ffff"));
        } else if (id_num  == R.id.ll_weekly) {
            clicked_val=2;
            circle_month_inactive.setImageResource(R.drawable.inactive_circle);
            circle_yr_active.setImageResource(R.drawable.inactive_circle);
            circle_wk_inactive.setImageResource(R.drawable.done_active);
            ll_weekly.setBackgroundResource(R.drawable.button_line);
            offlayout_yearly.setBackgroundResource(R.drawable.border_sub);
            ll_monthly.setBackgroundColor(Color.parseColor("#0000ffff"));
        } else if (id_num  == R.id.close_purchase) {
            // Closing is delayed by 500 ms on a Handler before closePurchase runs.
            new Handler().postDelayed(this::closePurchase, 500);
        } else if (id_num  == R.id.termsuse) {
            Log.d("SUBSCRIPTION", "onClick: terms use");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-policies.example/p/terms-and-condtions.html")));
        } else if (id_num  == R.id.privacypolicy) {
            Log.d("SUBSCRIPTION", "onClick: privacy");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-policies.example/p/privacy-policy.html")));
        } else if (id_num  == R.id.cont_btn) {
            // The chosen plan index is passed to buy on the shared billing object, together with
            // the activity.
            billingClientLifecycle.buy(context,clicked_val);
        }
    }
}
