/*
 * Shows a splash screen for a fixed delay and then moves on to FindLostPhoneActivity, either
 * directly or after a full-screen interstitial ad. onCreate styles two text views, starts the ad
 * load and posts a delayed task on a Handler. The ad-load callback stores a loaded ad in a field,
 * and the delayed task checks that field when it fires. If an ad is there, the task shows it and
 * sets a flag that the ad's dismissal callback reads before navigating. Every route to the main
 * screen first passes the display-language name read in onCreate to applyLanguageAndRestart, and
 * onDestroy cancels the task if it has not yet run.
 */
package com.norsaro.org.findphone.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;

import java.util.Locale;

/**
 * Splash screen that waits splashDelayMillis, then either shows an interstitial ad or goes
 * straight to FindLostPhoneActivity. On the no-ad path it finishes itself at once. While an ad is
 * showing, the dismissal callback does the navigation and finishing instead, as the failure
 * callback does when the ad cannot be shown.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Package-private views looked up in onCreate; both get the same asset typeface and text style
     * before the timer starts.
     */
    TextView appNameView, loadingView;
    /**
     * Wait in milliseconds before the delayed task decides between ad and no ad; it is static and
     * not final, so every instance reads the current value when onCreate posts the task.
     */
    private static int splashDelayMillis = 5000;
    /**
     * Set only by a successful load and cleared on load failure, dismissal or show failure, so a
     * non-null value when the timer fires means a loaded ad that has not been shown yet.
     */
    private InterstitialAd interstitialAd;
    // Set to 1 once the ad is shown, so dismissing it continues to the main screen.
    private int launchPending = 0;
    /**
     * Filled in onCreate from the default locale's display language and passed to
     * applyLanguageAndRestart on every route out of the splash; it must match one of that method's
     * case labels exactly to have any effect.
     */
    public String languageName = "";
    // Holds the delayed move on, which onDestroy cancels when the splash is left during the wait.
    private Handler finder_handler;

    /**
     * Starts an asynchronous interstitial load and returns at once; the result arrives later
     * through the callbacks below, so the delayed task in onCreate only sees an ad that finished
     * loading within splashDelayMillis.
     */
    private void loadInterstitialAd() {
        // A default request with no extra targeting or extras.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource, so it can be changed without touching this
        // code.
        InterstitialAd.load(
                this,
                getApplicationContext().getResources().getString(R.string.FLP_I_Splash),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Storing the ad here is what makes the delayed task take the ad path; if
                        // loading finishes after the timer has fired, the ad is stored but the
                        // task has already gone the no-ad way.
                        interstitialAd = ad;
                        // The content callback is attached before any show call, so dismissal and
                        // show failure are always reported back to this activity.
                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Navigation happens here only when the delayed task has
                                        // shown the ad and set the flag; the reference is cleared
                                        // either way below.
                                        if (launchPending == 1) {
                                            Intent intent = new Intent(SplashActivity.this, FindLostPhoneActivity.class);
                                            // Same order as the no-ad path: language first, then
                                            // the main screen, then the splash finishes.
                                            applyLanguageAndRestart(SplashActivity.this, languageName);
                                            SplashActivity.this.startActivity(intent);
                                            SplashActivity.this.finish();
                                        }
                                        // Clearing the reference after dismissal keeps the
                                        // one-time ad from being treated as still available.
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // The ad was not shown, so this goes on as the no-ad path
                                        // does.
                                        interstitialAd = null;
                                        // Same three steps as the no-ad path in the delayed task,
                                        // so a show failure still ends on the main screen.
                                        applyLanguageAndRestart(SplashActivity.this, languageName);
                                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, FindLostPhoneActivity.class));
                                        SplashActivity.this.finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only the load error message is logged, under the class name as tag.
                        Log.i("SplashActivity", loadAdError.getMessage());
                        // Leaving the field null sends the delayed task down the no-ad path when
                        // it fires.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Splits a code such as "pt_PT" on underscores into language and country, giving Locale("pt",
     * "PT"). Input without an underscore, such as "hr" or "", splits into a single element and
     * yields the current default locale. Any parts after the second are ignored, and a null
     * argument throws a NullPointerException from split.
     */
    public Locale parseLocale(String locale) {
        String[] locArray = locale.split("_");
        // Needs at least two parts; "a_b_c" still builds Locale("a", "b").
        if (locArray != null && locArray.length > 1) {
            String language = locArray[0];
            String country = locArray[1];
            return new Locale(language, country);
        } else {
            // Fallback for codes with no country part; it reads whatever default is in place at
            // call time, which the switch below may already have changed.
            return Locale.getDefault();
        }
    }

    /**
     * Maps an English language name to a locale and applies it to the given context's resources.
     * For a matched name it sets the process-wide default locale, replaces the resource
     * configuration with one that carries that locale, and starts SplashActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. Callers then start FindLostPhoneActivity and finish themselves. An
     * unmatched name returns from the default case before anything is changed, and a null name
     * throws, since switching on a null String throws a NullPointerException.
     */
    public void applyLanguageAndRestart(Context context, String language) {
        Intent intent;
        Configuration config;
        Locale locale;
        // The labels are exact, case-sensitive English names; "english" or a name written in
        // another language falls through to default.
        switch (language) {
            case "English":
                // Locale.setDefault changes the default for the whole process, so later
                // Locale.getDefault calls, including the next onCreate reading languageName, see
                // this value.
                Locale.setDefault(new Locale("en_US"));
                config = new Configuration();
                // parseLocale turns "en_US" into Locale("en", "US") for the configuration.
                config.locale = parseLocale("en_US");
                // updateConfiguration applies the fresh configuration together with the context's
                // current display metrics, so resource lookups through this context use the new
                // locale.
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                // Each matched case builds the same SplashActivity intent, and the flag and start
                // below are shared after the switch.
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Spanish":
                Locale.setDefault(new Locale("es_ES"));
                config = new Configuration();
                config.locale = parseLocale("es_ES");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Portuguese":
                Locale.setDefault(new Locale("pt_PT"));
                config = new Configuration();
                config.locale = parseLocale("pt_PT");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "German":
                Locale.setDefault(new Locale("de_DE"));
                config = new Configuration();
                config.locale = parseLocale("de_DE");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Italian":
                Locale.setDefault(new Locale("it_IT"));
                config = new Configuration();
                config.locale = parseLocale("it_IT");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "French":
                Locale.setDefault(new Locale("fr_FR"));
                config = new Configuration();
                config.locale = parseLocale("fr_FR");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Polish":
                Locale.setDefault(new Locale("pl_PL"));
                config = new Configuration();
                config.locale = parseLocale("pl_PL");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Croatian":
                // This group of cases uses a bare language code with no country, so one Locale
                // object serves both as the default and as the configuration locale without going
                // through parseLocale.
                locale = new Locale("hr");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Greek":
                Locale.setDefault(new Locale("el_GR"));
                config = new Configuration();
                config.locale = parseLocale("el_GR");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Estonian":
                locale = new Locale("et");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Hindi":
                Locale.setDefault(new Locale("hi_IN"));
                config = new Configuration();
                config.locale = parseLocale("hi_IN");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Russian":
                Locale.setDefault(new Locale("ru_RU"));
                config = new Configuration();
                config.locale = parseLocale("ru_RU");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Chinese":
                Locale.setDefault(new Locale("zh_CN"));
                config = new Configuration();
                config.locale = parseLocale("zh_CN");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Czech":
                Locale.setDefault(new Locale("cs_CZ"));
                config = new Configuration();
                config.locale = parseLocale("cs_CZ");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Dutch":
                Locale.setDefault(new Locale("nl_NL"));
                config = new Configuration();
                config.locale = parseLocale("nl_NL");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Hungarian":
                Locale.setDefault(new Locale("hu_HU"));
                config = new Configuration();
                config.locale = parseLocale("hu_HU");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Indonesian":
                // Like the other country-coded cases, "in_ID" is split by parseLocale into
                // language "in" and country "ID".
                Locale.setDefault(new Locale("in_ID"));
                config = new Configuration();
                config.locale = parseLocale("in_ID");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Malay":
                locale = new Locale("ms");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Norwegian":
                Locale.setDefault(new Locale("no_NO"));
                config = new Configuration();
                config.locale = parseLocale("no_NO");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Tamil":
                Locale.setDefault(new Locale("ta_IN"));
                config = new Configuration();
                config.locale = parseLocale("ta_IN");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Icelandic":
                Locale.setDefault(new Locale("is_IS"));
                config = new Configuration();
                config.locale = parseLocale("is_IS");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Bulgarian":
                locale = new Locale("bg");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Lao":
                Locale.setDefault(new Locale("lo_LA"));
                config = new Configuration();
                config.locale = parseLocale("lo_LA");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Turkish":
                Locale.setDefault(new Locale("tr_TR"));
                config = new Configuration();
                config.locale = parseLocale("tr_TR");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Belarusian":
                locale = new Locale("be");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Finnish":
                Locale.setDefault(new Locale("fi_FI"));
                config = new Configuration();
                config.locale = parseLocale("fi_FI");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Romanian":
                locale = new Locale("ro");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Nepali":
                Locale.setDefault(new Locale("ne_NP"));
                config = new Configuration();
                config.locale = parseLocale("ne_NP");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Kyrgyz":
                Locale.setDefault(new Locale("ky_KG"));
                config = new Configuration();
                config.locale = parseLocale("ky_KG");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Persian":
                locale = new Locale("fa");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Slovenian":
                locale = new Locale("sl");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Afrikaans":
                locale = new Locale("af");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Bengali":
                Locale.setDefault(new Locale("bn_BD"));
                config = new Configuration();
                config.locale = parseLocale("bn_BD");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Latvian":
                locale = new Locale("lv");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Macedonian":
                Locale.setDefault(new Locale("mk_MK"));
                config = new Configuration();
                config.locale = parseLocale("mk_MK");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Lithuanian":
                locale = new Locale("lt");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Burmese":
                Locale.setDefault(new Locale("my_MM"));
                config = new Configuration();
                config.locale = parseLocale("my_MM");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Georgian":
                Locale.setDefault(new Locale("ka_GE"));
                config = new Configuration();
                config.locale = parseLocale("ka_GE");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Vietnamese":
                locale = new Locale("vi");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Arabic":
                locale = new Locale("ar");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Danish":
                Locale.setDefault(new Locale("da_DK"));
                config = new Configuration();
                config.locale = parseLocale("da_DK");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Swedish":
                Locale.setDefault(new Locale("sv_SE"));
                config = new Configuration();
                config.locale = parseLocale("sv_SE");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Ukrainian":
                locale = new Locale("uk");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Serbian":
                locale = new Locale("sr");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Thai":
                locale = new Locale("th");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Slovak":
                locale = new Locale("sk");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Korean":
                Locale.setDefault(new Locale("ko_KR"));
                config = new Configuration();
                config.locale = parseLocale("ko_KR");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Telugu":
                Locale.setDefault(new Locale("te_IN"));
                config = new Configuration();
                config.locale = parseLocale("te_IN");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Japanese":
                Locale.setDefault(new Locale("ja_JP"));
                config = new Configuration();
                config.locale = parseLocale("ja_JP");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Armenian":
                Locale.setDefault(new Locale("hy_AM"));
                config = new Configuration();
                config.locale = parseLocale("hy_AM");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Azerbaijani":
                Locale.setDefault(new Locale("az_AZ"));
                config = new Configuration();
                config.locale = parseLocale("az_AZ");
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Zulu":
                locale = new Locale("zu");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            case "Filipino":
                // Three-letter language code, passed to the Locale constructor unchanged like the
                // two-letter ones.
                locale = new Locale("fil");
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                intent = new Intent(context, SplashActivity.class);
                break;
            default:
                // Unmatched names leave locale, configuration and task untouched, and no
                // SplashActivity intent is started.
                return;
        }
        // setFlags replaces any flags on the intent; CLEAR_TOP removes activities above an
        // existing SplashActivity instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started before the caller starts FindLostPhoneActivity, because every caller invokes
        // this method first.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_splash);
        // getDisplayLanguage names the language in the default display locale; an English default
        // yields "English", which matches a case in applyLanguageAndRestart.
        languageName = Locale.getDefault().getDisplayLanguage();

        // The same Typeface from the app's assets is shared by both text views.
        Typeface fontGothic = Typeface.createFromAsset(getAssets(), "font/roboto.italic.ttf");

        appNameView = (TextView) findViewById(R.id.textView_appName);
        loadingView = (TextView) findViewById(R.id.loadingTextView);

        // The typeface is set first and the style is applied after it, on both views in the same
        // order.
        appNameView.setTypeface(fontGothic);
        appNameView.setTextAppearance(this, R.style.strokeText);

        loadingView.setTypeface(fontGothic);
        loadingView.setTextAppearance(this, R.style.strokeText);

        // The load starts before the timer is posted, so the full splashDelayMillis is available
        // for the ad to arrive.
        loadInterstitialAd();

        // Created in onCreate, so it runs its tasks on the main thread; onDestroy relies on this
        // field being set.
        finder_handler = new Handler();

        // After the delay, show the ad if it loaded; otherwise go straight on.
        finder_handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                // The intent is built up front but used only on the no-ad path; the ad path
                // navigates from the dismissal callback.
                final Intent intent = new Intent(SplashActivity.this, FindLostPhoneActivity.class);
                if (interstitialAd != null) {
                    // Showing is handed to the SDK, and the outcome comes back through
                    // onAdDismissedFullScreenContent or onAdFailedToShowFullScreenContent.
                    interstitialAd.show(SplashActivity.this);
                    // The splash stays open on this path; the flag tells the dismissal callback to
                    // apply the language, start the main screen and finish. Timeline: ad loaded at
                    // 2 s, shown at 5 s, dismissed later, then the main screen.
                    launchPending = 1;
                } else {
                    // Example: ad still loading at 5 s, so the field is null and the app moves on
                    // now without it.
                    applyLanguageAndRestart(SplashActivity.this, languageName);
                    SplashActivity.this.startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from the main
                    // screen does not return here.
                    SplashActivity.this.finish();
                }
            }
        }, splashDelayMillis);


    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this Handler, so the delayed
        // task cannot start activities after the splash is destroyed.
        finder_handler.removeCallbacksAndMessages(null);
        // The cleanup runs before the superclass teardown.
        super.onDestroy();
    }
}
