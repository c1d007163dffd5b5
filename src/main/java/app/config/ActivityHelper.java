package app.config;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;

import app.photo.video.editor.picartstudio.R;

/**
 * Window set-up shared by the screens that have a toolbar.
 */
public class ActivityHelper {

    /** Colours the status bar with the theme's dark primary colour. */
    public static void prepare(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /** Gives the screen's toolbar the given elevation in dp. */
    public static void adjust(Activity activity, float elevationDp) {
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.setElevation(elevationDp * activity.getResources().getDisplayMetrics().density);
            }
        }
    }
}
