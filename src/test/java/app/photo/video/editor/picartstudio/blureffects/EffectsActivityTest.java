/*
 * Robolectric tests with native graphics that drive EffectsActivity over a generated photo. They
 * check which blur variant it remembers, the circle and band focus shapes, the eraser and blur
 * brush with their undo and redo, the strength slider, the cut tool and the hand-off to the
 * editor. Each test stores any preference it needs in "MY_PREFS_NAME" before calling open(),
 * because the screen reads it while starting. open() then waits until previewIdle is true. seen()
 * idles the main looper and draws the complete_image layout, so pixel checks see what is on screen
 * rather than a single view.
 */
package app.photo.video.editor.picartstudio.blureffects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.config.AppConfig;
import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.TestPhotos;
import app.photo.video.editor.picartstudio.aaa_splash.activities.ImageEditingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsActivityTest {
    /**
     * The application context, used both for the preference file the activity reads and for the
     * cache directory the capture is written to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen on a 200 x 150 photo, fitted to 320 x 240, and waits for its variants. */
    private EffectsActivity open() throws Exception {
        // 200 x 150 has the same 4:3 shape as 320 x 240, so fitting scales it by 1.6 and every
        // coordinate the tests use lies inside the 320 x 240 working bitmap.
        File photo = TestPhotos.checkerboard(context, "photo.jpg", 200, 150);
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
        // Returns only once previewIdle is true, so the variant bitmaps read by the tests already
        // exist when it returns.
        TestPhotos.waitFor(() -> activity.previewIdle);
        return activity;
    }

    private static int alpha(Bitmap bitmap, int x, int y) {
        // The unsigned shift keeps the top byte as 0 to 255. An opaque pixel gives 255, where a
        // signed shift would give -1.
        return bitmap.getPixel(x, y) >>> 24;
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** What the user sees of the photo: the complete_image layout drawn. */
    private static Bitmap seen(Activity activity) {
        // Runs pending main-thread work first, so updates posted after a tap or drag are on screen
        // before the layout is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = activity.findViewById(R.id.complete_image);
        // The layout must already be measured, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The point shows the blurred variant, opaque, not the sharp photo. */
    private static void assertBlurred(EffectsActivity activity, Bitmap seen, int x, int y) {
        // The seen pixel must be opaque, within 40 of the blurred red and more than 80 away from
        // the sharp red. A pixel close to both images therefore fails.
        int pixel = seen.getPixel(x, y), blurred = activity.workingBitmap.getPixel(x, y);
        assertEquals(255, alpha(seen, x, y));
        assertTrue(Math.abs(Color.red(pixel) - Color.red(blurred)) < 40);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(activity.sourceBitmap.getPixel(x, y))) > 80);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheRememberedVariantAndATapRemembersAnother() throws Exception {
        // Stored before open() so the activity starts on the pixel variant and shows its slider.
        context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit().putString("pixl", "yes").commit();
        EffectsActivity activity = open();
        // 320 is the fitted width from open(), not the photo's 200.
        assertEquals(320, activity.workingBitmap.getWidth());
        assertSame(activity.pixelBitmap, activity.workingBitmap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_pixcel).getVisibility());
        for (int id : new int[]{R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }

        // Tapping another variant both switches the working bitmap and flips the remembered keys:
        // "simple" becomes "yes" and "pixl" becomes "no", so only one variant stays remembered.
        activity.findViewById(R.id.imag_blur_simple).performClick();
        assertSame(activity.simpleBitmap, activity.workingBitmap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_gausian).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seek_pixcel).getVisibility());
        assertEquals("yes", activity.prefs.getString("simple", ""));
        assertEquals("no", activity.prefs.getString("pixl", ""));
    }

    @Test
    public void withNothingRememberedTheGlassVariantIsChosenAndSaved() throws Exception {
        // With no key stored, the glass variant is chosen and its key is written back as "yes".
        EffectsActivity activity = open();
        assertSame(activity.glassBitmap, activity.workingBitmap);
        assertEquals("yes", activity.prefs.getString("glass", ""));
        assertFalse(activity.glassBitmap.sameAs(activity.sourceBitmap));
    }

    @Test
    public void focusCircleClearsTheBlurMovesResizesAndFades() throws Exception {
        EffectsActivity activity = open();
        ImageView overlay = activity.overlayImage;
        // The circle starts at the middle of 320 x 240, which is (160, 120), and is clear there.
        // The corner (5, 5) keeps the full overlay. At (100, 120), 60 px from the middle and
        // inside the 75 px radius, alpha only has to be below 255.
        assertEquals(0, alpha(shown(overlay), 160, 120));
        assertEquals(255, alpha(shown(overlay), 5, 5));
        assertTrue(alpha(shown(overlay), 100, 120) < 255);

        // Dragging from the middle to (200, 120) moves the circle 40 px right. The new centre is
        // then clear, and (100, 120), now 100 px away and beyond the radius, is fully opaque.
        TestPhotos.drag(activity.circleView, 160, 120, 180, 120, 200, 120);
        assertEquals(0, alpha(shown(overlay), 200, 120));
        assertEquals(255, alpha(shown(overlay), 100, 120));

        // the handle sits on the right of the circle, radius 75 from the middle
        TestPhotos.drag(activity.circleView, 275, 120, 300, 120);
        // The handle starts at 200 + 75 = 275, so dragging it to 300 makes the radius 100.
        assertEquals(100f, activity.circleView.radius, 0.5f);
        // After the resize the circle's border fades out until its alpha reaches 0.
        TestPhotos.waitFor(() -> activity.circleView.borderPaint.getAlpha() == 0);
    }

    @Test
    public void linearTabClearsABandAcrossTheWidth() throws Exception {
        EffectsActivity activity = open();
        // The linear tab swaps the circle for the rect view and clears a horizontal band at y =
        // 120 from edge to edge, so x = 2 and x = 317 are clear while (2, 5) above the band is
        // not.
        activity.findViewById(R.id.layRect).performClick();
        assertEquals(View.VISIBLE, activity.rectView.getVisibility());
        assertEquals(View.GONE, activity.circleView.getVisibility());
        assertEquals(0, alpha(shown(activity.overlayImage), 2, 120));
        assertEquals(0, alpha(shown(activity.overlayImage), 317, 120));
        assertEquals(255, alpha(shown(activity.overlayImage), 2, 5));
    }

    @Test
    public void eraserStrokesClearTheBlurWithUndoAndRedo() throws Exception {
        EffectsActivity activity = open();
        // The eraser hides the overlay and shows its own layer, which starts fully opaque.
        activity.findViewById(R.id.layErase).performClick();
        assertEquals(View.GONE, activity.overlayImage.getVisibility());
        assertEquals(View.VISIBLE, activity.eraserView.getVisibility());
        assertEquals(255, alpha(shown(activity.eraserView), 160, 120));

        // One drag across y = 120 counts as one undo step and leaves the centre at least half
        // transparent.
        TestPhotos.drag(activity.eraserView, 20, 120, 160, 120, 300, 120);
        assertTrue(alpha(shown(activity.eraserView), 160, 120) < 128);
        assertEquals("1", text(activity, R.id.txt_undo));
        assertTrue(activity.findViewById(R.id.undo).isEnabled());

        activity.findViewById(R.id.undo).performClick();
        // Undo completes asynchronously, so the test polls until the counter reads 0. The step
        // then moves to redo and the centre is opaque again.
        TestPhotos.waitFor(() -> text(activity, R.id.txt_undo).equals("0"));
        assertEquals("1", text(activity, R.id.txt_redo));
        assertEquals(255, alpha(shown(activity.eraserView), 160, 120));

        activity.findViewById(R.id.redo).performClick();
        // Redo also completes asynchronously and restores the erased stroke.
        TestPhotos.waitFor(() -> text(activity, R.id.txt_redo).equals("0"));
        assertTrue(alpha(shown(activity.eraserView), 160, 120) < 128);
    }

    @Test
    public void blurBrushShowsTheBlurAlongItsStroke() throws Exception {
        // The simple variant is the blurred image compared against in assertBlurred.
        context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit().putString("simple", "yes").commit();
        EffectsActivity activity = open();
        activity.findViewById(R.id.layBlurErase).performClick();
        // Before any brush stroke the screen shows the sharp photo at this point.
        assertEquals(activity.sourceBitmap.getPixel(168, 120), seen(activity).getPixel(168, 120));

        ((SeekBar) activity.findViewById(R.id.clear_seek1)).setProgress(50);
        // A vertical stroke at x = 168 from y = 20 to y = 220 passes through (168, 120), after the
        // slider value 50 has been set just before.
        TestPhotos.drag(activity.blurEraserView, 168, 20, 168, 220);
        assertBlurred(activity, seen(activity), 168, 120);
        // The stroke is a single step on this tool's own undo counter, txt_undo1.
        assertEquals("1", text(activity, R.id.txt_undo1));
        activity.findViewById(R.id.undo1).performClick();
        // Undoing the stroke moves it to redo and shows the sharp photo again.
        TestPhotos.waitFor(() -> text(activity, R.id.txt_redo1).equals("1"));
        assertEquals(activity.sourceBitmap.getPixel(168, 120), seen(activity).getPixel(168, 120));
    }

    @Test
    public void strengthSlidersSetTheOverlayOrTheEraserAlpha() throws Exception {
        EffectsActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.seek_line)).setProgress(100);
        // The overlay alpha is progress + 1, so 100 gives 101. The eraser below follows the same
        // rule: 50 gives 51.
        assertEquals(101, activity.overlayImage.getImageAlpha());

        // After switching to the eraser the same slider sets the eraser's alpha, and the overlay
        // stays hidden.
        activity.findViewById(R.id.layErase).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_line)).setProgress(50);
        assertEquals(51, activity.eraserView.getImageAlpha());
        assertEquals(View.GONE, activity.overlayImage.getVisibility());
    }

    @Test
    public void cutKeepsThePhotoInsideOrOutsideThePathOverTheBlur() throws Exception {
        context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit().putString("simple", "yes").commit();
        EffectsActivity activity = open();
        activity.findViewById(R.id.layCute).performClick();
        DrawerCutBlurView cut = activity.cutBlurView;
        // Draws a closed rectangle from (100, 60) to (220, 180) around the point (168, 120). The
        // path then waits until inside or outside is chosen.
        TestPhotos.drag(cut, 100, 60, 220, 60, 220, 180, 100, 180);
        assertTrue(cut.isPathWaiting());

        // Done while the path waits shakes the labels and captures nothing
        activity.findViewById(R.id.done).performClick();
        // The animation set on insideTextView is the visible sign of the refusal. No activity is
        // started.
        assertNotNull(activity.insideTextView.getAnimation());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Inside keeps the photo within the path sharp over the blur: (168, 120) matches the
        // source and (24, 24) outside the path is blurred.
        activity.findViewById(R.id.lay_cutInside).performClick();
        assertFalse(cut.isPathWaiting());
        Bitmap seen = seen(activity);
        assertEquals(activity.sourceBitmap.getPixel(168, 120), seen.getPixel(168, 120));
        assertBlurred(activity, seen, 24, 24);
        assertEquals("1", text(activity, R.id.txt_undo2));

        // Undoing the cut makes the cut layer opaque again at (20, 20).
        activity.findViewById(R.id.undo2).performClick();
        TestPhotos.waitFor(() -> text(activity, R.id.txt_undo2).equals("0"));
        assertEquals(255, alpha(shown(cut), 20, 20));

        // Redrawing the same path and choosing outside reverses the result: blurred inside, sharp
        // at (24, 24).
        TestPhotos.drag(cut, 100, 60, 220, 60, 220, 180, 100, 180);
        activity.findViewById(R.id.lay_cutOutside).performClick();
        seen = seen(activity);
        assertBlurred(activity, seen, 168, 120);
        assertEquals(activity.sourceBitmap.getPixel(24, 24), seen.getPixel(24, 24));
    }

    @Test
    public void doneOpensTheEditorOnTheCaptureAndClosesWithItsResult() throws Exception {
        EffectsActivity activity = open();
        // a capture that cannot be written opens no editor
        File cache = new File(context.getCacheDir(), AppConfig.tempImageName);
        cache.delete();
        assertTrue(cache.mkdir());
        activity.findViewById(R.id.done).performClick();
        assertEquals(context.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Removes the directory so the next Done can write the file.
        cache.delete();

        activity.findViewById(R.id.done).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), editor.getComponent().getClassName());
        // The capture has the fitted 320 x 240 size, not the photo's 200 x 150.
        Bitmap capture = BitmapFactory.decodeFile(editor.getData().getPath());
        assertEquals(320, capture.getWidth());
        assertEquals(240, capture.getHeight());

        // An OK result from the editor closes this screen with RESULT_OK as well.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withNoPhotoItToastsAndCloses() {
        // An intent without a data Uri gives the picUpImg toast and the screen finishes.
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, new Intent()).setup().get();
        assertEquals(context.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
