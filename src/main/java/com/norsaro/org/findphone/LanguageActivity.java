/*
 * Lists the language names from the selectLanguageList array as a single-choice list. OK hands the
 * static selectedLanguage to SplashActivity.applyLanguageAndRestart, and the back button simply
 * returns.
 */
package com.norsaro.org.findphone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsaro.org.findphone.adapter.LanguageAdapter;
import com.norsaro.org.findphone.view.activities.SplashActivity;

public class LanguageActivity extends AppCompatActivity {
    /**
     * Static, so the value outlives this screen; this class only reads it, when OK is pressed.
     */
    public static String selectedLanguage = "";
    ListView listView;
    Button okButton;
    String[] languages;
    LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        languages = getResources().getStringArray(R.array.selectLanguageList);

        listView = findViewById(R.id.mylist);
        okButton = findViewById(R.id.langOk);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(android.R.color.holo_blue_light);

        // The adapter receives the array loaded above, so the list order follows the resource.
        adapter = new LanguageAdapter(getApplicationContext(), languages);
        listView.setAdapter(adapter);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SplashActivity object is created only to call this method, with this
                // activity passed as the context it works on.
                new SplashActivity().applyLanguageAndRestart(LanguageActivity.this, selectedLanguage);
            }
        });

        findViewById(R.id.backButtonLang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


}
