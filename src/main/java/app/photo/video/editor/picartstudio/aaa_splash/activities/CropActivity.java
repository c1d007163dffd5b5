/*
 * Lets the user crop and rotate a photo, then passes the result to the editing screen. onCreate
 * decodes the image named by the "uri_img" extra into the crop view and starts loading an
 * interstitial ad. The option buttons switch the crop view's aspect-ratio mode and move the accent
 * highlight. Done writes the cropped bitmap as a PNG cache file, opens ImageEditingActivity on it,
 * and shows the ad if one has loaded. A successful result coming back makes this screen report
 * RESULT_OK to its own caller and close; the ad reloads after each close.
 */
package app.photo.video.editor.picartstudio.aaa_splash.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import app.photo.video.editor.picartstudio.R;
import app.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Each ratio option is a layout that takes the click, an icon and a label. The current choice is
 * stored nowhere but in those views' colors and in the crop view's mode.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {



    CropImageView cropView;
    private ImageView doneButton, cancelButton, rotateLeftButton, rotateRightButton;
    private LinearLayout freeOption,originalOption,option1x1,option34,option43,option46,option64, option916,option169;
    private ImageView freeIcon,originalIcon,icon1x1,icon34,icon43, ratio46Icon, ratio64Icon, ratio916Icon,
            ratio169Icon;
    /**
     * Set only in onCreate by decoding the incoming URI. If it is still null at the end of
     * onCreate, the screen closes.
     */
    private Bitmap sourceBitmap;
    /**
     * A new dialog is created on each save. The posted runnable dismisses it on both the success
     * path and the failure path.
     */
    private ProgressDialog progressDialog;
    /**
     * Created by setupInterstitialAd before the first requestAd. Both ad helpers null-check it, so
     * calling them earlier does nothing rather than throw.
     */
    private InterstitialAd interstitialAd;
    private TextView freeLabel,originalLabel,label1x1,label34,label43,label46,label64, label916,label169;


    /**
     * The ad unit id comes from a string resource. The only listener callback with its own
     * behavior is onAdClosed, which starts loading the next ad; the other overrides only call
     * super.
     */
    private void setupInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // load the next ad so it is ready for the following save
                requestAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

        });
    }

    /**
     * The crop and write run in a runnable posted 100 ms later to a Handler created on the main
     * thread. The dialog therefore gets to draw first, but the crop and file write still block the
     * UI while they run.
     */
    private void saveCroppedImage() {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = cropView.getCroppedBitmap();
                // The file name is fixed, so each save overwrites the previous cropped image in
                // the cache directory.
                File file = new File(getCacheDir(), AppConfig.tempImageName);
                try {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The image is fully encoded into memory before anything is written. The
                    // quality argument is ignored for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(stream.toByteArray());
                        fileOutputStream.flush();
                    } finally {
                        // The stream is closed even when the write throws. The exception then
                        // reaches the outer catch, which shows the failure toast and stops before
                        // the editor is launched.
                        fileOutputStream.close();
                    }


                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                    // The editor would open on a missing file, or on an earlier save's.
                    progressDialog.dismiss();
                    Toast.makeText(CropActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Request code 1025 is one of the two onActivityResult accepts. showAd does
                // nothing unless an ad has already finished loading, so the editor opens either
                // way.
                startActivityForResult(new Intent(CropActivity.this, ImageEditingActivity.class).setData(Uri.fromFile(file)), 1025);
                showAd();
                progressDialog.dismiss();
            }
        }, 100);
    }

    /**
     * Must run after setContentView, or findViewById returns null and the first setOnClickListener
     * throws. It registers this activity as the click handler for all nine ratio options and the
     * four buttons.
     */
    private void bindViews() {

        cropView = (CropImageView) findViewById(R.id.cropImageView);

        freeOption = (LinearLayout) findViewById(R.id.lll_free);
        freeOption.setOnClickListener(this);

        originalOption = (LinearLayout) findViewById(R.id.lll_Original);
        originalOption.setOnClickListener(this);

        option1x1 = (LinearLayout) findViewById(R.id.lll_1_1);
        option1x1.setOnClickListener(this);

        option34 = (LinearLayout) findViewById(R.id.lll_3_4);
        option34.setOnClickListener(this);

        option43 = (LinearLayout) findViewById(R.id.lll_4_3);
        option43.setOnClickListener(this);

        option46 = (LinearLayout) findViewById(R.id.lll_4_6);
        option46.setOnClickListener(this);

        option64 = (LinearLayout) findViewById(R.id.lll_6_4);
        option64.setOnClickListener(this);

        option916 = (LinearLayout) findViewById(R.id.lll_9_16);
        option916.setOnClickListener(this);

        option169 = (LinearLayout) findViewById(R.id.lll_16_9);
        option169.setOnClickListener(this);

        freeIcon = (ImageView) findViewById(R.id.ll_free);
        originalIcon = (ImageView) findViewById(R.id.ll_Original);
        icon1x1 = (ImageView) findViewById(R.id.ll_1_1);
        icon34 = (ImageView) findViewById(R.id.ll_3_4);
        icon43 = (ImageView) findViewById(R.id.ll_4_3);
        ratio46Icon = (ImageView) findViewById(R.id.ll_4_6);
        ratio64Icon = (ImageView) findViewById(R.id.ll_6_4);
        ratio916Icon = (ImageView) findViewById(R.id.ll_9_16);
        ratio169Icon = (ImageView) findViewById(R.id.ll_16_9);


        freeLabel = (TextView) findViewById(R.id.tv_free);
        originalLabel = (TextView) findViewById(R.id.tv_Original);
        label1x1 = (TextView) findViewById(R.id.tv_1_1);
        label34 = (TextView) findViewById(R.id.tv_3_4);
        label43 = (TextView) findViewById(R.id.tv_4_3);
        label46 = (TextView) findViewById(R.id.tv_4_6);
        label64 = (TextView) findViewById(R.id.tv_6_4);
        label916 = (TextView) findViewById(R.id.tv_9_16);
        label169 = (TextView) findViewById(R.id.tv_16_9);

        // resetOptionHighlights touches every icon and label, so it can only run after all of them
        // are bound. The Free highlight and the FREE crop mode are set together so the initial
        // highlight matches the crop behavior.
        resetOptionHighlights();
        freeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        freeLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        cropView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = (ImageView) findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        cancelButton = (ImageView) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        rotateLeftButton = (ImageView) findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = (ImageView) findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    /**
     * Tints no icon and turns every label white. Each option click calls it first, so only the
     * chosen option ends up in the accent color.
     */
    private void resetOptionHighlights() {
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        icon1x1.setColorFilter(null);
        icon34.setColorFilter(null);
        icon43.setColorFilter(null);
        ratio46Icon.setColorFilter(null);
        ratio64Icon.setColorFilter(null);
        ratio916Icon.setColorFilter(null);
        ratio169Icon.setColorFilter(null);


        freeLabel.setTextColor(getResources().getColor(R.color.white));
        originalLabel.setTextColor(getResources().getColor(R.color.white));
        label1x1.setTextColor(getResources().getColor(R.color.white));
        label34.setTextColor(getResources().getColor(R.color.white));
        label43.setTextColor(getResources().getColor(R.color.white));
        label46.setTextColor(getResources().getColor(R.color.white));
        label64.setTextColor(getResources().getColor(R.color.white));
        label916.setTextColor(getResources().getColor(R.color.white));
        label169.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Builds a fresh request each time. It is called once from onCreate and again after each ad is
     * closed.
     */
    private void requestAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * When no ad has loaded yet, it skips silently rather than waiting.
     */
    private void showAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this reads as (OK and 113) or (OK and 1025). For example,
        // if the editor returns RESULT_CANCELED for 1025, this screen stays open so the user can
        // crop again.
        if (resultCode==RESULT_OK && requestCode==113||resultCode==RESULT_OK && requestCode==1025) {
            // Tells whoever started this screen that the edit succeeded, then closes the crop
            // step.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id. Every ratio case follows the same three steps: clear
     * all highlights, highlight the chosen option, then set the crop view's mode.
     */
    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {
                case R.id.buttonDone:
                    saveCroppedImage();
                    break;
                case R.id.buttonCancel:
                    finish();
                    break;

                case R.id.buttonRotateLeft:
                    // Turns the image the opposite way to the right-rotate button.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

                case R.id.lll_Original:
                    resetOptionHighlights();
                    originalIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    originalLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // FIT_IMAGE keeps the crop frame at the image's own aspect ratio, which
                    // matches the "Original" option.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.lll_free:
                    resetOptionHighlights();
                    freeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    freeLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.lll_1_1:
                    resetOptionHighlights();
                    icon1x1.setColorFilter(getResources().getColor(R.color.colorAccent));
                    label1x1.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.lll_3_4:
                    resetOptionHighlights();
                    icon34.setColorFilter(getResources().getColor(R.color.colorAccent));
                    label34.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.lll_4_3:
                    resetOptionHighlights();
                    icon43.setColorFilter(getResources().getColor(R.color.colorAccent));
                    label43.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.lll_4_6:
                    resetOptionHighlights();
                    ratio46Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    label46.setTextColor(getResources().getColor(R.color.colorAccent));
                    // 4:6 and 6:4 are given to setCustomRatio as width then height. For example,
                    // 4, 6 gives a frame two-thirds as wide as it is tall.
                    cropView.setCustomRatio(4, 6);
                    break;

                case R.id.lll_6_4:
                    resetOptionHighlights();
                    ratio64Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    label64.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCustomRatio(6, 4);
                    break;

                case R.id.lll_9_16:
                    resetOptionHighlights();
                    ratio916Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    label916.setTextColor(getResources().getColor(R.color.colorAccent));
                    // 9:16 and 16:9 use the library's preset modes rather than setCustomRatio.
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.lll_16_9:
                    resetOptionHighlights();
                    ratio169Icon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    label169.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;


                default:
                    break;
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * requestWindowFeature has to come before setContentView, since Android rejects window
     * features once content is set. The ad is set up and starts loading before the views, so it
     * has the whole cropping session to become ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        setupInterstitialAd(this);
        requestAd();
        try {
            bindViews();
            Uri selectedImage = null;
            Bundle extras = getIntent().getExtras();
            // The caller must pass the image as a URI string under the extra "uri_img". Without
            // it, selectedImage stays null, and whatever the decode below throws is caught by the
            // outer catch, after which the screen closes.
            if (extras != null && extras.containsKey("uri_img")) {
                // The extra is read as a string and parsed into a Uri, so the caller must put the
                // URI's string form, not a Uri object.
                selectedImage = Uri.parse(extras.getString("uri_img"));
            } else {
                Toast.makeText(this, "Null ...", Toast.LENGTH_SHORT).show();
            }

            // try-with-resources closes the stream. If opening or reading fails with an
            // IOException, or decodeStream returns null for data it cannot decode, sourceBitmap
            // stays null and the check at the end of onCreate closes the screen.
            try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                sourceBitmap = BitmapFactory.decodeStream(in);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The image is only set when the crop view holds none yet, so a bitmap already in the
            // view is not replaced.
            if (cropView.getImageBitmap() == null) {
                cropView.setImageBitmap(sourceBitmap);
            }

        } catch (Exception | Error e) {
        }
        // Without a photo there is nothing to crop.
        if (sourceBitmap == null) {
            // finish only schedules the close, so onCreate still returns normally and the toast
            // still appears.
            Toast.makeText(this, R.string.picUpImg, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
