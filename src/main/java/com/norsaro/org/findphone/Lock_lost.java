/*
 * Screen for the lost-phone lock feature. It loads a banner ad, sends the user to
 * SecurityCode_Activity from its button, and closes itself from the back image.
 */
package com.norsaro.org.findphone;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Lock_lost extends AppCompatActivity {

    AdRequest adRequest;
    InterstitialAd interstitial;
    int addvalue=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_lost);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button button = (Button) findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),SecurityCode_Activity.class);
                startActivity(intent);
                // Finishing right after the start removes this screen from the back stack, so
                // pressing back in SecurityCode_Activity skips it.
                finish();
            }
        });

        // set the click listener for the back button

        ImageView bak_lost = (ImageView) findViewById(R.id.lost_btn);
        bak_lost.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only finishes, which returns to whichever activity started this one.
                        finish();
                    }
                });


    }
}
