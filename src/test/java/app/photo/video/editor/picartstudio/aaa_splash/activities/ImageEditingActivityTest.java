/*
 * Drives ImageEditingActivity under Robolectric on a 200x100 checkerboard given as the intent's
 * data Uri. Its first 10-pixel square is black and the next one to the right is white, so pixel
 * (0,0) starts black and (10,0) starts white. The tests cover the effect list, the brightness and
 * contrast bars, the sticker dialog and image stickers, and the text dialog and text stickers.
 * Saving is checked too: it writes a trimmed capture to a timestamped JPEG and opens SaveActivity.
 * TestPhotos.waitFor idles the main looper for work that finishes later, such as list rows
 * appearing.
 */
package app.photo.video.editor.picartstudio.aaa_splash.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.TestPhotos;
import app.photo.video.editor.picartstudio.aaa_splash.view.HorizontalListView;
import app.photo.video.editor.picartstudio.aaa_splash.view.StickerImageView;
import app.photo.video.editor.picartstudio.splashexit.activity.SaveActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The photo comes in as intent data here, not in the "uri_img" extra that CropActivity reads.
     */
    private ImageEditingActivity open() throws Exception {
        File photo = TestPhotos.checkerboard(context, "photo.png", 200, 100);
        return Robolectric.buildActivity(ImageEditingActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
    }

    private static Bitmap shown(ImageEditingActivity activity) {
        // Reads the bitmap the main image view now shows, so the tone checks look at pixels rather
        // than at view state.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
    }

    @Test
    public void aTappedEffectColoursThePhotoAndTakesTheBorder() throws Exception {
        ImageEditingActivity activity = open();
        activity.findViewById(R.id.iv_effect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_effect).getVisibility());
        HorizontalListView list = (HorizontalListView) activity.findViewById(R.id.hlv_effect);
        // Rows appear only after the looper runs, so the test waits until at least four exist.
        TestPhotos.waitFor(() -> list.getChildCount() > 3);
        // Row 0 carries no colour filter while row 1 has one, so the first row is the plain photo.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.effect_thumb)).getColorFilter());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.effect_thumb)).getColorFilter());

        View third = list.getChildAt(3);
        // A tap 5 pixels inside the fourth row's left edge picks that effect. The photo view gains
        // a colour filter, the tapped row's background becomes border_2 and row 0's stays
        // border_1.
        TestPhotos.drag(list, third.getLeft() + 5, 10);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_img)).getColorFilter());
        TestPhotos.waitFor(() -> shadowOf(list.getChildAt(3).getBackground()).getCreatedFromResId() == R.drawable.border_2);
        assertEquals(R.drawable.border_1, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void brightnessAddsItsOffsetClampedToTheChannelRange() throws Exception {
        ImageEditingActivity activity = open();
        activity.findViewById(R.id.iv_brightness).performClick();
        SeekBar bright = (SeekBar) activity.findViewById(R.id.seek_bright);
        // At progress 180, black reads 50 and white stays 255; at progress 0, black stays 0 and
        // white reads 125. So the offset is progress - 130, added to each channel and clamped to
        // 0..255: 0 + 50 = 50, and 255 - 130 = 125.
        bright.setProgress(180);
        assertEquals(Color.rgb(50, 50, 50), shown(activity).getPixel(0, 0));
        assertEquals(Color.WHITE, shown(activity).getPixel(10, 0));
        bright.setProgress(0);
        assertEquals(Color.BLACK, shown(activity).getPixel(0, 0));
        assertEquals(Color.rgb(125, 125, 125), shown(activity).getPixel(10, 0));

        // back to the tool after another one: the brightened photo is the new start, not brightened twice
        bright.setProgress(180);
        activity.findViewById(R.id.iv_effect).performClick();
        activity.findViewById(R.id.iv_brightness).performClick();
        assertEquals(Color.rgb(50, 50, 50), shown(activity).getPixel(0, 0));
        // 130 is the bar's zero-offset position, which is why pixel (0,0) still reads the 50 it
        // had before.
        assertEquals(130, bright.getProgress());
    }

    @Test
    public void contrastScalesTheChannels() throws Exception {
        ImageEditingActivity activity = open();
        activity.findViewById(R.id.iv_contarst).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_cont)).setProgress(50);
        // At progress 50, the red channel of a white pixel reads 128 and of a black pixel 1, with
        // 1 of slack for rounding.
        assertEquals(128, Color.red(shown(activity).getPixel(10, 0)), 1);
        assertEquals(1, Color.red(shown(activity).getPixel(0, 0)), 1);

        activity.findViewById(R.id.iv_effect).performClick();
        // Choosing another tool hides the contrast panel.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cont).getVisibility());
    }

    /**
     * Opens the sticker dialog and switches tab unless tab is 0, then taps a grid cell. The new
     * sticker is the main frame's last child. The frame is then measured and laid out at its
     * current size by hand, so the sticker has bounds before any touch is sent.
     */
    private static StickerImageView addSticker(ImageEditingActivity activity, int tab, int position) {
        activity.findViewById(R.id.iv_sticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (tab != 0) dialog.findViewById(tab).performClick();
        GridView grid = (GridView) dialog.findViewById(R.id.gridStickerList);
        // performItemClick with a null view calls the grid's item listener with the position; the
        // dialog has to close on it.
        grid.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.main_frm);
        StickerImageView sticker = (StickerImageView) frame.getChildAt(frame.getChildCount() - 1);
        frame.measure(View.MeasureSpec.makeMeasureSpec(frame.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(frame.getHeight(), View.MeasureSpec.EXACTLY));
        frame.layout(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom());
        return sticker;
    }

    @Test
    public void stickerDialogTabsFillTheGridAndMarkTheActiveTab() throws Exception {
        ImageEditingActivity activity = open();
        activity.findViewById(R.id.iv_sticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridStickerList);
        int accent = context.getColor(R.color.colorAccent);
        // Each row holds a tab, its bottom bar and the number of stickers its grid should list.
        int[][] tabs = {{R.id.ll_sticker21, R.id.ll_bootom_21, 20}, {R.id.ll_sticker1, R.id.ll_bootom_1, 20},
                {R.id.ll_sticker2, R.id.ll_bootom_2, 25}, {R.id.ll_sticker3, R.id.ll_bootom_3, 24}};
        for (int[] tab : tabs) {
            dialog.findViewById(tab[0]).performClick();
            // The grid is looked up again after each tab click, so the count comes from whatever
            // grid the dialog holds now.
            grid = (GridView) dialog.findViewById(R.id.gridStickerList);
            assertEquals(tab[2], grid.getAdapter().getCount());
            for (int[] other : tabs) {
                // Only the clicked tab's bar has the accent colour as its ColorDrawable
                // background.
                assertEquals(other == tab, ((ColorDrawable) dialog.findViewById(other[1]).getBackground()).getColor() == accent);
            }
        }
    }

    @Test
    public void stickersAreAddedSelectedMovedReselectedAndDeleted() throws Exception {
        ImageEditingActivity activity = open();
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.main_frm);
        StickerImageView first = addSticker(activity, 0, 0);
        assertTrue(first.isInEdit());
        // The new sticker sits at the frame's centre; the drag moves it 120 pixels right in two
        // 60-pixel steps.
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;

        TestPhotos.drag(frame, cx, cy, cx + 60, cy, cx + 120, cy);
        Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing only the sticker onto a clear bitmap shows where it is now: opaque at the new
        // centre, transparent at the old one.
        first.draw(new Canvas(drawn));
        assertEquals(255, drawn.getPixel((int) cx + 120, (int) cy) >>> 24);
        assertEquals(0, drawn.getPixel((int) cx, (int) cy) >>> 24);

        // Adding a second sticker puts it in edit and takes the first out of edit; a tap on the
        // first one's new centre swaps them back.
        StickerImageView second = addSticker(activity, R.id.ll_sticker2, 3);
        assertTrue(second.isInEdit());
        assertFalse(first.isInEdit());
        TestPhotos.drag(frame, cx + 120, cy);
        assertTrue(first.isInEdit());
        assertFalse(second.isInEdit());

        // the delete handle sits on the upper left corner of the moved sticker
        float half = Math.min(frame.getWidth(), frame.getHeight()) / 6f;
        // half is a sixth of the frame's shorter side. With a shorter side of 300 pixels, half is
        // 50, so the tap lands 50 left of and 50 above the moved centre. It removes the first
        // sticker and keeps the second.
        TestPhotos.drag(frame, cx + 120 - half, cy - half);
        assertEquals(-1, frame.indexOfChild(first));
        assertTrue(frame.indexOfChild(second) >= 0);

        // A click on the frame itself ends edit mode for the remaining sticker and leaves the text
        // sticker view with no current sticker.
        frame.performClick();
        assertFalse(second.isInEdit());
        assertNull(((StickerView) activity.findViewById(R.id.svStickersSticker)).getCurrentSticker());
    }

    @Test
    public void textDialogPreviewsRefusesEmptyTextAndAddsAndReplacesTheSticker() throws Exception {
        open();
        // The first activity is thrown away; it exists so that the one under test is the screen's
        // second creation.
        ImageEditingActivity activity = open();
        activity.findViewById(R.id.iv_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with an empty field shows "Text is Empty" and leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Text is Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        EditText text = (EditText) dialog.findViewById(R.id.etEnterText);
        RecyclerView colors = (RecyclerView) dialog.findViewById(R.id.rvColorsDialog);
        RecyclerView fonts = (RecyclerView) dialog.findViewById(R.id.rvFontsDialog);
        // The test waits for at least four colour rows and two font rows, because rows 3 and 1 are
        // tapped next.
        TestPhotos.waitFor(() -> colors.getChildCount() > 3 && fonts.getChildCount() > 1);
        // the screen made a second time lists each font once
        assertEquals(context.getAssets().list("font").length, fonts.getAdapter().getItemCount());
        // Tapping colour row 3 and font row 1 restyles the entry field at once, before OK is
        // pressed.
        colors.getChildAt(3).findViewById(R.id.ibColor).performClick();
        fonts.getChildAt(1).findViewById(R.id.tvSingleFont).performClick();
        int colour = ImageEditingActivity.textColors[3];
        assertEquals(colour, text.getCurrentTextColor());
        assertSame(ImageEditingActivity.typefaceList.get(1), text.getTypeface());

        text.setText("Hello");
        // With text present, OK closes the dialog. The new TextSticker becomes current and carries
        // the chosen text, colour and typeface.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        StickerView stickers = (StickerView) activity.findViewById(R.id.svStickersSticker);
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Hello", sticker.getText());
        assertEquals(colour, sticker.getTextColor());
        assertSame(ImageEditingActivity.typefaceList.get(1), sticker.getTypeface());

        // a double tap on the sticker reopens the dialog, and its OK replaces the sticker
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        // Two taps at the same point, each a full down and up followed by a looper idle, make the
        // double tap.
        TestPhotos.drag(stickers, cx, cy);
        TestPhotos.drag(stickers, cx, cy);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        ((EditText) again.findViewById(R.id.etEnterText)).setText("Bye");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One sticker remains and it reads Bye, so OK in the reopened dialog replaced the old
        // sticker rather than adding a second.
        assertEquals(1, stickers.getStickers().size());
        assertEquals("Bye", ((TextSticker) stickers.getCurrentSticker()).getText());
    }

    @Test
    public void saveWritesTheTrimmedCaptureAndOpensTheSaveScreen() throws Exception {
        ImageEditingActivity activity = open();
        activity.findViewById(R.id.iv_save).performClick();
        // Saving finishes later, so the test waits until a started activity is queued.
        TestPhotos.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());

        File file = new File(save.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PicArtStudio"), file.getParentFile());
        // The file goes in PicArtStudio on external storage, and its name is eight digits, an
        // underscore, six digits, then .jpeg.
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        View frame = activity.findViewById(R.id.main_frm);
        // The trim keeps just the photo: the frame's full width and, for a 2:1 photo, half that
        // height, give or take 1.
        assertEquals(frame.getWidth(), written.getWidth());
        assertEquals(frame.getWidth() / 2, written.getHeight(), 1);
    }

    @Test
    public void aSaveThatWritesNothingSaysSoAndStaysHere() throws Exception {
        // a wholly transparent photo leaves nothing to keep after the trim
        File photo = new File(context.getCacheDir(), "clear.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A freshly created ARGB_8888 bitmap has every pixel at 0, fully transparent, and PNG
            // keeps that alpha.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEditingActivity activity = Robolectric.buildActivity(ImageEditingActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
        activity.findViewById(R.id.iv_save).performClick();
        TestPhotos.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Saving such a photo ends in the save_failed toast and starts no activity.
        assertEquals(context.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropTransparentKeepsTheVisibleBoundsOrGivesNull() throws Exception {
        ImageEditingActivity activity = open();
        Bitmap capture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A fresh 30x20 capture is wholly transparent, so cropTransparent gives null.
        assertNull(activity.cropTransparent(capture));
        // Columns 10..19 and rows 5..7 of half-alpha red form the visible box. The crop is
        // therefore 10x3, its corner keeps alpha 0x80, and a half-transparent pixel still counts
        // as visible.
        for (int x = 10; x < 20; x++) {
            for (int y = 5; y < 8; y++) capture.setPixel(x, y, 0x80FF0000);
        }
        Bitmap cropped = activity.cropTransparent(capture);
        assertEquals(10, cropped.getWidth());
        assertEquals(3, cropped.getHeight());
        assertEquals(0x80, cropped.getPixel(0, 0) >>> 24);
    }
}
