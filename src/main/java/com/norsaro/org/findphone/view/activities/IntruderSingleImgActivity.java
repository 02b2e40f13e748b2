/*
 * Shows one image chosen in IntruderImagesActivity, with its file name and last-modified time, and
 * deletes it after a confirmation dialog. onCreate reads the index "indi" and the path list
 * "array_pic" from the intent and sets imagePath, which the delete dialog later reads. A confirmed
 * delete removes the file, drops it from the list, tells the media scanner, and reopens the grid,
 * which rereads the folder. When no path can be chosen, onCreate stops early and the screen shows
 * only a toast and the back button.
 */
package com.norsaro.org.findphone.view.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaro.org.findphone.FindLostPhoneActivity;
import com.norsaro.org.findphone.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderSingleImgActivity extends AppCompatActivity {

    TextView nameView, dateView;
    File imageFile;

    /**
     * -1 is also getIntExtra's default, so it means no index was passed.
     */
    int selectedIndex = -1;
    /**
     * Stays null when the list is empty or no index came in; onCreate returns early in that case.
     */
    String imagePath;

    /**
     * Replaced in onCreate by the list from the intent.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    ImageView backButton;

    /**
     * The Yes handler acts on the imagePath field set in onCreate and on selectedIndex, not on the
     * path argument.
     */
    public void deleteImage(String path) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflaterD = getLayoutInflater();

        View dialogD = layoutInflaterD.inflate(R.layout.delete_img_dialog, null);
        Button btnyesD = dialogD.findViewById(R.id.deleteYes);
        Button btnnoD = dialogD.findViewById(R.id.deleteNo);

        dialogBuilder.setView(dialogD);
        final AlertDialog dialog = dialogBuilder.create();
        // Touching outside the dialog does not close it; the Yes or No button has to be used.
        dialog.setCanceledOnTouchOutside(false);

        btnyesD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f = new File(imagePath);
                // If the file is already gone, nothing is deleted and the dialog just closes.
                if (f.exists()) {
                    if (f.delete()) {
                        String msg1 = "file is deleted";
                        // selectedIndex is an int, so this removes by position, the same position
                        // the path was read from.
                        imagePaths.remove(selectedIndex);
                        // Lets gallery and media apps drop the deleted file from their index.
                        notifyMediaScanner(f);
                        // The grid screen rebuilds its list from the folder, so the deleted image
                        // no longer appears there.
                        Intent intentIntruder = new Intent(IntruderSingleImgActivity.this, IntruderImagesActivity.class);
                        intentIntruder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentIntruder);
                        finish();
                        Log.e(msg1, "");
                    } else {
                        String msg2 = "file not deleted";
                        Log.e(msg2, "");
                    }
                }
                // Runs after success, failure, or a missing file alike.
                dialog.dismiss();
            }
        });

        btnnoD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void notifyMediaScanner(File imageFile) {
        // From KITKAT on, only the one file's URI is scanned; older versions get a media-mounted
        // broadcast for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to an existing grid screen if one is in the stack, and onCreate there
        // reloads the folder.
        Intent setupActivity = new Intent(IntruderSingleImgActivity.this, IntruderImagesActivity.class);
        setupActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(setupActivity);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_single_img);

        ImageView imageView = (ImageView) findViewById(R.id.ImageViewIntruderImg);
        Button button_del = findViewById(R.id.button_del);

        FindLostPhoneActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("IntruderSingleImgActivity", "intrudersingleimage");
        FindLostPhoneActivity.firebaseAnalytics.logEvent("IntruderSingleImgActivity", bundle);

        backButton = findViewById(R.id.backToIntruderImagesBtn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameView = (TextView) findViewById(R.id.imageNameTv);
        dateView = (TextView) findViewById(R.id.dateTimeTv);

        imagePaths.clear();

        selectedIndex = getIntent().getIntExtra("indi", -1);
        // The intent's list replaces the field entirely, so the clear above only affects the list
        // being discarded.
        imagePaths = getIntent().getStringArrayListExtra("array_pic");

        // Example: indi 2 with five paths picks the third path; with indi -1 no path is picked and
        // imagePath stays null.
        if (!imagePaths.isEmpty()) {
            if (selectedIndex != -1) {
                imagePath = imagePaths.get(selectedIndex);
            }
        } else {
            Toast.makeText(this, "No image has taken yet", Toast.LENGTH_SHORT).show();
        }
        // With no image to show, the screen keeps the toast and its back button only.
        if (imagePath == null) {
            return;
        }

        imageFile = new File(imagePath);

        // File.lastModified gives milliseconds since the epoch, which Date takes directly.
        Date modifiedDate = new Date(imageFile.lastModified());

        final String name = imageFile.getName();
        nameView.setText(name);

        // 24-hour pattern, formatted in the device's default time zone.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateView.setText(dateFormat.format(modifiedDate));

        // Opens the confirmation dialog, then logs the shown time, path, name and index.
        button_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage(imagePath);
                Log.i("time : ", "" + dateFormat.format(modifiedDate));
                Log.i("time : ", "" + modifiedDate);
                Log.e("path  ", imagePath);
                Log.e("name ", name);
                Log.e("index =", "" + selectedIndex);
            }
        });


        // skipMemoryCache makes each load bypass Glide's in-memory cache, while
        // DiskCacheStrategy.ALL still caches both the source and decoded versions on disk.
        RequestBuilder requestBuilder = Glide.with(this)
                .load(imagePath)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .skipMemoryCache(true);

        requestBuilder.into(imageView);

        // Replaces the listener set earlier on this same button, so once an image is shown, back
        // starts the grid with CLEAR_TOP and finishes, skipping onBackPressed; with no image the
        // earlier listener stays.
        findViewById(R.id.backToIntruderImagesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ImageFromGallerySingle = new Intent(IntruderSingleImgActivity.this, IntruderImagesActivity.class);
                ImageFromGallerySingle.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ImageFromGallerySingle);
                finish();
            }
        });
    }
}
