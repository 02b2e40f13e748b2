/*
 * Exit screen that shows an Audience Network native ad and links out to Play Store listings.
 * onCreate starts the ad SDK, requests the ad, and wires a close button, a developer-page button,
 * a quit button and three app tiles. The ad arrives later through the listener set in
 * loadNativeAd, which hands it to inflateAd to fill a custom layout. An OutOfMemoryError during
 * setup is caught and printed, leaving whatever was wired before it.
 */
package com.norsaro.org.findphone.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norsaro.org.findphone.R;

import java.util.ArrayList;
import java.util.List;

public class CustomActivity extends AppCompatActivity {
    AdRequest adRequest;
    NativeExpressAdView nativeExpressAdView;
    LinearLayout nativeAdContainer;
    Handler handler;
    private NativeAd nativeAd;
    private LinearLayout adView;

    private NativeAdLayout nativeAdLayout;
    private final NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    private int backgroundColor;
    private NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    private int titleColor;
    private int rowBackgroundColor;
    private int contentColor;
    private int linkColor;

    private final String TAG = CustomActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) throws OutOfMemoryError {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_custom);

            // The SDK is initialised here, before loadNativeAd makes the first ad request.
            AudienceNetworkAds.initialize(this);

            loadNativeAd();

            Button button = findViewById(R.id.btn);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes only this screen, returning to the activity that opened it.
                    finish();

                }
            });

            Button button1 = findViewById(R.id.btn1);
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Uri marketUri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // NO_HISTORY keeps the opened page off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        // If nothing handles the flagged intent, the same address is retried as a
                        // plain view intent without the flags.
                        CustomActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                    }
                }
            });

            Button button2 = findViewById(R.id.btn2);
            button2.setOnClickListener(new View.OnClickListener() {

                // finishAffinity needs API 16, which this annotation marks.
                @RequiresApi(api = 16)
                @Override
                public void onClick(View v) {

                    // Goes to the home screen first, then ends this activity and every activity
                    // below it with the same affinity, and finally stops the process with
                    // System.exit(0).
                    Intent main = new Intent(Intent.ACTION_MAIN);
                    main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    main.addCategory(Intent.CATEGORY_HOME);
                    startActivity(main);

                    CustomActivity.this.finish();
                    CustomActivity.this.finishAffinity();
                    System.exit(0);

                }
            });

            final LinearLayout ltorch = (LinearLayout) findViewById(R.id.ltorch);
            final LinearLayout ltexton = (LinearLayout) findViewById(R.id.ltextonpic);
            final LinearLayout lpiceditor = (LinearLayout) findViewById(R.id.lpiceditor);

            ltorch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each tile opens one store listing in whatever app handles a plain view
                    // intent.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norsaRo.vpn"));
                    startActivity(i);
                }
            });

            ltexton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norsaro.photo.mixer.editor"));
                    startActivity(i);
                }
            });

            lpiceditor.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norsaRo.callrecorder"));
                    startActivity(i);
                }
            });


        } catch (OutOfMemoryError s) {

            // Only OutOfMemoryError is caught here; the screen may be only partly wired when it
            // happens.
            System.out.print("Exception" + s);
        }


    }



    private void loadNativeAd() {
        // The listener is attached before loadAd is called, so every callback for this request
        // reaches it.
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);

                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });


        // Request an ad
        nativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd) {

        // Clears views registered by an earlier call before the new layout is registered at the
        // end of this method.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);


        // Add the Ad Choices icon.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // removeAllViews keeps a single AdOptionsView in the container even if inflateAd runs
        // again.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and call-to-action button respond to taps; the media and icon views are
        // passed in so the SDK can fill and track them.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }
}
