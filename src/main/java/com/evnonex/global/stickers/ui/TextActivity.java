/*
 * Lets the user type a message, style it with a font, color and size, and hand it back to the
 * calling activity as a result. Three toolbar buttons choose the active tool. Font and size open a
 * horizontal list driven by the inner adapter, and color opens a picker dialog. The adapter's
 * click handlers and the picker write straight into the activity's fields and the edit box, so the
 * done button reads the latest choices from those fields when it builds the result intent.
 * Depending on stored preferences, onCreate also loads a banner ad and reports its paid revenue.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.global.stickers.R;
import com.bramerel.sharekit.homeclick.CommonMethods;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements the click listener itself, so each toolbar button and the done button route through
 * the single onClick below, which tells them apart by view id.
 */
public class TextActivity extends Activity implements View.OnClickListener {

    private FloatingActionButton doneBtn;
    private LinearLayout text_font_size;
    private int displayHeight, displayWidth;
    private String[] textSizeRec;
    /**
     * Font file names loaded from assets. The adapter's list position is used as an index into
     * this array, and the chosen name is returned as the "typeface" result extra.
     */
    private String[] fonts = {"Creator_Campotype_smcp.otf", "Gangnam.ttf", "GREEB___.ttf", "ITCEDSCR.TTF", "Little Snorlax.ttf",
            "Miss Smarty Pants Skinny.ttf", "Miss Smarty Pants.ttf", "POSTOFFICE.ttf", "riesling.ttf", "SouthernAire_Personal_Use_Only.ttf"};
    private Typeface typeface, externalFont = null;
    private RecyclerView textSize_StyleView;
    private CustomAdapter customAdapterObj;
    private String edit_text_str = null;
    private TextView mFontTextView, mColorTextView, mSizeTextView;
    /**
     * Holds the current size and color that the done button returns. The size starts at 30, the
     * third entry of the size list.
     */
    private int defaultTextSize = 30, textcolor = 0;
    public EditText text_edt = null;
    private LinearLayout topbarLayout;
    /**
     * Stays null until a font is picked from the list, so the result's "typeface" extra is null if
     * the user never picks one.
     */
    private String typeFaceName = null;
    int activeColor, deactiveColor, deactiveColorPink;
    /**
     * Asset font used only for the three toolbar button labels, not for the edited text.
     */
    private String FONT_STYLE = "Roboto-Medium.ttf";
    SharedPreferences msharedPreferences;
    AdView adView;
    String banner_ad_textpage;
    FrameLayout adContainerView;
    ShimmerFrameLayout shimmerFrameLayout;

    Context context;
    CommonMethods commonMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_text_activity);
        // The preferences lookup and the CommonMethods helper below both depend on this context.
        context=this;
        commonMethods = new CommonMethods(this);
        shimmerFrameLayout = findViewById(R.id.adplaceforbanner);
        adContainerView = findViewById(R.id.adviewattext);

        // Twenty size choices from 22 to 98 in steps of 4, kept as strings because the adapter
        // shows them as text and parses them back on click.
        textSizeRec = new String[]{"22", "26", "30", "34", "38", "42", "46", "50", "54", "58", "62", "66", "70", "74",
                "78", "82", "86", "90", "94", "98"};

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Must run before deactiveAllColor and the touch listener, because it looks up the views
        // and resolves the colors those steps use.
        init();

        text_edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                text_edt.setCursorVisible(true);
                return false;
            }
        });

        // The stored value picks the banner mode: "1", the default, gives a plain banner, "2"
        // gives a collapsible banner, and any other value gives no ad.
        banner_ad_textpage =msharedPreferences.getString("banner_ad_textpage", "1");
        textcolor = Color.BLACK;
        text_edt.setTextColor(Color.BLACK);
        text_edt.setTextSize(defaultTextSize);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayHeight = displayMetrics.heightPixels;
        displayWidth = displayMetrics.widthPixels;

        text_font_size = findViewById(R.id.text_font_size);
        textSize_StyleView = findViewById(R.id.recycler_view);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);//this is for orientation
        textSize_StyleView.setLayoutManager(horizontalLayoutManager);

        deactiveAllColor();

        // A true dialog_flag skips ads entirely and hides the loading placeholder, whatever the
        // banner setting says.
        if (msharedPreferences.getBoolean("dialog_flag", false)) {
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
        }else if(banner_ad_textpage.equals("1")){

            // The shimmer placeholder runs only while online. The ad is still requested when
            // offline, but its placeholder is hidden.
            if (commonMethods.isConnectedToInternet()) {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
            } else {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
            }
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Clears any earlier child so the container holds only this ad view.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            // Computed here in onCreate, before layout, so the container width is normally still 0
            // and getAdSize falls back to the full screen width.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                    // The SDK reports value in micros, so dividing by 1,000,000 gives currency
                    // units. For example, 2500 micros becomes 0.0025.
                    adRevenue.setRevenue((double) adValue.getValueMicros() / 1000000, adValue.getCurrencyCode());
                    Adjust.trackAdRevenue(adRevenue);
                    Log.e("paid", "day practice: "+adRevenue.revenue);
                    commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                    commonMethods.Daily_Ads_Revenue(adValue);
                }
            });
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    // The placeholder is removed only when an ad loads. If loading fails, nothing
                    // here hides it.
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }

            });

        }else if(banner_ad_textpage.equalsIgnoreCase("2")){
            if (commonMethods.isConnectedToInternet()) {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
            } else {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
            }
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adContainerView.removeAllViews();
            adContainerView.addView(adView);

            // The "collapsible" extra with value "top" asks the AdMob adapter for a collapsible
            // banner. Apart from this extra, the request matches the "1" branch.
            Bundle ex=new Bundle();
            ex.putString("collapsible","top");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,ex).build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                    adRevenue.setRevenue((double) adValue.getValueMicros() / 1000000, adValue.getCurrencyCode());
                    Adjust.trackAdRevenue(adRevenue);
                    Log.e("paid", "day practice: "+adRevenue.revenue);
                    commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                    commonMethods.Daily_Ads_Revenue(adValue);
                }
            });
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                }

            });
        }

    }
    /**
     * Returns an anchored adaptive banner size whose width, in dp, is the container's measured
     * width, or the screen width when the container has not been laid out yet.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, which the adaptive banner API expects: 1080 px at density 2.75
        // gives an ad width of 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Resets all three toolbar buttons to their idle tint. The color button uses its own pink idle
     * shade.
     */
    private void deactiveAllColor() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void init() {
        mFontTextView = (TextView) findViewById(R.id.btnFont);
        mFontTextView.setOnClickListener(this);
        mColorTextView = (TextView) findViewById(R.id.btnColor);
        mColorTextView.setOnClickListener(this);
        mSizeTextView = (TextView) findViewById(R.id.btnTextSize);
        mSizeTextView.setOnClickListener(this);
        doneBtn = (FloatingActionButton) findViewById(R.id.textimageeditdoneBtn);
        doneBtn.setOnClickListener(this);
        topbarLayout = (LinearLayout) findViewById(R.id.topbar);
        text_edt = findViewById(R.id.text_edt);
        typeface = Typeface.createFromAsset(getAssets(), FONT_STYLE);


        mFontTextView.setTypeface(typeface);
        mColorTextView.setTypeface(typeface);
        mSizeTextView.setTypeface(typeface);

        activeColor = getResources().getColor(R.color.activeColor);
        deactiveColor = getResources().getColor(R.color.deactiveColor);
        deactiveColorPink = getResources().getColor(R.color.deactiveColorPink);

    }

    /**
     * A new adapter is built on every open, so the highlighted item resets to none each time the
     * list is shown.
     */
    private void setDataToRecyclerView(String[] textVlaue, String textClicked){
        customAdapterObj = new CustomAdapter(this,textVlaue, textClicked);
        textSize_StyleView.setAdapter(customAdapterObj);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Font and size both switch the done button to a back icon, which tells the user that the
        // next press closes the list rather than finishing.
        if (id == R.id.btnFont) {
            activeFont();
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(fonts, "font");
        } else if (id == R.id.btnColor) {
            activeColor();
            colorpicker();
        } else if (id == R.id.btnTextSize) {
            activeSize();
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(textSizeRec, "textsize");
        } else if (id == R.id.textimageeditdoneBtn) {
            // While the list is open, done only closes it and restores the done icon. The text is
            // returned only when the list is hidden.
            if (text_font_size.getVisibility() == View.VISIBLE) {
                topbarLayout.setVisibility(View.VISIBLE);
                text_font_size.setVisibility(View.INVISIBLE);
                doneBtn.setImageResource(R.drawable.ic_action_donetext);
            } else {
                edit_text_str = text_edt.getText().toString();
                // Empty text is refused with a toast, and the activity stays open.
                if (edit_text_str.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Some Message", Toast.LENGTH_SHORT).show();
                } else {
                    Intent addtextIntend = new Intent();
                    addtextIntend.putExtra("text", edit_text_str);
                    // The color is an ARGB int, black unless the picker changed it. The size is
                    // the number passed to setTextSize, which the platform treats as sp.
                    addtextIntend.putExtra("textcolor", textcolor);
                    addtextIntend.putExtra("textsize", defaultTextSize);
                    addtextIntend.putExtra("typeface", typeFaceName);
                    // Returns the text and its style to the caller, which must read the extras
                    // "text", "textcolor", "textsize" and "typeface".
                    setResult(RESULT_OK, addtextIntend);
                    finish();
                }
            }
        }

    }


    /**
     * activeFont, activeColor and activeSize each tint one button with activeColor and the other
     * two with their idle colors, so exactly one button looks selected.
     */
    private void activeFont() {
        setCompoundDrawableColor(mFontTextView, activeColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);
    }

    private void activeColor() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, activeColor);
        setCompoundDrawableColor(mSizeTextView, deactiveColor);

    }


    private void activeSize() {
        setCompoundDrawableColor(mFontTextView, deactiveColor);
        setCompoundDrawableColor(mColorTextView, deactiveColorPink);
        setCompoundDrawableColor(mSizeTextView, activeColor);
    }


    /**
     * Sets the label color and tints every non-null compound drawable in the left, top, right and
     * bottom slots. SRC_IN keeps each icon's shape and replaces its color.
     */
    private void setCompoundDrawableColor(TextView textView, int color) {
        textView.setTextColor(color);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Inner, non-static adapter that reads and writes the activity's fields, such as
     * defaultTextSize, typeFaceName and text_edt, directly. textClicked picks the mode: "font" or
     * "textsize".
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        Context context;
        String[] textValue;
        String textClicked;
        /**
         * Index of the highlighted item. It starts with no selection, and each click moves it to
         * the clicked position.
         */
        private int selectedPos = RecyclerView.NO_POSITION;

        public CustomAdapter(Context context, String[] textValue, String textClicked) {
            this.context = context;
            this.textValue = textValue;
            this.textClicked = textClicked;
        }

        @Override
        public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_size_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int postion) {

            // Each bind recolors from selectedPos, so after a full refresh only the selected item
            // shows the active color.
            if (selectedPos == postion) {
                holder.textView.setTextColor(activeColor);
            } else {
                holder.textView.setTextColor(deactiveColor);
            }

            // In font mode the item is styled with the font itself instead of being given text.
            // The typeface is reloaded from assets on every bind.
            if (textClicked == "font") {
                Typeface typeface = Typeface.createFromAsset(getAssets(), fonts[postion]);
                holder.textView.setTypeface(typeface);
            } else {
                holder.textView.setText(textValue[postion]);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the view is bound. notifyDataSetChanged below
                    // rebinds every row, which keeps the captured positions current.
                    switch (textClicked) {
                        case "textsize":
                            // Parses the shown value, for example "42" becomes 42, stores it for
                            // the result and applies it to the edit box at once.
                            defaultTextSize = Integer.valueOf(textValue[postion]);
                            text_edt.setTextSize(defaultTextSize);
                            selectedPos = postion;
                            notifyDataSetChanged();
                            break;
                        case "font":
                            externalFont = Typeface.createFromAsset(getAssets(), fonts[postion]);
                            typeFaceName = fonts[postion];
                            // Reapplies the current size alongside the new font, so switching
                            // fonts keeps the chosen size.
                            text_edt.setTextSize(defaultTextSize);
                            text_edt.setTypeface(externalFont);
                            selectedPos = postion;
                            notifyDataSetChanged();
                            break;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return textValue.length;


        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.bg_icon_btn);
            }
        }
    }

    /**
     * Opens a color picker that starts on green. Cancel changes nothing, and OK stores the color
     * for the result and recolors the text at once.
     */
    public void colorpicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textcolor = color;
                text_edt.setTextColor(color);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the done button: an open list is closed first, and only a second press
        // leaves the activity, using a slide animation.
        if (text_font_size.getVisibility() == View.VISIBLE) {
            text_font_size.setVisibility(View.INVISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
            doneBtn.setImageResource(R.drawable.ic_action_donetext);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


}
