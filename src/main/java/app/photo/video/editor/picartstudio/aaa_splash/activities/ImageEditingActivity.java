/*
 * Runs a photo-editing screen. It loads the image named by the launching Intent's URI, shows it in
 * an ImageView inside a frame, and lets a toolbar apply per-pixel brightness, ColorMatrix
 * contrast, preset filters, image stickers and text stickers. The brightness, contrast, sticker
 * and text tools first copy the bitmap currently shown into the static sourceBitmap, and the two
 * sliders redraw from that copy on every move. Image stickers are StickerImageView children of the
 * frame. Text stickers go onto the StickerView overlay through a dialog whose font and colour
 * grids work through static index fields and the TextStyleListener callbacks. Saving draws the
 * whole frame on the main thread, then crops transparent margins and writes a JPEG on a worker
 * thread, then opens SaveActivity with request code 112, whose OK result also closes this screen.
 */
package app.photo.video.editor.picartstudio.aaa_splash.activities;

import listeners.TextStyleListener;
import listeners.EditListener;
import app.config.AppConfig;
import editor.adapters.ColorAdapter;
import editor.adapters.EffectAdapter;
import editor.adapters.FontAdapter;
import editor.adapters.StickerAdapter;
import image.decode.SampledBitmapLoader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.aaa_splash.view.HorizontalListView;
import app.photo.video.editor.picartstudio.aaa_splash.view.ImageFilters;
import app.photo.video.editor.picartstudio.aaa_splash.view.StickerImageView;
import app.photo.video.editor.picartstudio.splashexit.activity.SaveActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// ──────────────────────────────────────────────────────────────────────────────
// ImageEditingActivity
// Main editing screen: brightness, contrast, effects, image stickers
// and text stickers (the latter on the StickerView overlay).
// ──────────────────────────────────────────────────────────────────────────────
public class ImageEditingActivity extends AppCompatActivity implements TextStyleListener, View.OnClickListener {

    // ── shared state ──────────────────────────────────────────────────────────
    public static Bitmap         sourceBitmap;     // the photo being edited
    /**
     * Set in SaveImageTask.onPreExecute from captureLayout, then replaced on the worker thread by
     * the cropped copy before it is written; static, so it is shared with any other instance of
     * this Activity.
     */
    public static Bitmap         capturedBitmap;   // final composited output
    public static String         savedImagePath;   // file path of the exported file
    /**
     * Filled in onCreate from the textcolorarr typed array; any entry that cannot be read as a
     * colour becomes 0. The text dialogs index it with selectedColorIndex.
     */
    public static int[]          textColors;       // color palette for text stickers
    /**
     * Index into textColors read by onColorSelected and by both OK handlers; each dialog opening
     * sets it to 1 and each confirmed OK sets it to -1, so it must be set again before the next
     * read.
     */
    public static int            selectedColorIndex;
    /**
     * Index into typefaceList, handled like selectedColorIndex: 0 when a dialog opens and -1 after
     * a confirmed OK.
     */
    public static int            selectedFontIndex;
    public static int            pendingIndex;
    /**
     * Filled in onCreate in the order getAssets().list("font") returns the file names; FontAdapter
     * gets this same list, so a grid position and an index here name the same typeface.
     */
    public static ArrayList<Typeface> typefaceList = new ArrayList<>();
    // ── views ─────────────────────────────────────────────────────────────────
    private ImageView          mainImageView;    // the photo canvas
    /**
     * Overlay that holds the TextStickers; adjustLayoutSizes gives it the same size as the frame
     * and the photo, and the save path locks it before the frame is drawn.
     */
    private StickerView        stickerView;      // sticker overlay layer
    /**
     * Parent of the photo, the sticker overlay and every StickerImageView; captureLayout draws it
     * to produce the exported image, and tapping it clears the sticker selection.
     */
    private FrameLayout        mainFrame;        // holds photo + sticker layer

    // Bottom-toolbar containers (each is shown/hidden independently)
    private LinearLayout bottomLayout, brightnessLayout, contrastLayout, effectLayout, stickerLayout;
    /**
     * The brightness slider treats progress 130 as no change; the contrast slider runs 0 to 200
     * with 100 meaning a gain of 1.0.
     */
    private SeekBar      brightnessSeekBar, contrastSeekBar;
    private HorizontalListView effectList, stickerList;  // horizontal scroll lists

    // ── adapters ──────────────────────────────────────────────────────────────
    private EffectAdapter  effectAdapter;
    /**
     * Replaced by a new adapter every time the sticker dialog switches tabs, so it always refers
     * to the list shown last.
     */
    private StickerAdapter stickerAdapter;

    // ── AdMob ─────────────────────────────────────────────────────────────────
    private InterstitialAd interstitialAd;

    // ── misc ──────────────────────────────────────────────────────────────────
    private Animation       slideAnimation;
    /**
     * The image sticker drawn in edit mode; it stays null until the first addStickerView call, and
     * editListener only clears its flag without clearing this reference.
     */
    private StickerImageView selectedSticker;  // currently highlighted sticker
    private int             lastSelected = -1;

    // ── source image, fonts and text sticker dialog views ─────────────────────
    Bitmap          originalBitmap;
    /**
     * Asset file names under font/; they stay null if listing fails, and typefaceList is then
     * neither cleared nor refilled.
     */
    public String[] fontFiles;
    LayoutInflater  inflater;
    View            dialogView;
    String          stickerText;
    /**
     * These dialog views are fields so that the OK handlers and the TextStyleListener callbacks
     * reach the EditText of the open dialog; each opening of either text dialog overwrites them
     * with freshly inflated views.
     */
    EditText        textInput;
    RecyclerView    colorsRecycler, fontsRecycler;

    // ── identity colour matrix ─────────────────────────────────────────────────
    public float[] identityMatrix = new float[]{
            1,0,0,0,0, 0,1,0,0,0, 0,0,1,0,0, 0,0,0,1,0
    };

    // ── toolbar bottom-bar icon/label views ────────────────────────────────────
    private ImageView effectIcon, brightnessIcon, textIcon, stickerIcon, contrastIcon;
    /**
     * tintToolIcons paints all ten of these white, and onClick then paints the active tool's icon
     * and label in the accent colour.
     */
    private TextView  effectLabel, brightnessLabel, textLabel, stickerLabel, contrastLabel;

    // ── sticker resource ID lists (populated on demand) ────────────────────────
    private ArrayList<Integer> effectIds  = new ArrayList<>();
    /**
     * Each loader clears its list before adding, so reopening the sticker dialog does not append
     * duplicates; effectIds is never cleared, and setupEffects fills it once per onCreate.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    private ArrayList<Integer> clipArtIds = new ArrayList<>();
    private ArrayList<Integer> emojiIds   = new ArrayList<>();
    private ArrayList<Integer> bubbleIds  = new ArrayList<>();

    // ── sticker views tracked in this Activity ────────────────────────────────
    private ArrayList<View> stickerViews  = new ArrayList<>();
    private ArrayList<View> pendingViews  = new ArrayList<>();

    // ── brightness ─────────────────────────────────────────────────────────────
    private int brightnessOffset = 0;  // SeekBar progress mapped to brightness units

    // ─────────────────────────────────────────────────────────────────────────
    // EditListener — takes the selected sticker out of edit mode
    // ─────────────────────────────────────────────────────────────────────────
    EditListener editListener = new EditListener() {
        // Called before every toolbar action and on frame taps; it turns off edit mode on the last
        // selected image sticker but leaves selectedSticker pointing at it, so a later selection
        // still clears that sticker's flag.
        @Override
        public void onEditReset() {
            // selectedSticker is null until an image sticker has been added, because only
            // setSelectedSticker and onSelected assign it.
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };

    // ─────────────────────────────────────────────────────────────────────────
    // SeekBar listener — adjusts brightness pixel by pixel
    // ─────────────────────────────────────────────────────────────────────────
    SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        // Every change rebuilds the image from sourceBitmap, not from the previous result, so
        // slider moves do not stack. Example: progress 150 gives an offset of +20, and progress
        // 100 gives -30.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // offset relative to a progress of 130
            brightnessOffset = progress - 130;
            // Runs the full per-pixel loop on the UI thread for each progress step; sourceBitmap
            // must already be set, which the brightness toolbar case does before it shows this
            // slider.
            mainImageView.setImageBitmap(applyBrightness(sourceBitmap));
        }
        @Override public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    // ─────────────────────────────────────────────────────────────────────────
    // showTextStickerDialog()  — opens a dialog allowing the user to type text
    // and choose font + colour, then places a TextSticker on the StickerView.
    // ─────────────────────────────────────────────────────────────────────────
    private void showTextStickerDialog() {
        // A fresh dialog view is inflated on each call, so text typed in an earlier dialog is not
        // carried over; the double-tap path refills it from stickerText instead.
        inflater   = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.textstickerdialog, null, false);

        textInput    = (EditText)     dialogView.findViewById(R.id.etEnterText);
        colorsRecycler = (RecyclerView) dialogView.findViewById(R.id.rvColorsDialog);
        fontsRecycler  = (RecyclerView) dialogView.findViewById(R.id.rvFontsDialog);

        // default selection
        selectedColorIndex = 1;
        // Defaults: colour index 1 and font index 0, so pressing OK without touching the grids
        // uses textColors[1] and the first typeface.
        selectedFontIndex  = 0;

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                ImageEditingActivity.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        alertDialog.setView(dialogView);

        // Both setups read colorsRecycler and fontsRecycler, so they must run after those fields
        // were taken from this call's dialogView.
        setupColorsList();
        setupFontsList();

        // One sticker is built per dialog opening and captured by the OK handler; it reaches the
        // StickerView only when OK is pressed with non-empty text.
        final TextSticker textSticker = new TextSticker(getApplicationContext());

        // "OK" button – its click handler is replaced below
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {}
        });

        // "Cancel" button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = alertDialog.create();
        // getButton returns the buttons only after show, so the colour and listener changes below
        // must come after this call.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);

        // Override "OK" so it doesn't auto-dismiss when text is empty
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is refused; text of spaces alone passes and becomes
                // a sticker.
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(ImageEditingActivity.this, "Text is Empty", Toast.LENGTH_SHORT).show();
                } else {
                    stickerText = textInput.getText().toString();
                    Log.e("Text of Sticker", stickerText);
                    Log.e("Color of Sticker", "" + selectedColorIndex);
                    textSticker.setText(stickerText);
                    // Colour and typeface come from the static indexes, so both must hold valid
                    // positions at this point; the defaults set when the dialog opened satisfy
                    // that.
                    textSticker.setTextColor(textColors[selectedColorIndex]);
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    textSticker.resizeText();
                    textSticker.setTypeface(typefaceList.get(selectedFontIndex));
                    stickerView.addSticker(textSticker);
                    dialog.dismiss();
                    // Setting both indexes to -1 marks the choice as used; the next dialog opening
                    // puts them back to 1 and 0.
                    selectedColorIndex = -1;
                    selectedFontIndex  = -1;
                }
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // setupFontsList()  — populates the fonts RecyclerView in the text dialog
    // ─────────────────────────────────────────────────────────────────────────
    private void setupFontsList() {
        // With a fixed size, changes to the adapter's contents do not make the RecyclerView
        // measure itself again.
        fontsRecycler.setHasFixedSize(true);
        // 3 columns, laid out vertically. The colors grid below uses 7 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3,
                GridLayoutManager.VERTICAL, false);
        fontsRecycler.setLayoutManager(layoutManager);
        // The Activity is passed both as Context and as the TextStyleListener, so the grid's
        // choices come back to onFontSelected.
        FontAdapter fontAdapter = new FontAdapter(this, typefaceList, this);
        fontsRecycler.setAdapter(fontAdapter);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // setupColorsList()  — populates the colours RecyclerView in the text dialog
    // ─────────────────────────────────────────────────────────────────────────
    private void setupColorsList() {
        colorsRecycler.setHasFixedSize(true);
        // Seven columns, laid out vertically, so colour n sits in row n / 7 and column n % 7;
        // colour 9, for example, is in row 1, column 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 7,
                GridLayoutManager.VERTICAL, false);
        colorsRecycler.setLayoutManager(layoutManager);
        // As with fonts, this Activity receives the choice through onColorSelected.
        ColorAdapter colorAdapter = new ColorAdapter(this, this);
        colorsRecycler.setAdapter(colorAdapter);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // setupStickerListener()  — registers the listener on the StickerView
    // so callbacks fire when stickers are added, deleted, dragged, etc.
    // ─────────────────────────────────────────────────────────────────────────
    private void setupStickerListener() {
        // Called from onCreate right after stickerView is found; apart from double tap, every
        // callback only logs or does nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("MainActivityTSticker", "onStickerAdded");
            }
            @Override public void onStickerClicked(Sticker sticker) {}
            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("MainActivityTSticker", "onStickerDeleted");
            }
            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("MainActivityTSticker", "onStickerDragFinished");
            }
            @Override public void onStickerTouchedDown(Sticker sticker) {}
            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("MainActivityTSticker", "onStickerZoomFinished");
            }
            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d("MainActivityTSticker", "onStickerFlipped");
            }

            // Double-tap on a TextSticker re-opens the text editor dialog
            // so the user can change the text content or style.
            @Override
            public void onStickerDoubleTapped(final Sticker sticker) {
                Log.d("MainActivityTSticker", "onDoubleTapped: double tap will be with two click");
                // Only TextStickers can be edited again; a double tap on any other kind of sticker
                // is logged and ignored.
                if (sticker instanceof TextSticker) {
                    // Re-open dialog (same as initial creation)
                    inflater   = getLayoutInflater();
                    dialogView = inflater.inflate(R.layout.textstickerdialog, null, false);
                    textInput    = (EditText)     dialogView.findViewById(R.id.etEnterText);
                    colorsRecycler = (RecyclerView) dialogView.findViewById(R.id.rvColorsDialog);
                    fontsRecycler  = (RecyclerView) dialogView.findViewById(R.id.rvFontsDialog);

                    // Restore previous text so user can edit it
                    if (stickerText.length() > 0) {
                        textInput.setText(stickerText);
                    }

                    selectedColorIndex = 1;
                    selectedFontIndex  = 0;

                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            ImageEditingActivity.this,
                            android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    alertDialog.setView(dialogView);
                    setupColorsList();
                    setupFontsList();

                    // This sticker is new; when OK is pressed, stickerView.replace puts it in
                    // place of the sticker currently selected on the overlay.
                    final TextSticker textSticker = new TextSticker(getApplicationContext());

                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {}
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    final AlertDialog dialog = alertDialog.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                    // Same checks and order as the add path, except that the result replaces the
                    // current sticker instead of being added.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (textInput.getText().toString().equals("")) {
                                Toast.makeText(ImageEditingActivity.this, "Text is Empty", Toast.LENGTH_SHORT).show();
                            } else {
                                stickerText = textInput.getText().toString();
                                Log.e("Text of Sticker", stickerText);
                                Log.e("Color of Sticker", "" + selectedColorIndex);
                                textSticker.setText(stickerText);
                                textSticker.setTextColor(textColors[selectedColorIndex]);
                                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                textSticker.resizeText();
                                textSticker.setTypeface(typefaceList.get(selectedFontIndex));
                                stickerView.replace(textSticker);
                                // invalidate makes the overlay draw again so that the replaced
                                // sticker shows at once.
                                stickerView.invalidate();
                                dialog.dismiss();
                                selectedColorIndex = -1;
                                selectedFontIndex  = -1;
                            }
                        }
                    });
                }
            }
        });
    }

    // ── AdMob helpers ─────────────────────────────────────────────────────────
    private void loadInterstitialAd() {
        // The null check lets this run before initInterstitialAd; it is called once in onCreate
        // and again after each ad closes, so the next ad is loading while the user keeps editing.
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitialAd() {
        // When no ad has finished loading, nothing is shown and the flow after saving goes on
        // unchanged.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // applyContrast()  (static utility)
    // Scales R, G and B by the contrast factor via a ColorMatrix.
    // ─────────────────────────────────────────────────────────────────────────
    public static Bitmap applyContrast(Bitmap source, float contrast, float brightness) {
        // Diagonal of the matrix scales R, G, B;
        // the last column adds a constant offset (brightness shift).
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0,        0,        0, brightness,
                0,        contrast, 0,        0, brightness,
                0,        0,        contrast, 0, brightness,
                0,        0,        0,        1, 0
        });
        // Builds a new bitmap with the source's size and config and draws the source through the
        // matrix; alpha is kept because the last row copies it. Example: contrast 1.5 and
        // brightness 1 turn a channel value of 100 into 151, and the filter clamps results to
        // 0–255.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas   canvas = new Canvas(result);
        Paint    paint  = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // captureLayout()  — draws the mainFrame view into a Bitmap for export
    // ─────────────────────────────────────────────────────────────────────────
    private Bitmap captureLayout(FrameLayout frameLayout) {
        // The frame must already be laid out; a width or height of 0 makes createBitmap throw.
        // ARGB_8888 keeps transparency, which cropTransparent needs to find empty margins.
        Bitmap result = Bitmap.createBitmap(
                frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // draw renders the frame and all of its children (photo, text-sticker overlay and image
        // stickers) into the bitmap, so the export shows what is on screen.
        frameLayout.draw(canvas);
        return result;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // initInterstitialAd()  — creates and wires up the AdMob InterstitialAd
    // ─────────────────────────────────────────────────────────────────────────
    private void initInterstitialAd(Context context) {
        // The ad unit id comes from a string resource; loading is started separately by
        // loadInterstitialAd.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            // Closing an ad starts loading the next one; the other overrides only call the parent
            // method.
            @Override public void onAdClosed() { super.onAdClosed(); loadInterstitialAd(); }
            @Override public void onAdFailedToLoad(int errorCode) { super.onAdFailedToLoad(errorCode); }
            @Override public void onAdLeftApplication() { super.onAdLeftApplication(); }
            @Override public void onAdOpened() { super.onAdOpened(); }
            @Override public void onAdLoaded() { super.onAdLoaded(); }
            @Override public void onAdClicked() { super.onAdClicked(); }
            @Override public void onAdImpression() { super.onAdImpression(); }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // setSelectedSticker()  — changes which sticker is currently "in edit" mode
    // ─────────────────────────────────────────────────────────────────────────
    private void setSelectedSticker(StickerImageView newSelection) {
        // Precondition: newSelection must not be null, since it is put into edit mode right after
        // the swap.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = newSelection;
        selectedSticker.setInEdit(true);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // saveBitmap()  — writes the captured bitmap to external storage and
    // triggers a media scan so it shows up in Gallery apps immediately.
    // ─────────────────────────────────────────────────────────────────────────
    private void saveBitmap(Bitmap bitmap) {
        // The folder sits under the external storage root; mkdirs returns false when the folder
        // already exists, and that result is not needed here.
        File     sdCard  = Environment.getExternalStorageDirectory();
        String   dirPath = sdCard.getAbsolutePath() + "/" + AppConfig.appFolderName;
        File     folder  = new File(dirPath);
        folder.mkdirs();

        // The name has one-second resolution, so two saves within the same second write to the
        // same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName  = timeStamp + ".jpeg";
        File   file      = new File(folder, fileName);

        // This value is only written to the log below.
        String cacheUri = "file://" + sdCard.getAbsolutePath()
                + "/" + AppConfig.appFolderName + fileName;
        // savedImagePath is assigned before the write is attempted and set back to null when
        // compress or the stream throws.
        savedImagePath  = sdCard.getAbsolutePath()
                + "/" + AppConfig.appFolderName + "/" + fileName;

        Log.d("cache uri=", cacheUri);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 gives the least JPEG compression; JPEG has no alpha channel, so
                // transparent pixels left after cropping are not kept as transparency.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // The stream is closed even when compress or flush throws; the exception then
                // reaches the outer catch.
                out.close();
            }
            // Notify the media scanner so the file appears in galleries
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        } catch (Exception e) {
            // Any failure, including a null bitmap from cropTransparent, ends here and clears
            // savedImagePath, which finishSaving checks.
            e.printStackTrace();
            savedImagePath = null;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // applyBrightness()  — iterates every pixel and adds/subtracts brightnessOffset
    // from each RGB channel (clamped to 0-255).
    // ─────────────────────────────────────────────────────────────────────────
    private Bitmap applyBrightness(Bitmap src) {
        // Visits the image column by column with one getPixel and one setPixel per pixel, on the
        // calling thread. Example: offset +70 turns (200, 100, 10) into (255, 170, 80); alpha is
        // copied unchanged.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        for (int x = 0; x < src.getWidth(); x++) {
            for (int y = 0; y < src.getHeight(); y++) {
                int p  = src.getPixel(x, y);
                int A  = Color.alpha(p);
                int R  = Color.red(p)   + brightnessOffset;
                int G  = Color.green(p) + brightnessOffset;
                int B  = Color.blue(p)  + brightnessOffset;
                if      (R > 255) R = 255; else if (R < 0) R = 0;
                if      (G > 255) G = 255; else if (G < 0) G = 0;
                if      (B > 255) B = 255; else if (B < 0) B = 0;
                result.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        return result;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // addStickerView()  — creates a new StickerImageView, wires up operation
    // callbacks, adds it to the frame and selects it.
    // ─────────────────────────────────────────────────────────────────────────
    private void addStickerView(int resourceId) {
        // Each call creates a new view for one drawable resource; the view is tracked in
        // stickerViews and the frame, then selected.
        final StickerImageView sticker = new StickerImageView(this);
        sticker.setImageResource(resourceId);

        sticker.setOperationListener(new StickerImageView.StickerOperationListener() {
            @Override
            public void onDeleted() {
                // Deleted: remove from list and from the frame
                stickerViews.remove(sticker);
                mainFrame.removeView(sticker);
            }

            @Override
            public void onSelected(StickerImageView selected) {
                // Selected: deselect old, select new
                selectedSticker.setInEdit(false);
                selectedSticker = selected;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onMovedToTop(StickerImageView exchanged) {
                // Move it to the end of the list
                int index = stickerViews.indexOf(exchanged);
                if (index != stickerViews.size() - 1) {
                    View top = stickerViews.remove(index);
                    stickerViews.add(stickerViews.size(), top);
                }
            }
        });

        // MATCH_PARENT for both width and height, so every StickerImageView covers the whole frame.
        mainFrame.addView(sticker, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The sticker joins the frame before setSelectedSticker puts it in edit mode, and edit
        // mode moves away from the previous sticker.
        stickerViews.add(sticker);
        setSelectedSticker(sticker);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // adjustLayoutSizes()  — resize mainFrame / ImageView / StickerView to the
    // screen width; the height is the screen height less 60 px when the screen
    // is taller than wide, otherwise the screen width.
    // ─────────────────────────────────────────────────────────────────────────
    private void adjustLayoutSizes() {
        // Sizes come from the system display metrics. Example: 1080 × 1920 gives 1080 × 1860 for
        // all three views, and 1920 × 1080 gives 1920 × 1920.
        int screenWidth  = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // mainFrame
        mainFrame.getLayoutParams().width = screenWidth;
        if (screenHeight > screenWidth) {
            mainFrame.getLayoutParams().height = screenHeight - 60;
        } else {
            mainFrame.getLayoutParams().height = screenWidth;     // square
        }

        // mainImageView — same approach
        mainImageView.getLayoutParams().width  = screenWidth;
        if (screenHeight > screenWidth) {
            mainImageView.getLayoutParams().height = screenHeight - 60;
        } else {
            mainImageView.getLayoutParams().height = screenWidth;
        }

        // stickerView — same approach
        stickerView.getLayoutParams().width = screenWidth;
        if (screenHeight > screenWidth) {
            stickerView.getLayoutParams().height = screenHeight - 60;
        } else {
            stickerView.getLayoutParams().height = screenWidth;
        }

        stickerView.setConstrained(true);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // initViews()  — entry point that wires up all view references
    // ─────────────────────────────────────────────────────────────────────────
    private void initViews() {
        // findMainViews shows originalBitmap, so onCreate decodes the image before calling this.
        findMainViews();
        findControlViews();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // findMainViews()  — caches mainFrame, mainImageView, and sets up the
    // "tap empty area to deselect sticker" click handler.
    // ─────────────────────────────────────────────────────────────────────────
    private void findMainViews() {
        mainFrame = (FrameLayout) findViewById(R.id.main_frm);
        // A tap on an empty part of the frame clears image-sticker edit mode; addSticker then
        // makes a throwaway transparent sticker the current one on the overlay, and
        // removeCurrentSticker removes it, so no text sticker stays current.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset sticker selection
                editListener.onEditReset();
                // Add a sticker with a transparent background to the StickerView
                Drawable transparent = ContextCompat
                        .getDrawable(ImageEditingActivity.this,
                                R.drawable.sticker_transparent_background);
                stickerView.addSticker(new DrawableSticker(transparent));
                stickerView.removeCurrentSticker();
            }
        });
        mainImageView = (ImageView) findViewById(R.id.iv_img);
        // Shows the bitmap decoded in onCreate; if decoding returned null, the view starts empty.
        mainImageView.setImageBitmap(originalBitmap);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // findControlViews()  — caches all toolbar container views, icon views,
    // label views, seek-bars and lists; then delegates to helpers.
    // ─────────────────────────────────────────────────────────────────────────
    private void findControlViews() {
        // Brightness panel
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_bright);
        // The listener is attached without setting the progress here; the brightness toolbar case
        // sets progress 130 only after sourceBitmap holds a copy.
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
        bottomLayout    = (LinearLayout) findViewById(R.id.ll_bottom);
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);
        stickerLayout   = (LinearLayout) findViewById(R.id.ll_sticker);
        stickerList     = (HorizontalListView) findViewById(R.id.hlv_sticker);

        // Contrast panel
        contrastLayout   = (LinearLayout) findViewById(R.id.ll_cont);
        contrastSeekBar  = (SeekBar) findViewById(R.id.seek_cont);
        // Max and progress are set before setupContrastSeek attaches the listener, so these calls
        // fire no callback while sourceBitmap may still be null.
        contrastSeekBar.setMax(200);
        contrastSeekBar.setProgress(100);
        setupContrastSeek();

        // Effects panel
        effectLayout = (LinearLayout) findViewById(R.id.ll_effect);
        effectList   = (HorizontalListView) findViewById(R.id.hlv_effect);
        // Runs once per onCreate; setupEffects adds to effectIds without clearing it first.
        setupEffects();

        // Toolbar icon + label views
        effectIcon      = (ImageView) findViewById(R.id.iv1);
        brightnessIcon  = (ImageView) findViewById(R.id.iv2);
        textIcon        = (ImageView) findViewById(R.id.iv3);
        stickerIcon     = (ImageView) findViewById(R.id.iv4);
        contrastIcon    = (ImageView) findViewById(R.id.iv5);

        effectLabel      = (TextView) findViewById(R.id.tv1);
        brightnessLabel  = (TextView) findViewById(R.id.tv2);
        textLabel        = (TextView) findViewById(R.id.tv3);
        stickerLabel     = (TextView) findViewById(R.id.tv4);
        contrastLabel    = (TextView) findViewById(R.id.tv5);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // setupContrastSeek()  — applies contrast to sourceBitmap on every progress
    // change so the user sees the result in real time.
    // ─────────────────────────────────────────────────────────────────────────
    private void setupContrastSeek() {
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Normalise progress (0-200) → gain (0.0-2.0)
                float gain = progress / 100.0f;
                // Brightness 1.0f adds 1 to each channel, so at progress 100 a channel of 254
                // becomes 255; each move redraws from the copy taken when the tool opened.
                mainImageView.setImageBitmap(applyContrast(sourceBitmap, gain, 1.0f));
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // tintToolIcons()  — resets all toolbar icon/label colours to white
    // before the active one is highlighted in accent colour.
    // ─────────────────────────────────────────────────────────────────────────
    private void tintToolIcons() {
        // Called at the start of every toolbar click, including back and save, so at most one tool
        // stays highlighted.
        effectIcon.setColorFilter(getResources().getColor(R.color.white));
        brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
        textIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        contrastIcon.setColorFilter(getResources().getColor(R.color.white));

        effectLabel.setTextColor(getResources().getColor(R.color.white));
        brightnessLabel.setTextColor(getResources().getColor(R.color.white));
        textLabel.setTextColor(getResources().getColor(R.color.white));
        stickerLabel.setTextColor(getResources().getColor(R.color.white));
        contrastLabel.setTextColor(getResources().getColor(R.color.white));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Resource ID loaders — each populates an ArrayList<Integer> with the
    // R.drawable IDs that the sticker dialog grid will display.
    // ─────────────────────────────────────────────────────────────────────────

    private void loadStickerIds() {
        // Twenty entries; the grid position the user taps is used as the index into this list, so
        // the add order fixes what each cell adds.
        stickerIds.clear();
        stickerIds.add(R.drawable.s1);  stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);  stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);  stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);  stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);  stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11); stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13); stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15); stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17); stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19); stickerIds.add(R.drawable.s20);
    }

    /**
     * Twenty-five entries, shown in the clip-art tab.
     */
    private void loadClipArtIds() {
        clipArtIds.clear();
        clipArtIds.add(R.drawable.c1);  clipArtIds.add(R.drawable.c2);
        clipArtIds.add(R.drawable.c3);  clipArtIds.add(R.drawable.c4);
        clipArtIds.add(R.drawable.c5);  clipArtIds.add(R.drawable.c6);
        clipArtIds.add(R.drawable.c7);  clipArtIds.add(R.drawable.c8);
        clipArtIds.add(R.drawable.c9);  clipArtIds.add(R.drawable.c10);
        clipArtIds.add(R.drawable.c11); clipArtIds.add(R.drawable.c12);
        clipArtIds.add(R.drawable.c13); clipArtIds.add(R.drawable.c14);
        clipArtIds.add(R.drawable.c15); clipArtIds.add(R.drawable.c16);
        clipArtIds.add(R.drawable.c17); clipArtIds.add(R.drawable.c18);
        clipArtIds.add(R.drawable.c19); clipArtIds.add(R.drawable.c20);
        clipArtIds.add(R.drawable.c21); clipArtIds.add(R.drawable.c22);
        clipArtIds.add(R.drawable.c23); clipArtIds.add(R.drawable.c24);
        clipArtIds.add(R.drawable.c25);
    }

    /**
     * Twenty entries; this list is the default tab when the sticker dialog opens.
     */
    private void loadEmojiIds() {
        emojiIds.clear();
        emojiIds.add(R.drawable.cc1);  emojiIds.add(R.drawable.cc2);
        emojiIds.add(R.drawable.cc3);  emojiIds.add(R.drawable.cc4);
        emojiIds.add(R.drawable.cc5);  emojiIds.add(R.drawable.cc6);
        emojiIds.add(R.drawable.cc7);  emojiIds.add(R.drawable.cc8);
        emojiIds.add(R.drawable.cc9);  emojiIds.add(R.drawable.cc10);
        emojiIds.add(R.drawable.cc11); emojiIds.add(R.drawable.cc12);
        emojiIds.add(R.drawable.cc13); emojiIds.add(R.drawable.cc14);
        emojiIds.add(R.drawable.cc15); emojiIds.add(R.drawable.cc16);
        emojiIds.add(R.drawable.cc17); emojiIds.add(R.drawable.cc18);
        emojiIds.add(R.drawable.cc19); emojiIds.add(R.drawable.cc20);
    }

    /**
     * Twenty-four entries, shown in the bubble tab.
     */
    private void loadBubbleIds() {
        bubbleIds.clear();
        bubbleIds.add(R.drawable.b1);  bubbleIds.add(R.drawable.b2);
        bubbleIds.add(R.drawable.b3);  bubbleIds.add(R.drawable.b4);
        bubbleIds.add(R.drawable.b5);  bubbleIds.add(R.drawable.b6);
        bubbleIds.add(R.drawable.b7);  bubbleIds.add(R.drawable.b8);
        bubbleIds.add(R.drawable.b9);  bubbleIds.add(R.drawable.b10);
        bubbleIds.add(R.drawable.b11); bubbleIds.add(R.drawable.b12);
        bubbleIds.add(R.drawable.b13); bubbleIds.add(R.drawable.b14);
        bubbleIds.add(R.drawable.b15); bubbleIds.add(R.drawable.b16);
        bubbleIds.add(R.drawable.b17); bubbleIds.add(R.drawable.b18);
        bubbleIds.add(R.drawable.b19); bubbleIds.add(R.drawable.b20);
        bubbleIds.add(R.drawable.b21); bubbleIds.add(R.drawable.b22);
        bubbleIds.add(R.drawable.b23); bubbleIds.add(R.drawable.b24);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // setupEffects()  — fills the effect list with 18 thumbnail drawables and
    // applies the selected visual filter via ImageFilters when tapped.
    // ─────────────────────────────────────────────────────────────────────────
    private void setupEffects() {
        // Eighteen entries give list positions 0 to 17, each of which matches one branch of the
        // click handler.
        for (int i = 0; i < 18; i++) {
            effectIds.add(R.drawable.s1); // same thumbnail for every entry
        }
        effectAdapter = new EffectAdapter(this, effectIds);
        effectList.setAdapter(effectAdapter);

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The new selected position is stored, and notifyDataSetChanged makes the list
                // draw its items again.
                effectAdapter.setSelectedIndex(index);
                effectAdapter.notifyDataSetChanged();

                // Each branch restores the unfiltered bitmap first, then applies the effect.
                if (index == 0) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect0(mainImageView); }
                else if (index == 1) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect1(mainImageView); }
                else if (index == 2) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect2(mainImageView); }
                else if (index == 3) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect3(mainImageView); }
                else if (index == 4) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect4(mainImageView); }
                else if (index == 5) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect5(mainImageView); }
                else if (index == 6) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect6(mainImageView); }
                else if (index == 7) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect7(mainImageView); }
                else if (index == 8) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect8(mainImageView); }
                else if (index == 9) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect9(mainImageView); }
                else if (index ==10) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect10(mainImageView); }
                else if (index ==11) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect11(mainImageView); }
                else if (index ==12) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect12(mainImageView); }
                else if (index ==13) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect13(mainImageView); }
                else if (index ==14) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect14(mainImageView); }
                else if (index ==15) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect15(mainImageView); }
                else if (index ==16) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect16(mainImageView); }
                else if (index ==17) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect17(mainImageView); }
                else if (index ==18) { mainImageView.setImageBitmap(originalBitmap); ImageFilters.applyEffect18(mainImageView); }
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // showBottomBar()  — slides the main bottom-toolbar into view using an anim
    // ─────────────────────────────────────────────────────────────────────────
    private void showBottomBar() {
        // Brightness, contrast, effect and sticker panels are hidden first; each caller then shows
        // its own panel after this returns.
        bottomLayout.setVisibility(View.VISIBLE);
        brightnessLayout.setVisibility(View.GONE);
        contrastLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        // The animation is loaded again on each call and started on the bar that was just made
        // visible.
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
        bottomLayout.startAnimation(slideAnimation);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // startSave()  — kicks off SaveImageTask which composites the layout,
    // crops transparent borders, saves to disk, then launches SaveActivity.
    // ─────────────────────────────────────────────────────────────────────────
    private void startSave() {
        // Each save runs a new task, since an AsyncTask instance can run only once; the empty
        // array is passed on as doInBackground's params.
        new SaveImageTask().execute(new String[0]);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // cropTransparent()  — scans the bitmap for the bounding box of non-transparent
    // pixels and returns a new Bitmap that contains only that region.
    // Used after captureLayout() to remove empty space.
    // ─────────────────────────────────────────────────────────────────────────
    Bitmap cropTransparent(Bitmap source) {
        // The bounds start at values no pixel can produce, so the first visible pixel sets all
        // four; every later visible pixel can only widen the box.
        int leftBound    = source.getWidth();
        int rightBound   = -1;
        int topBound     = source.getHeight();
        int bottomBound  = -1;

        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                // Shifting right by 24 and masking with 0xff gives the top byte of the ARGB int,
                // the same value Color.alpha returns.
                int alpha = (source.getPixel(x, y) >> 24) & 0xff;
                if (alpha > 0) {            // non-transparent pixel found
                    if (x < leftBound)   leftBound   = x;
                    if (x > rightBound)  rightBound  = x;
                    if (y < topBound)    topBound    = y;
                    if (y > bottomBound) bottomBound = y;
                }
            }
        }
        // A fully transparent bitmap leaves the bounds crossed and gives null; otherwise, for
        // example, visible pixels in columns 10–89 and rows 5–94 of a 100 × 100 image give an 80 ×
        // 90 crop.
        if (rightBound < leftBound || bottomBound < topBound) return null;
        return Bitmap.createBitmap(source, leftBound, topBound,
                rightBound - leftBound + 1, bottomBound - topBound + 1);
    }

    // ── TextStyleListener ─────────────────────────────────────────────────────
    @Override
    public void onFontSelected() {
        // TextStyleListener callback that previews the font on the dialog's EditText;
        // selectedFontIndex must already hold the new choice when it runs.
        textInput.setTypeface(typefaceList.get(selectedFontIndex));
    }

    @Override
    public void onColorSelected() {
        // Previews the colour on the EditText; selectedColorIndex must already hold the new choice
        // when it runs.
        textInput.setTextColor(textColors[selectedColorIndex]);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // showStickerDialog()  — opens a translucent dialog with four tabs and a
    // grid so the user can pick a sticker to add.
    // ─────────────────────────────────────────────────────────────────────────
    public void showStickerDialog() {
        // These three lists are filled in advance; the emoji list is loaded below as the default
        // tab, and every tab reloads its own list when tapped.
        loadStickerIds();
        loadClipArtIds();
        loadBubbleIds();

        // A translucent theme with no title and a transparent window background; a touch outside
        // the content closes the dialog.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        // Bottom tab bar linear layouts
        final LinearLayout stickerTab  = (LinearLayout) dialog.findViewById(R.id.ll_sticker1);
        final LinearLayout clipArtTab  = (LinearLayout) dialog.findViewById(R.id.ll_sticker2);
        final LinearLayout bubbleTab   = (LinearLayout) dialog.findViewById(R.id.ll_sticker3);
        final LinearLayout backTab     = (LinearLayout) dialog.findViewById(R.id.ll_sticker21);
        final LinearLayout bottomTabA  = (LinearLayout) dialog.findViewById(R.id.ll_bootom_1);  // coloured indicator
        final LinearLayout bottomTabB  = (LinearLayout) dialog.findViewById(R.id.ll_bootom_2);
        final LinearLayout bottomTabC  = (LinearLayout) dialog.findViewById(R.id.ll_bootom_3);
        final LinearLayout bottomTabD  = (LinearLayout) dialog.findViewById(R.id.ll_bootom_21);
        ImageView back = (ImageView) dialog.findViewById(R.id.back_dialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { dialog.dismiss(); }
        });

        // Default: emojiIds tab active
        loadEmojiIds();
        // Tab colours: A goes with stickers, B with clip art, C with bubbles and D with emoji; the
        // active one is drawn in the accent colour and the rest in the primary colour.
        bottomTabD.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        bottomTabB.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        bottomTabC.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        bottomTabA.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        stickerAdapter = new StickerAdapter(this, emojiIds);
        GridView grid = (GridView) dialog.findViewById(R.id.gridStickerList);
        grid.setAdapter(stickerAdapter);
        // The tapped position indexes emojiIds, the list this adapter was given; picking a sticker
        // also closes the dialog.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                addStickerView(emojiIds.get(position));
                dialog.dismiss();
            }
        });

        // ── Tab click listeners ────────────────────────────────────────────
        stickerTab.setOnClickListener(new View.OnClickListener() {
            // Each tab handler reloads its list, moves the accent colour, sets a new adapter on
            // the same grid and replaces the click listener, so positions always map into the list
            // now shown.
            @Override public void onClick(View v) {
                loadStickerIds();
                bottomTabA.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                bottomTabB.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabD.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabC.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, stickerIds);
                GridView g = (GridView) dialog.findViewById(R.id.gridStickerList);
                g.setAdapter(stickerAdapter);
                g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> p, View v2, int pos, long id) {
                        addStickerView(stickerIds.get(pos));
                        dialog.dismiss();
                    }
                });
            }
        });

        clipArtTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadClipArtIds();
                bottomTabA.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabB.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                bottomTabD.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabC.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, clipArtIds);
                GridView g = (GridView) dialog.findViewById(R.id.gridStickerList);
                g.setAdapter(stickerAdapter);
                g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> p, View v2, int pos, long id) {
                        addStickerView(clipArtIds.get(pos));
                        dialog.dismiss();
                    }
                });
            }
        });

        backTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadEmojiIds();
                bottomTabA.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabD.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                bottomTabB.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabC.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, emojiIds);
                GridView g = (GridView) dialog.findViewById(R.id.gridStickerList);
                g.setAdapter(stickerAdapter);
                g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> p, View v2, int pos, long id) {
                        addStickerView(emojiIds.get(pos));
                        dialog.dismiss();
                    }
                });
            }
        });

        bubbleTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadBubbleIds();
                bottomTabA.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabB.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabD.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomTabC.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, bubbleIds);
                GridView g = (GridView) dialog.findViewById(R.id.gridStickerList);
                g.setAdapter(stickerAdapter);
                g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> p, View v2, int pos, long id) {
                        addStickerView(bubbleIds.get(pos));
                        dialog.dismiss();
                    }
                });
            }
        });

        // Shown only after every listener is attached, so the first tap already goes to the emoji
        // handler.
        dialog.show();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // onActivityResult()
    // Requests 1 and 112 close this screen; request 2 loads a picked image.
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result is ignored for every request code, so for example backing out of
        // SaveActivity leaves this screen open.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // 112 is the code SaveImageTask uses for SaveActivity; on an OK result for it or for
            // 1, this screen passes OK to its own caller and closes.
            case 112:
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                // Load the picked image into the canvas
                originalBitmap = null;
                Uri imageUri = data.getData();
                try {
                    // Loaded through the content resolver at full size, unlike the sampled decode
                    // in onCreate.
                    originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mainImageView.setImageBitmap(originalBitmap);
                break;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // onClick()  — single handler for all toolbar buttons
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public void onClick(View v) {
        // All icons are reset before the switch, and each tool case then highlights its own icon
        // and label.
        tintToolIcons(); // reset all icons to white first

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            // Brightness tool — shows the brightness SeekBar panel
            case R.id.iv_brightness:
                // Snapshot current canvas as the source for live brightness edits
                sourceBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                mainImageView.setImageBitmap(sourceBitmap);
                brightnessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                brightnessLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                editListener.onEditReset();
                showBottomBar();
                brightnessLayout.setVisibility(View.VISIBLE);
                // The snapshot already holds any earlier brightness, so the slider goes back to
                // the middle (offset 0) and the snapshot is shown as it is.
                brightnessSeekBar.setProgress(130);
                // setProgress fires the listener only when the progress actually changes, so this
                // explicit redraw covers a slider that already sat at 130.
                mainImageView.setImageBitmap(applyBrightness(sourceBitmap));
                break;

            // Contrast tool — shows the contrast SeekBar panel
            case R.id.iv_contarst:
                sourceBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                mainImageView.setImageBitmap(sourceBitmap);
                contrastIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                contrastLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                editListener.onEditReset();
                showBottomBar();
                // The contrast slider keeps whatever progress it last had; its listener redraws
                // from the new copy on the next move.
                contrastLayout.setVisibility(View.VISIBLE);
                break;

            // Effect tool — shows the effect list panel
            case R.id.iv_effect:
                effectIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                effectLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                editListener.onEditReset();
                showBottomBar();
                effectLayout.setVisibility(View.VISIBLE);
                break;

            // Save button — hides the panels, then saves
            case R.id.iv_save:
                // The overlay is locked and image-sticker edit mode is cleared before the panels
                // are hidden, so the frame drawn for export is in that state.
                stickerView.setLocked(true);
                editListener.onEditReset();
                bottomLayout.clearAnimation();
                bottomLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                // The task draws the frame in onPreExecute, so the view changes above are already
                // applied when it is captured.
                startSave();
                break;

            // Sticker tool — shows the sticker picker dialog
            case R.id.iv_sticker:
                sourceBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                mainImageView.setImageBitmap(sourceBitmap);
                stickerIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                stickerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                editListener.onEditReset();
                showBottomBar();
                // The sticker panel stays hidden because sticker picking happens in the dialog
                // opened next.
                stickerLayout.setVisibility(View.GONE);
                showStickerDialog();
                break;

            // Text tool — shows the text-sticker dialog
            case R.id.iv_text:
                sourceBitmap = ((BitmapDrawable) mainImageView.getDrawable()).getBitmap();
                mainImageView.setImageBitmap(sourceBitmap);
                textIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                textLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                editListener.onEditReset();
                // The bottom bar is hidden rather than animated, since the text tool uses a
                // full-screen dialog.
                bottomLayout.setVisibility(View.GONE);
                showTextStickerDialog();
                break;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // onCreate()
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);

        // Load text colour palette from resources
        TypedArray arrayColors = getResources().obtainTypedArray(R.array.textcolorarr);
        textColors = new int[arrayColors.length()];
        for (int i = 0; i < arrayColors.length(); i++) {
            textColors[i] = arrayColors.getColor(i, 0);
        }
        arrayColors.recycle();

        // Load all font files from assets/font/
        try {
            // If listing fails, fontFiles stays null and the typeface loading below is skipped.
            fontFiles = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontFiles != null) {
            // typefaceList is static and outlives this Activity instance, so it is emptied before
            // this instance fills it.
            typefaceList.clear();
            for (int i = 0; i < fontFiles.length; i++) {
                Typeface tf = Typeface.createFromAsset(getAssets(), "font/" + fontFiles[i]);
                typefaceList.add(tf);
                Log.e("MainAct", "Loading fonts at pos = " + i + " Fonts = " + fontFiles[i]);
            }
        }

        // The overlay must be found before setupStickerListener attaches its listener to it.
        stickerView = (StickerView) findViewById(R.id.svStickersSticker);
        setupStickerListener();

        // Load the source image passed in via Intent
        Intent intent        = getIntent();
        // The launching Intent must carry a data URI; its path is read as a file path for the
        // decoder.
        Uri    imageUri      = intent.getData();
        File   imageFile     = new File(imageUri.getPath());
        // The two 1440 values are passed to the loader together with the file path.
        originalBitmap       = SampledBitmapLoader.decodeSampledBitmap(
                this, new int[]{1440, 1440}, imageFile.getAbsolutePath());

        initInterstitialAd(this);
        loadInterstitialAd();
        // initViews reads originalBitmap, and adjustLayoutSizes then changes the layout params of
        // views that initViews found, so this order is required.
        initViews();
        adjustLayoutSizes();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // onResume()
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    protected void onResume() {
        super.onResume();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // SaveImageTask
    // Captures the layout bitmap on the main thread, then off it crops transparent
    // margins and saves to disk, then starts SaveActivity.
    // ─────────────────────────────────────────────────────────────────────────
    private class SaveImageTask extends AsyncTask {

        /**
         * Created and shown in onPreExecute and dismissed in finishSaving, so it covers the whole
         * background step.
         */
        ProgressDialog progressDialog;

        // Called on the worker thread
        protected String saveCapturedImage(String... params) {
            // onProgressUpdate is not overridden, so this published value is not shown anywhere.
            publishProgress(new String[]{"Sleeping..."});
            // Order matters: capture (in onPreExecute), then crop, then save. saveBitmap sets
            // savedImagePath, which finishSaving reads after this returns.
            capturedBitmap = cropTransparent(capturedBitmap);
            saveBitmap(capturedBitmap);
            return null;
        }

        // Called on the main thread after saveCapturedImage() completes
        protected void finishSaving(String result) {
            // This super call is AsyncTask's own onPostExecute; the dialog is closed before the
            // result is checked so it also goes away after a failure.
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A failed write leaves savedImagePath null, and there is no file to open.
            if (savedImagePath == null) {
                Toast.makeText(ImageEditingActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Open SaveActivity with the saved image
            startActivityForResult(
                    new Intent(ImageEditingActivity.this, SaveActivity.class)
                            .setData(Uri.parse(savedImagePath)),
                    112);
            // Called after SaveActivity is started; the ad is shown only if one has finished
            // loading.
            showInterstitialAd();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[], which the raw AsyncTask passes through as its Object[]
            // params, so this cast succeeds.
            return saveCapturedImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // saveCapturedImage always returns null, so result is null here; the outcome is read
            // from savedImagePath instead.
            finishSaving((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Views are drawn on the main thread only, so the frame is captured here.
            capturedBitmap = captureLayout(mainFrame);
            progressDialog = new ProgressDialog(ImageEditingActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }
    }

}
