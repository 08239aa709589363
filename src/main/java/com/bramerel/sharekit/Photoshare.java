package com.bramerel.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * The share screen for a saved image: shows it, shares it through the system chooser and, for a
 * user who is not premium, shows a native ad from the unit id the caller passes as NativeAdId.
 * Back returns to the caller.
 */
public class Photoshare extends Activity {

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshare_activity);
        imageUri = getIntent().getData();
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("Photoshare", "cannot read " + imageUri, e);
        }
        findViewById(R.id.share_btn).setOnClickListener(v -> shareImage());
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        String adId = getIntent().getStringExtra("NativeAdId");
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dialog_flag", false) && adId != null) {
            new AdmobAds(this, (LinearLayout) findViewById(R.id.nativeAdContainer), adId).refreshAd();
        }
    }

    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }
}
