/*
 * Lists the files in the "Pictures/Intruder Selfie" folder on external storage, newest first, and
 * shows them in a grid. onCreate clears the shared static path list, loadImages refills it, and
 * ImageGridAdapter draws that same list. Tapping a cell opens IntruderSingleImgActivity with the
 * tapped position and the full path list, then closes this screen. Back, from either the button or
 * the system key, goes to WrongPasswordIntruder.
 */
package com.norsaro.org.findphone.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.adapter.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import pl.droidsonroids.gif.GifImageView;

public class IntruderImagesActivity extends AppCompatActivity {

    /**
     * Static, so one list is shared by every instance and outlives this screen; the adapter and
     * the click intent are both handed this list, so a grid position is also an index here.
     */
    public static ArrayList<String> intruderImagePaths = new ArrayList<>();

    GridView gridView;
    ImageGridAdapter adapter;

    ImageView backButton;

    /**
     * Appends paths without clearing first, so the caller must empty the list beforehand or
     * entries repeat.
     */
    public void loadImages() {
        String path = Environment.getExternalStorageDirectory().toString() + "/Pictures/Intruder Selfie";

        File dirFile = new File(path);

        File[] files = dirFile.listFiles();
        // listFiles returns null when the folder is missing or can't be read; sorting is skipped
        // then and the check below shows the toast instead.
        if (files != null) {
            // newest images first
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        // An existing but empty folder gives a zero-length array, so no toast appears and the grid
        // is just empty.
        if (dirFile.exists() && files != null) {
            int sizes = files.length;
            for (int i = 0; i < sizes; i++) {
                // Only regular files are added; subfolders are skipped.
                if (files[i].isFile()) {
                    intruderImagePaths.add(files[i].getAbsolutePath());
                }
            }
        } else {
            Toast.makeText(this, "No image available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP drops any activities above an existing WrongPasswordIntruder; this screen is
        // then finished.
        Intent bckSD = new Intent(IntruderImagesActivity.this, WrongPasswordIntruder.class);
        bckSD.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(bckSD);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_images);

        // Replaces the shared analytics handle held by FindLostPhoneActivity before logging a
        // screen-view event.
        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("IntruderImagesActivity", "intruderimages");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("IntruderImagesActivity", bundle);

        LinearLayout linearLayout = findViewById(R.id.gif_LO_intruderImage);
        gridView = (GridView) findViewById(R.id.gv_Intruder_pics);
        GifImageView adAds = findViewById(R.id.gif_admob_I_ads_intruderP);

        backButton = findViewById(R.id.backToIntruderAlert);

        // Must run before loadImages, since the static list still holds paths from any earlier
        // visit.
        intruderImagePaths.clear();

        loadImages();
        adapter = new ImageGridAdapter(this, intruderImagePaths);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IntruderImagesActivity.this, IntruderSingleImgActivity.class);
                // The receiver reads "indi" as the index into the "array_pic" list, so both must
                // come from the same list.
                intent.putExtra("indi", position);
                intent.putStringArrayListExtra("array_pic", intruderImagePaths);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen back button through the same path as the system back key.
                onBackPressed();
            }
        });
    }
}
