/*
 * Robolectric tests for SaveActivity. It shows a saved JPEG turned upright from its EXIF
 * orientation, returns RESULT_OK from the home button, and shares through a chooser or to fixed
 * packages. One second after opening it shows a rate dialog. The dialog is governed by RatePrefs:
 * the static rateDialogHandled flag suppresses it for the rest of a run, and the stored "isRate"
 * flag suppresses it for good. open() keeps its controller, so a test can take the screen through
 * pause, stop and destroy.
 */
package app.photo.video.editor.picartstudio.splashexit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.photo.video.editor.picartstudio.R;
import rate.RatePrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheRateDialog() {
        // The flag is static, so a value set by one test would otherwise carry into the next and
        // hide the dialog.
        RatePrefs.rateDialogHandled = false;
    }

    /**
     * Holds the controller from the latest open().
     */
    private ActivityController<SaveActivity> controller;

    /** Opens the screen on a 200 x 100 JPEG whose EXIF says it is to be turned a quarter right. */
    private SaveActivity open() throws Exception {
        File file = new File(context.getCacheDir(), "saved.jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 200 x 100 JPEG at quality 90; only its size and orientation matter.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The quarter turn right means the screen must swap width and height.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        controller = Robolectric.buildActivity(SaveActivity.class, new Intent().setData(Uri.fromFile(file))).setup();
        return controller.get();
    }

    /** Waits the second after which the rate dialog opens, and returns it if it did. */
    private static Dialog rateDialog() {
        // The dialog seen before waiting is remembered so that an older dialog is not taken for a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Advances the main looper's clock by one second, which runs the delayed opening of the
        // rate dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless a new dialog appeared and is showing.
        return dialog != before && dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void showsTheSavedPhotoUprightAndHomeReturnsOk() throws Exception {
        SaveActivity activity = open();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivsharephoto)).getDrawable()).getBitmap();
        // The EXIF rotation turned 200 x 100 into 100 x 200.
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());

        activity.findViewById(R.id.ivHome).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // left before the rate dialog's second is up: it does not open on the closed screen
        controller.pause().stop().destroy();
        assertNull(rateDialog());
    }

    @Test
    public void sharesToAnAppOrToastsThatItIsMissing() throws Exception {
        SaveActivity activity = open();
        activity.findViewById(R.id.ivsharemore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        activity.findViewById(R.id.ivshare2).performClick();
        // The second share button targets a fixed package rather than a chooser.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no app
        // can handle the intent, so the buttons take their missing-app toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivshare1).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ivshare3).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogFillsStarsAndRateKeepsItAwayForGood() throws Exception {
        SaveActivity activity = open();
        Dialog dialog = rateDialog();
        // Tapping the third star fills stars 1 to 3 and leaves 4 and 5 blank, as the loop below
        // checks.
        dialog.findViewById(R.id.ivStar3).performClick();
        int[] stars = {R.id.ivStar1, R.id.ivStar2, R.id.ivStar3, R.id.ivStar4, R.id.ivStar5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = (ImageView) dialog.findViewById(stars[i]);
            assertEquals(i < 3 ? R.drawable.ic_star_fill : R.drawable.ic_star_blank,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no store app available, Rate shows a toast, yet the dialog still closes and
        // "isRate" is stored as true.
        dialog.findViewById(R.id.ivRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(RatePrefs.getBoolean(activity, "isRate"));
    }

    @Test
    public void laterAsksAgainCloseWaitsForTheNextRunAndNeverStops() throws Exception {
        open();
        // Later leaves the handled flag false, so the next open asks again.
        rateDialog().findViewById(R.id.txtLater).performClick();
        assertFalse(RatePrefs.rateDialogHandled);

        open();
        // Close does not store "isRate", but it marks the dialog handled, so the third open in the
        // same run shows nothing.
        rateDialog().findViewById(R.id.icRateClose).performClick();
        assertFalse(RatePrefs.getBoolean(context, "isRate"));
        open();
        assertNull(rateDialog());

        // Clearing the static flag stands for a new run of the app.
        RatePrefs.rateDialogHandled = false;
        open();
        // Never stores "isRate", so even after the flag is cleared again no dialog opens.
        rateDialog().findViewById(R.id.txtNever).performClick();
        assertTrue(RatePrefs.getBoolean(context, "isRate"));
        RatePrefs.rateDialogHandled = false;
        open();
        assertNull(rateDialog());
    }
}
