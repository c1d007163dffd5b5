/*
 * Drives CropActivity under Robolectric with native graphics. Each test starts it on a 200x100
 * checkerboard PNG, passed as a file Uri string in the "uri_img" extra. The tests check that each
 * ratio button highlights itself and sizes the crop frame, that rotation works and cancel closes,
 * and that Done writes the crop and starts ImageEditingActivity on that file. They also check the
 * toast after a failed write and the start-up path with no usable photo.
 */
package app.photo.video.editor.picartstudio.aaa_splash.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.TestPhotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * photo.png is written again on each call, so every test starts from the same image.
     */
    private CropActivity open() throws Exception {
        File photo = TestPhotos.checkerboard(context, "photo.png", 200, 100);
        Intent intent = new Intent().putExtra("uri_img", Uri.fromFile(photo).toString());
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    @Test
    public void eachRatioHighlightsItselfAndSetsTheFrame() throws Exception {
        CropActivity activity = open();
        int accent = context.getColor(R.color.colorAccent);
        // Each row holds the option's clickable layout, its icon, its label, then the expected
        // crop width and height. The crop is the largest frame of that ratio inside 200x100, with
        // fractions dropped. For example, 3:4 gives 100*3/4 = 75, 4:3 gives 133.3 → 133, 4:6 gives
        // 66.7 → 66 and 16:9 gives 177.8 → 177. Free and Original keep the full 200x100.
        int[][] options = {
                {R.id.lll_free, R.id.ll_free, R.id.tv_free, 200, 100},
                {R.id.lll_Original, R.id.ll_Original, R.id.tv_Original, 200, 100},
                {R.id.lll_1_1, R.id.ll_1_1, R.id.tv_1_1, 100, 100},
                {R.id.lll_3_4, R.id.ll_3_4, R.id.tv_3_4, 75, 100},
                {R.id.lll_4_3, R.id.ll_4_3, R.id.tv_4_3, 133, 100},
                {R.id.lll_4_6, R.id.ll_4_6, R.id.tv_4_6, 66, 100},
                {R.id.lll_6_4, R.id.ll_6_4, R.id.tv_6_4, 150, 100},
                {R.id.lll_9_16, R.id.ll_9_16, R.id.tv_9_16, 56, 100},
                {R.id.lll_16_9, R.id.ll_16_9, R.id.tv_16_9, 177, 100}};
        for (int[] option : options) {
            activity.findViewById(option[0]).performClick();
            for (int[] other : options) {
                // A reference comparison marks only the clicked row. That row's icon must have a
                // colour filter and its label the accent colour; every other row has no filter and
                // a white label.
                boolean chosen = other == option;
                assertEquals(chosen, ((ImageView) activity.findViewById(other[1])).getColorFilter() != null);
                assertEquals(chosen ? accent : context.getColor(R.color.white),
                        ((TextView) activity.findViewById(other[2])).getCurrentTextColor());
            }
            Bitmap crop = activity.cropView.getCroppedBitmap();
            assertEquals(option[3], crop.getWidth());
            assertEquals(option[4], crop.getHeight());
        }
    }

    @Test
    public void rotateTurnsThePhotoAndCancelCloses() throws Exception {
        CropActivity activity = open();
        Bitmap before = activity.cropView.getImageBitmap();
        activity.findViewById(R.id.buttonRotateLeft).performClick();
        // A left turn swaps the sides, so 200x100 becomes 100 wide and 200 high.
        assertEquals(100, activity.cropView.getImageBitmap().getWidth());
        assertEquals(200, activity.cropView.getImageBitmap().getHeight());
        activity.findViewById(R.id.buttonRotateRight).performClick();
        // The right turn has to restore the original pixels, which sameAs compares rather than
        // object identity.
        assertTrue(activity.cropView.getImageBitmap().sameAs(before));

        activity.findViewById(R.id.buttonCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWritesTheCropAndOpensTheEditorOnIt() throws Exception {
        CropActivity activity = open();
        // The 1:1 choice makes the written file 100x100, which tells it apart from the full
        // 200x100 photo.
        activity.findViewById(R.id.lll_1_1).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        // Running 200 ms of main-looper time lets the work posted after Done finish before the
        // started intent is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the written file as a file Uri in the intent data, so its path can be
        // decoded directly.
        Bitmap written = BitmapFactory.decodeFile(editor.getData().getPath());
        assertEquals(100, written.getWidth());
        assertEquals(100, written.getHeight());
    }

    @Test
    public void aFailedWriteSaysSoAndOpensNoEditor() throws Exception {
        CropActivity activity = open();
        // A directory placed at the cache path named AppConfig.tempImageName makes the write there
        // fail. The first delete clears a file left by an earlier test, and the last one removes
        // the directory again.
        File cache = new File(context.getCacheDir(), AppConfig.tempImageName);
        cache.delete();
        assertTrue(cache.mkdir());
        activity.findViewById(R.id.buttonDone).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(context.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // A null here shows that no screen was started after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
        cache.delete();
    }

    @Test
    public void withoutAPhotoItToastsAndCloses() {
        // With no "uri_img" extra at all, setup ends in the "Null ..." toast and the activity
        // finishing.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent()).setup().get();
        assertTrue(ShadowToast.showedToast("Null ..."));
        assertTrue(activity.isFinishing());

        // A Uri for a file that was never written takes the other path: the picUpImg toast, then
        // finish.
        File gone = new File(context.getCacheDir(), "gone.png");
        activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("uri_img", Uri.fromFile(gone).toString())).setup().get();
        assertEquals(context.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
