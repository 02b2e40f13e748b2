/*
 * Screen that presents the lost-phone features and leads to setup. It loads a banner ad, opens
 * SecurityCode_Activity from the go_to button, and closes through backToParent when the back image
 * is tapped.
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

public class LostphoneFeatures_Activity extends AppCompatActivity {

    AdRequest adRequest;
    InterstitialAd interstitial;
    int addvalue=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostphone_features);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button button = (Button) findViewById(R.id.go_to);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),SecurityCode_Activity.class);
                startActivity(intent);
                // Finishing after the start means pressing back in SecurityCode_Activity does not
                // bring this screen back.
                finish();
            }
        });

        ImageView back = (ImageView) findViewById(R.id.lost_btn);
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // backToParent ignores the view it receives and finishes, returning to the
                        // calling activity.
                        backToParent(v);
                    }
                });

    }


    // go back to parent method
    public void backToParent(View backButton) {
        finish();
    }
}
