/*
 * Shows a saved image taken from the launching intent's file path and lets the user share it to
 * one of three fixed apps or through a system chooser. onCreate reads the path, decodes a reduced
 * preview, styles the toolbar and labels, and makes this activity the click listener for the home
 * button and the four share buttons, all of which onClick dispatches by view id. A rating dialog
 * is scheduled one second after creation unless RatePrefs shows it was handled earlier in this
 * process or already stored as rated. onDestroy clears that pending post. Leaving by any route
 * reports RESULT_OK to the caller.
 */
package app.photo.video.editor.picartstudio.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.video.editor.picartstudio.R;
import app.config.ActivityHelper;
import app.config.AppConfig;
import image.decode.SampledBitmapLoader;
import rate.RatePrefs;

import java.io.File;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    private int primaryColor;
    private String title;
    private int toolbarWidgetColor;
    /**
     * Absolute path of the shown image, set in onCreate before any click can reach onClick, which
     * reads it for every share intent.
     */
    private String imagePath;
    private LinearLayout nativeAdContainer;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; only the
     * rate dialog runnable is posted on it.
     */
    private final Handler rateHandler = new Handler();

    /**
     * Resolves colors and title from resources and must finish before setupToolbar, which reads
     * all three fields; title is still null when onCreate calls this, so TextUtils.isEmpty picks
     * the savephoto string.
     */
    @SuppressLint("PrivateResource")
    private void readIntentStyle(Intent intent) {
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);
        toolbarWidgetColor = ContextCompat.getColor(this, R.color.toolbar_widget);
        title = !TextUtils.isEmpty(title) ? title : getResources().getString(R.string.savephoto);
        setupToolbar();
    }

    private void setupToolbar() {

        // Needs activity_save to be set already, because it looks up the toolbar and its
        // toolbar_title child.
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setBackgroundColor(primaryColor);
        tb.setTitleTextColor(toolbarWidgetColor);
        TextView toolbarTitle = (TextView) tb.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(toolbarWidgetColor);
        toolbarTitle.setText(title);
        // The custom title TextView, not the Toolbar's own title, gets the AppConfig font.
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.fontFileName));
        // Making it the support action bar is what routes an up press, when shown, to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(tb);

    }

    /**
     * Full-screen translucent dialog whose four buttons decide whether it shows again.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Multiplying by 1.0 keeps the exact screen size, so a 1080 by 1920 pixel display gives a
        // 1080 by 1920 dialog.
        int width = (int) (displayMetrics.widthPixels * 1.0);
        int height = (int) (displayMetrics.heightPixels * 1.0);
        // Back and outside taps cannot close it, so only the close, rate, later and never views
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.layout_rate);
        dialog.findViewById(R.id.icRateClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Close sets only the in-memory flag, so later SaveActivity screens in this
                // process skip the dialog, but isRate is not stored.
                RatePrefs.rateDialogHandled = true;

                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.ivRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rate and never both set the flag and store isRate, which onCreate checks, so
                // neither choice lets the prompt return.
                openPlayStore();
                RatePrefs.rateDialogHandled = true;
                RatePrefs.putBoolean(SaveActivity.this, "isRate", true);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.txtLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Later changes no flag, so the next SaveActivity created schedules the dialog
                // again.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.txtNever).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RatePrefs.rateDialogHandled = true;
                RatePrefs.putBoolean(SaveActivity.this, "isRate", true);
                dialog.dismiss();
            }
        });

        // Each star fills itself and every star before it and blanks the rest; tapping star3, for
        // example, shows three filled and two blank. The choice is only drawn and is neither
        // stored nor sent anywhere.
        final ImageView star1 = (ImageView) dialog.findViewById(R.id.ivStar1);
        final ImageView star2 = (ImageView) dialog.findViewById(R.id.ivStar2);
        final ImageView star3 = (ImageView) dialog.findViewById(R.id.ivStar3);
        final ImageView star4 = (ImageView) dialog.findViewById(R.id.ivStar4);
        final ImageView star5 = (ImageView) dialog.findViewById(R.id.ivStar5);

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_blank);
                star3.setImageResource(R.drawable.ic_star_blank);
                star4.setImageResource(R.drawable.ic_star_blank);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_blank);
                star4.setImageResource(R.drawable.ic_star_blank);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_fill);
                star4.setImageResource(R.drawable.ic_star_blank);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_fill);
                star4.setImageResource(R.drawable.ic_star_fill);
                star5.setImageResource(R.drawable.ic_star_blank);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.ic_star_fill);
                star2.setImageResource(R.drawable.ic_star_fill);
                star3.setImageResource(R.drawable.ic_star_fill);
                star4.setImageResource(R.drawable.ic_star_fill);
                star5.setImageResource(R.drawable.ic_star_fill);
            }
        });

        dialog.show();
    }


    public void openPlayStore() {
        // Builds a market: link to this app's own package; if no installed app handles that
        // scheme, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onBackPressed() {
        // The calling activity sees a successful result on back, home or the toolbar up button.
        setResult(RESULT_OK);
        finish();

    }

    /**
     * One share intent carrying the image file and a text with a store link is built on every
     * click, even for ivHome, and the view id then picks the target.
     */
    @Override
    public void onClick(View view) {
        String str = "";
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        switch (view.getId()) {
            case R.id.ivHome:
                onBackPressed();
                break;

            // Each fixed-package case sets str to its own message before trying; a missing target
            // app makes startActivity throw, the toast shows that message, and both paths break,
            // so no case falls through.
            case R.id.ivshare1:
                str = "Facebook doesn't installed";
                try {
                    i.setPackage("com.facebook.katana");
                    startActivity(i);
                    break;
                } catch (Exception e) {
                    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                    break;
                }

            case R.id.ivshare2:
                str = "WhatsApp doesn't installed";
                try {
                    i.setPackage("com.whatsapp");
                    startActivity(i);
                    break;
                } catch (Exception e) {
                    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                    break;
                }

            case R.id.ivshare3:
                str = "Instagram doesn't installed";
                try {
                    i.setPackage("com.instagram.android");
                    startActivity(i);
                    break;
                } catch (Exception e) {
                    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                    break;
                }

            case R.id.ivsharemore:
                startActivity(Intent.createChooser(i, "Share Image using"));
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        Intent intent = getIntent();
        readIntentStyle(intent);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        ActivityHelper.prepare(this);

        ActivityHelper.adjust(this, 10.0F);

        // This one typeface instance serves all four share labels.
        Typeface origFont = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        ImageView ivSavedPhoto = (ImageView) findViewById(R.id.ivsharephoto);
        // Requires the launching intent to carry a data URI with a path; if getData() returns
        // null, this line throws.
        this.imagePath = new File(intent.getData().getPath()).getAbsolutePath();
        // The preview is decoded with 720 by 720 passed as the requested size rather than loaded
        // at full resolution.
        ivSavedPhoto.setImageBitmap(SampledBitmapLoader.decodeSampledBitmap(this, new int[]{720, 720}, this.imagePath));
        TextView tvShare = (TextView) findViewById(R.id.tvshare);
        tvShare.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
        findViewById(R.id.ivHome).setOnClickListener(this);

        ImageView ivShare = (ImageView) findViewById(R.id.ivshare1);
        TextView tvShare1 = (TextView) findViewById(R.id.tvshare1);
        tvShare1.setTypeface(origFont);
        ivShare.setOnClickListener(this);

        ivShare = (ImageView) findViewById(R.id.ivshare2);
        tvShare1 = (TextView) findViewById(R.id.tvshare2);
        tvShare1.setTypeface(origFont);
        ivShare.setOnClickListener(this);

        ivShare = (ImageView) findViewById(R.id.ivshare3);
        tvShare1 = (TextView) findViewById(R.id.tvshare3);
        tvShare1.setTypeface(origFont);
        ivShare.setOnClickListener(this);

        ivShare = (ImageView) findViewById(R.id.ivsharemore);
        tvShare1 = (TextView) findViewById(R.id.tvsharemore);
        tvShare1.setTypeface(origFont);
        ivShare.setOnClickListener(this);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        // Both checks must pass: the in-process flag set by close, rate or never, and the isRate
        // value stored by rate or never.
        if (!RatePrefs.rateDialogHandled && !RatePrefs.getBoolean(SaveActivity.this, "isRate")) {

            // Posted with a delay of 1 * 1000 ms, one second after onCreate; onDestroy removes it
            // if the screen closes first.
            rateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog();
                }
            }, 1 * 1000);

        }

    }

    @Override
    protected void onDestroy() {
        // The rate dialog cannot open on a screen that is gone.
        rateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, so the caller gets RESULT_OK; super still runs afterward
        // and its return value is passed on.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

}
