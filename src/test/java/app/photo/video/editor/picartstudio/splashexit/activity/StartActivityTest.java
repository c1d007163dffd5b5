/*
 * Robolectric tests for StartActivity, the screen with the main buttons. Edit and Blur each ask
 * for an image with ACTION_PICK. When the pick returns a Uri, Edit passes it to CropActivity as
 * the string extra "uri_img" and Blur passes it to EffectsActivity as intent data. The tests also
 * cover the creations button, the app cards built from loadApps with their store links, and the
 * exit dialog that back opens.
 */
package app.photo.video.editor.picartstudio.splashexit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.TestPhotos;
import app.photo.video.editor.picartstudio.aaa_splash.activities.CropActivity;
import app.photo.video.editor.picartstudio.blureffects.EffectsActivity;
import models.AppItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * A content Uri that is only passed on, never opened.
     */
    private final Uri picked = Uri.parse("content://media/external/images/media/7");

    private StartActivity open() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Taps the button, checks that it asks for an image, and answers the request. */
    private Intent pick(StartActivity activity, int button, int result, Intent data) {
        // The helper checks the pick request, feeds it the given result and returns whatever the
        // screen starts next, or null if it starts nothing.
        activity.findViewById(button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, result, data);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void editPicksAPhotoForTheCropScreen() {
        Intent crop = pick(open(), R.id.btnEdit, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Crop receives the Uri as a string extra, unlike Blur, which receives it as intent data.
        assertEquals(picked.toString(), crop.getStringExtra("uri_img"));
    }

    @Test
    public void blurPicksAPhotoForTheBlurScreen() {
        Intent blur = pick(open(), R.id.btnBlur, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(EffectsActivity.class.getName(), blur.getComponent().getClassName());
        assertEquals(picked, blur.getData());
    }

    @Test
    public void aCancelledPickDoesNothing() {
        // A cancelled result, or an OK result with no Uri, starts no next screen.
        assertNull(pick(open(), R.id.btnEdit, Activity.RESULT_CANCELED, null));
        assertNull(pick(open(), R.id.btnBlur, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void myCreationsOpensTheCreationsScreen() {
        StartActivity activity = open();
        activity.findViewById(R.id.btnCreations).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppCardOpensItsLinkOrToastsWithoutAStore() throws Exception {
        StartActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvApps);
        // The cards load asynchronously, so the test polls until both are shown.
        TestPhotos.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The second card opens the link that loadApps gives at index 1.
        assertEquals(StartActivity.loadApps(activity).get(1).getLink(), view.getDataString());

        // With checkActivities(true), a link that no app can open throws, and the first card shows
        // a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppListComesFromTheShippedDataWithLocalIconsAndOwnStoreLinks() throws Exception {
        StartActivity activity = open();
        ArrayList<AppItem> apps = StartActivity.loadApps(activity);
        assertTrue(apps.size() >= 2);
        for (AppItem app : apps) {
            assertFalse(app.getName().isEmpty());
            String asset = app.getIconUrl().replace("file:///android_asset/", "");
            activity.getAssets().open(asset).close();
            // Every card links to the store page for this app's own package.
            assertEquals("market://details?id=" + activity.getPackageName(), app.getLink());
        }
    }

    @Test
    public void backAsksBeforeExitingWithTheAppGrid() {
        StartActivity activity = open();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog holds a grid of two apps.
        assertEquals(2, ((GridView) dialog.findViewById(R.id.gridApps)).getAdapter().getCount());
        // No only closes the dialog; the screen keeps running until Yes is tapped on a second back
        // press.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
    }
}
