/*
 * Lets the user choose a blur style for a photo and edit where it applies, then passes the
 * composed picture to an editing screen. The image arrives as the intent's data Uri and is decoded
 * and scaled to the screen. BlurPreviewTask then builds five blurred variants off the main thread,
 * starting with the one whose key is "yes" in the MY_PREFS_NAME preferences. The chosen variant
 * sits in overlayImage next to the unblurred source in sourceImageView, and one of five drawer
 * views (circle, rectangle, eraser, blur eraser, cut) works on it according to editMode, which the
 * tab clicks set. Done snapshots completeImageLayout into a PNG in the cache directory and starts
 * ImageEditingActivity with request 112; a RESULT_OK reply finishes this screen with RESULT_OK as
 * well.
 */
package app.photo.video.editor.picartstudio.blureffects;

import imaging.BitmapBlurHelper;
import imaging.BitmapScaler;
import imaging.FilterStrengthRunner;
import imaging.RadialBlurHelper;
import app.config.AppConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.aaa_splash.activities.ImageEditingActivity;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the click and slider listener for its own controls, so onClick and onProgressChanged
 * dispatch on view ids. Most fields are view references found in onCreate and initViews. The
 * bitmap fields and the editMode and cutPasteFlag strings are the state the handlers share. They
 * are read and written on the main thread, except the variant bitmaps, which BlurPreviewTask fills
 * on its worker thread.
 */
public class EffectsActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    ImageView sourceImageView;
    ImageView overlayImage;
    SeekBar clearSeek, clearBlurSeek, maskSeek, blurMaskSeek;
    RelativeLayout eraseOptionsLayout, blurEraseOptionsLayout, blurTypeLayout, completeImageLayout, cutLayout;
    LinearLayout cutOptionsLayout;
    ImageView circleIcon, linearIcon, eraseIcon, blurIcon, blurOptionsIcon, freestyleIcon;
    ImageView simpleBlurPreview, lineBlurPreview, glassBlurPreview, boxBlurPreview, pixelBlurPreview;
    DrawerCircleView circleView;
    DrawerRectView rectView;
    DrawerEraserView eraserView;
    DrawerBlurEraserView blurEraserView;
    DrawerCutBlurView cutBlurView;
    ImageView backButton, doneButton;
    Button undoButton, redoButton, undoBlurEraseButton, redoBlurEraseButton, undoCutButton, redoCutButton;
    TextView undoTextView, redoTextView, undoBlurEraseTextView, redoBlurEraseTextView, undoCutTextView, redoCutTextView;
    /**
     * Size of sourceBitmap as last read by computeBrushRadius; both stay 0 until that method runs
     * with a bitmap.
     */
    int sourceWidth = 0, sourceHeight = 0;
    Animation shakeAnimation;
    TextView insideTextView, outsideTextView;
    /**
     * sourceBitmap is the decoded photo after scaleToFit. The five variant fields hold blurred
     * copies of it built by BlurPreviewTask. workingBitmap is the bitmap the overlay and the
     * drawer views currently use, and compositeBitmap keeps the last capture made by
     * captureAndEdit.
     */
    Bitmap sourceBitmap,
            simpleBitmap, lineBitmap, glassBitmap, boxBitmap, pixelBitmap, compositeBitmap, workingBitmap;

    /**
     * Becomes "yes" only when the blur-type tab is pressed while the cut tool is active; every
     * tool tab resets it to "no". captureAndEdit reads it to decide whether to put the cut view
     * back into MODE_DRAW after a capture.
     */
    String cutPasteFlag = "no";
    /**
     * alphaBase is added to every blur slider value in updateToolAlpha, and onCreate also derives
     * radiusDivisor from it (1 + 1 = 2). onCreate replaces handleSize with 65 dp converted to
     * pixels, and that value goes to the circle and rectangle views.
     */
    int alphaBase = 1, handleSize = 2;
    /**
     * Bounds for every scaleToFit call. onCreate sets them to the full display width and to the
     * display height less 111 dp.
     */
    float screenWidth, canvasHeight;
    LinearLayout logoLayout;
    /**
     * Current tool. Its values are "circle", "Ract", "Erase", "BlurErase" and "cutePasteErase", as
     * set by the tab handlers in onClick. updateToolAlpha and captureAndEdit branch on these exact
     * strings, so a renamed value must change in every comparison.
     */
    String editMode = "circle";
    boolean previewIdle = true;
    /**
     * onCreate overwrites this with the value from computeBrushRadius, and every drawer view's
     * init then receives it.
     */
    float brushRadius = 60;
    /**
     * onCreate sets this to alphaBase + 1, which makes the brush radius half of the source's
     * shorter side.
     */
    int radiusDivisor = 4;
    SharedPreferences defaultPrefs;
    boolean bitmapsPending = true;//true until all blur variants of the source bitmap have been computed

    /**
     * The order of steps matters here. The window flags come before setContentView. The source
     * must decode before the brush radius is computed and the image is scaled. The drawer views
     * are looked up before the sliders whose listeners write into them. initViews fills the tab
     * arrays before highlightTool reads them. If the image is missing or cannot be decoded, the
     * activity shows a toast and finishes before any view is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before the content view is set, so the
        // no-title and fullscreen settings must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_overlays);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Converts 65 dp to pixels for the current display, giving the handle size passed to the
        // circle and rectangle views.
        handleSize = BitmapScaler.dpToPx(EffectsActivity.this,65);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, on a 1080 x 2340 display where dpToPx gives 333 for 111 dp, canvasHeight is
        // 2340 - 333 = 2007, so images are scaled against 1080 x 2007.
        screenWidth = metrics.widthPixels;
        canvasHeight = metrics.heightPixels - BitmapScaler.dpToPx(EffectsActivity.this,111);
        overlayImage = (ImageView) findViewById(R.id.overlay_image);
        completeImageLayout = (RelativeLayout) findViewById(R.id.complete_image);

        // try-with-resources closes the stream whether decoding succeeds or throws. Any exception
        // is printed and leaves sourceBitmap null, and the check below handles that case.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            // decodeStream returns null for data it cannot decode, and a missing Uri throws.
            sourceBitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return is needed because everything below dereferences sourceBitmap, and finish
        // alone does not stop the rest of onCreate from running.
        if(sourceBitmap==null)
        {
            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.picUpImg)  , Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // radiusDivisor becomes 2, and the radius comes from the decoded size before any scaling.
        // A 4000 x 3000 photo gives min(4000, 3000) / 2 = 1500.
        radiusDivisor=alphaBase+1;
        brushRadius = computeBrushRadius();
        doneButton = (ImageView) findViewById(R.id.done);

        // From here on, sourceBitmap is the bitmap returned by scaleToFit for the screenWidth x
        // canvasHeight bounds. The blur variants and the drawer views all start from this bitmap.
        sourceBitmap=BitmapScaler.scaleToFit(sourceBitmap,(int)screenWidth,(int)canvasHeight);
        if(sourceBitmap==null)
        {
            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.picUpImg)  , Toast.LENGTH_SHORT).show();
            finish();
        }

        // The runnable runs later on the main thread, after onCreate has returned. By then
        // sourceImageView is assigned, even though it is looked up further down. The runnable
        // sizes the container to the scaled source and then makes the two image views visible.
        completeImageLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                completeImageLayout.getLayoutParams().width = sourceBitmap.getWidth();
                completeImageLayout.getLayoutParams().height = sourceBitmap.getHeight();
                completeImageLayout.requestLayout();
                completeImageLayout.postInvalidate();
                sourceImageView.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
            }
        });

        doneButton.setOnClickListener(this);

        //the drawer which draws on the imageview
        circleView = (DrawerCircleView) findViewById(R.id.drawView);
        // These drawer views sit over the image. The tab handlers show the view for the chosen
        // tool and hide the others.
        rectView = (DrawerRectView) findViewById(R.id.drawRectView);
        eraserView = (DrawerEraserView) findViewById(R.id.drawEraserView);
        blurEraserView = (DrawerBlurEraserView) findViewById(R.id.myBlurEraserView);
        cutBlurView = (DrawerCutBlurView) findViewById(R.id.myCutBlurView);
        cutBlurView.setOffset(0);

        sourceImageView = (ImageView) findViewById(R.id.imageView);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        eraseOptionsLayout = (RelativeLayout) findViewById(R.id.lay_erase);
        blurEraseOptionsLayout = (RelativeLayout) findViewById(R.id.lay_erase1);
        blurTypeLayout = (RelativeLayout) findViewById(R.id.lay_blrType);
        cutOptionsLayout = (LinearLayout) findViewById(R.id.lay_cut);
        // clear_seek and clear_seek1 set the brush size of the eraser and blur eraser views.
        // mask_seek and mask_seek1 are only read as starting values when those views are
        // initialised; onProgressChanged ignores them.
        clearSeek = (SeekBar) findViewById(R.id.clear_seek);
        clearBlurSeek = (SeekBar) findViewById(R.id.clear_seek1);
        maskSeek = (SeekBar) findViewById(R.id.mask_seek);
        blurMaskSeek = (SeekBar) findViewById(R.id.mask_seek1);
        // The listeners are attached before setMax and setProgress, so any change those calls make
        // already reaches onProgressChanged. For the clear sliders, that handler writes into the
        // eraser views, which is why the views are looked up above.
        clearSeek.setOnSeekBarChangeListener(this);
        clearBlurSeek.setOnSeekBarChangeListener(this);
        maskSeek.setOnSeekBarChangeListener(this);
        blurMaskSeek.setOnSeekBarChangeListener(this);

        // Brush sizes run from 0 to 50. Since onProgressChanged skips 0, the smallest size ever
        // applied is 1.
        clearSeek.setMax(50);
        clearSeek.setProgress(15);//default brush size of the freestyle eraser

        clearBlurSeek.setMax(50);
        clearBlurSeek.setProgress(15);

        // The mask sliders run from 0 to 15 and start at their maximum. Their values are read only
        // when an eraser view is initialised.
        maskSeek.setMax(15);
        maskSeek.setProgress(15);

        blurMaskSeek.setMax(15);
        blurMaskSeek.setProgress(15);

        // Until BlurPreviewTask finishes, the overlay and the drawer views work on the unblurred
        // source. showPreview repeats these same init calls with the blurred variant.
        workingBitmap = sourceBitmap;

        workingBitmap=BitmapScaler.scaleToFit(workingBitmap,(int)screenWidth,(int)canvasHeight);

        if(sourceBitmap==null)
        {
            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.picUpImg)  , Toast.LENGTH_SHORT).show();
            finish();
        }
        overlayImage.setImageBitmap(workingBitmap);
        sourceImageView.setImageBitmap(sourceBitmap);

        // The circle and rectangle views receive the handle size, the overlay bitmap and its view,
        // the brush radius and the screen width. The two eraser views also receive the brush and
        // mask slider values, plus a flag that is true here for the eraser and false for the blur
        // eraser.
        circleView.init(handleSize, workingBitmap,overlayImage,brushRadius,screenWidth);
        rectView.init(handleSize, workingBitmap,overlayImage,brushRadius,screenWidth);

        eraserView.init(workingBitmap, overlayImage,brushRadius, clearSeek.getProgress(), maskSeek.getProgress(), true);

        blurEraserView.init(workingBitmap, overlayImage,brushRadius, clearSeek.getProgress(), blurMaskSeek.getProgress(), false);

        // The cut view starts on the source with editing off, in MODE_DRAW, with radius 20 and
        // offset 0. Pressing the cut tab turns editing on.
        cutBlurView.setImageBitmap(sourceBitmap);
        cutBlurView.setEditing(false);
        cutBlurView.setMode(DrawerCutBlurView.MODE_DRAW);
        cutBlurView.setRadius(20);
        cutBlurView.setOffset(0);
        cutBlurView.invalidate();

        // Played on the inside and outside labels when Done is pressed in cut mode while the cut
        // view still reports a waiting path.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake1);

        insideTextView = (TextView) findViewById(R.id.txtInside);
        outsideTextView = (TextView) findViewById(R.id.txtOutside);
        // initViews must run before highlightTool, because it fills mainLayoutAry and
        // tvTextViewAry and highlightTool calls getId on every entry. The circle tab is
        // highlighted to match the starting editMode "circle".
        initViews();
        highlightTool(R.id.layCircle);
        findViewById(R.id.lay_cutInside).setOnClickListener(this);
        findViewById(R.id.lay_cutOutside).setOnClickListener(this);
    }

    /**
     * Finds the tool and blur option views, sets up the blur sliders, restores the
     * blur type chosen last time and starts building the blur previews.
     */
    private void initViews()
    {
        cutLayout = (RelativeLayout) findViewById(R.id.layCute);
        simpleBlurPreview = (ImageView) findViewById(R.id.img11);
        lineBlurPreview = (ImageView) findViewById(R.id.img22);
        glassBlurPreview = (ImageView) findViewById(R.id.img33);
        boxBlurPreview = (ImageView) findViewById(R.id.img44);
        pixelBlurPreview = (ImageView) findViewById(R.id.img55);

        // highlightBlurType pairs mBlurImgViewAry and mBlurOptionAry by index: line with
        // seek_motion, simple with seek_gausian, glassrine with seek_line, box with seek_box, and
        // pixl with seek_pixcel. Changing the order of one array changes which slider each
        // thumbnail reveals.
        mBlurImgViewAry[0] = findViewById(R.id.imag_blur_line);
        mBlurImgViewAry[1] = findViewById(R.id.imag_blur_simple);
        mBlurImgViewAry[2] = findViewById(R.id.imag_blur_glassrine);
        mBlurImgViewAry[3] = findViewById(R.id.imag_blur_box);
        mBlurImgViewAry[4] = findViewById(R.id.imag_blur_pixl);

        //  Motion blur background slider of Blur Option
        mBlurOptionAry[0] = findViewById(R.id.seek_motion);

        // Gausian blur background slider of Blur Option
        mBlurOptionAry[1] = findViewById(R.id.seek_gausian);

        // Line blur background slider of Blur Option
        mBlurOptionAry[2] = findViewById(R.id.seek_line);

        // Box blur background slider of Blur Option
        mBlurOptionAry[3] = findViewById(R.id.seek_box);
        // Pixel blur background slider of Blur Option
        mBlurOptionAry[4] = findViewById(R.id.seek_pixcel);


        // Each tool tab sends its clicks to onClick, which switches on the view id.
        findViewById(R.id.layCircle).setOnClickListener(this);
        findViewById(R.id.layRect).setOnClickListener(this);
        findViewById(R.id.layErase).setOnClickListener(this);
        findViewById(R.id.layBlurErase).setOnClickListener(this);
        findViewById(R.id.layBlurType).setOnClickListener(this);
        findViewById(R.id.layCute).setOnClickListener(this);

        // mainLayoutAry[i] and tvTextViewAry[i] must describe the same tab, because highlightTool
        // colours the label at the index whose layout id matches the click.
        mainLayoutAry[0] = findViewById(R.id.layCircle);
        mainLayoutAry[1] = findViewById(R.id.layRect);
        mainLayoutAry[2] = findViewById(R.id.layErase);
        mainLayoutAry[3] = findViewById(R.id.layBlurErase);
        mainLayoutAry[4] = findViewById(R.id.layBlurType);
        mainLayoutAry[5] = findViewById(R.id.layCute);

        tvTextViewAry[0] = (TextView) findViewById(R.id.txtCir);
        tvTextViewAry[1] = (TextView) findViewById(R.id.txtLinr);
        tvTextViewAry[2] = (TextView) findViewById(R.id.txtErar);
        tvTextViewAry[3] = (TextView) findViewById(R.id.txtblr);
        tvTextViewAry[4] = (TextView) findViewById(R.id.txtOptn);
        tvTextViewAry[5] = (TextView) findViewById(R.id.txtCute);

        circleIcon = (ImageView) findViewById(R.id.img1);
        linearIcon = (ImageView) findViewById(R.id.img2);
        eraseIcon = (ImageView) findViewById(R.id.img3);
        blurIcon = (ImageView) findViewById(R.id.img4);
        blurOptionsIcon = (ImageView) findViewById(R.id.img5);
        freestyleIcon = (ImageView) findViewById(R.id.img6);
        undoButton = (Button) findViewById(R.id.undo);
        redoButton = (Button) findViewById(R.id.redo);
        undoBlurEraseButton = (Button) findViewById(R.id.undo1);
        redoBlurEraseButton = (Button) findViewById(R.id.redo1);
        undoCutButton = (Button) findViewById(R.id.undo2);
        redoCutButton = (Button) findViewById(R.id.redo2);
        undoTextView = (TextView) findViewById(R.id.txt_undo);
        redoTextView = (TextView) findViewById(R.id.txt_redo);
        undoBlurEraseTextView = (TextView) findViewById(R.id.txt_undo1);
        redoBlurEraseTextView = (TextView) findViewById(R.id.txt_redo1);
        undoCutTextView = (TextView) findViewById(R.id.txt_undo2);
        redoCutTextView = (TextView) findViewById(R.id.txt_redo2);

        // The five blur sliders run from 0 to 254 and start at 254, which updateToolAlpha would
        // turn into alpha 255. Their listeners are attached only after setProgress, so these
        // starting values never reach updateToolAlpha.
        SeekBar seekMotion = (SeekBar) findViewById(R.id.seek_motion);
        SeekBar seekGausian = (SeekBar) findViewById(R.id.seek_gausian);
        SeekBar seekLine = (SeekBar) findViewById(R.id.seek_line);
        SeekBar seekBox = (SeekBar) findViewById(R.id.seek_box);
        SeekBar seekPixcel = (SeekBar) findViewById(R.id.seek_pixcel);
        seekMotion.setMax(254);
        seekMotion.setProgress(254);
        seekGausian.setMax(254);
        seekGausian.setProgress(254);
        seekLine.setMax(254);
        seekLine.setProgress(254);
        seekBox.setMax(254);
        seekBox.setProgress(254);

        seekPixcel.setMax(254);
        seekPixcel.setProgress(254);

        seekMotion.setOnSeekBarChangeListener(this);
        seekGausian.setOnSeekBarChangeListener(this);
        seekLine.setOnSeekBarChangeListener(this);
        seekBox.setOnSeekBarChangeListener(this);
        seekPixcel.setOnSeekBarChangeListener(this);
        // prefsEditor and prefs point at the same MY_PREFS_NAME file. The blur type handlers write
        // through the editor and BlurPreviewTask reads through prefs. commit writes each choice
        // out before returning.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // The saved blur type is restored in the order line, simple, glass, box, pixl. With none
        // saved, the last branch selects glass and writes glass=yes.
        if (prefs.getString("line", "").equals("yes")) {
            highlightBlurType(R.id.imag_blur_line);
        }
        else if (prefs.getString("simple", "").equals("yes"))
        {
            highlightBlurType(R.id.imag_blur_simple);
        }
        else if (prefs.getString("glass", "").equals("yes"))
        {
            highlightBlurType(R.id.imag_blur_glassrine);
        }
        else if (prefs.getString("box", "").equals("yes"))
        {
            highlightBlurType(R.id.imag_blur_box);
        }
        else if (prefs.getString("pixl", "").equals("yes"))
        {
            highlightBlurType(R.id.imag_blur_pixl);
        }
        else
       {
                highlightBlurType(R.id.imag_blur_glassrine);
                // The last branch is reached only when line, simple, glass, box and pixl are all
                // not "yes". Writing glass=yes then makes BlurPreviewTask take its glass branch.
                prefsEditor.putString("glass", "yes");
                prefsEditor.commit();
        }


        if (previewIdle)
        {//false while a preview task is running
            // buildVariants ignores the array argument and reads the blur type from prefs. That is
            // why the fallback above must write glass=yes before the task starts.
            new BlurPreviewTask().execute(new String[]{""});
            previewIdle = false;
        }

    }

    /**
     * Switches the overlay to an already built blur variant and sets up the drawer views on it.
     * The circle and rectangle views only get their bitmap swapped through setValuesOnCanvas1. The
     * two eraser views are fully re-initialised with the current brush and mask slider values. The
     * argument is one of the variant fields filled by BlurPreviewTask, whose non-cancelable dialog
     * stays on screen while the task runs.
     */
    private void updateOverlay(Bitmap overlayBitmap)
    {
        workingBitmap = overlayBitmap;
        workingBitmap = BitmapScaler.scaleToFit(workingBitmap, (int) screenWidth, (int) canvasHeight);
        overlayImage.setImageBitmap(workingBitmap);
        circleView.setValuesOnCanvas1(workingBitmap);
        rectView.setValuesOnCanvas1(workingBitmap);
        eraserView.init(workingBitmap, overlayImage, brushRadius, clearSeek.getProgress(), maskSeek.getProgress(), true);
        blurEraserView.init(workingBitmap, overlayImage, brushRadius, clearBlurSeek.getProgress(), blurMaskSeek.getProgress(), true);
    }

    /**
     * Computes the brush radius as the shorter side of the source bitmap divided by radiusDivisor.
     */
    private float computeBrushRadius()
    {
        // Besides returning the radius, this writes sourceWidth, sourceHeight and brushRadius. The
        // division is integer division before widening to float, so a 1081 x 1351 bitmap gives
        // 1081 / 2 = 540. With no bitmap, the stored sourceHeight is used instead; it is still 0
        // on a first call, which gives a radius of 0.
        if (sourceBitmap != null)
        {
            sourceWidth = sourceBitmap.getWidth();
            sourceHeight = sourceBitmap.getHeight();
            // A square source takes the width branch. The second test is true whenever the first
            // is false, so one of the two branches always sets the radius.
            if (sourceWidth <= sourceHeight)
                brushRadius = sourceWidth / radiusDivisor;
            else if (sourceHeight <= sourceWidth)
                brushRadius = sourceHeight / radiusDivisor;
        }
        else
            brushRadius = sourceHeight / radiusDivisor;
        return brushRadius;
    }

    /**
     * Resets the color filter of all tool icons to white.
     */
    private void resetToolColors() {
        // Each tool tab handler calls this first and then tints only its own icon with
        // colorAccent, so after a tab press only that tab's icon is tinted.
        circleIcon.setColorFilter(getResources().getColor(R.color.white));
        linearIcon.setColorFilter(getResources().getColor(R.color.white));
        eraseIcon.setColorFilter(getResources().getColor(R.color.white));
        blurIcon.setColorFilter(getResources().getColor(R.color.white));
        blurOptionsIcon.setColorFilter(getResources().getColor(R.color.white));
        freestyleIcon.setColorFilter(getResources().getColor(R.color.white));
    }

    /**
     * Applies a blur slider value as alpha to the view of the current edit mode.
     * @param alpha
     */
    private void updateToolAlpha(int alpha)
    {
        // Maps slider progress 0..254 to 1..255: progress 0 gives alphaBase + 0 = 1, and 254 gives
        // 255, which ImageView.setAlpha(int) treats as opaque. In erase mode the value goes to the
        // eraser view and the overlay is hidden. In the other four modes it goes to the overlay
        // image, which is made visible.
        if (editMode.equals("Erase"))
        {
            overlayImage.setVisibility(View.GONE);
            eraserView.setAlpha(alphaBase + alpha);
        }
        else if (editMode.equals("BlurErase") || editMode.equals("circle") || editMode.equals("Ract")
                || editMode.equals("cutePasteErase"))
        {
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setAlpha(alphaBase + alpha);
        }

    }

    /**
     * captures the working layout containing overlay and
     * original-image and starts ImageEditingActivity
     */
    private void captureAndEdit()
    {
        // Before the capture, the cut view is put into mode 0 unless the blur-type tab already did
        // that and set cutPasteFlag to "yes". The block at the end of the method restores
        // MODE_DRAW only in the "no" case.
        if (editMode.equals("cutePasteErase"))
        {
            if (cutPasteFlag.equals("no"))
            {
                cutBlurView.setMode(0);
                cutBlurView.invalidate();
            }
        }

        // onClick runs on the main thread, where runOnUiThread runs the runnable at once. So the
        // circle and rectangle views are already hidden when the drawing cache is built, and their
        // shapes stay out of the capture.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
            }
        });


        // The drawing cache is switched on just long enough to read the rendered content of
        // completeImageLayout into a bitmap, then switched off again.
        completeImageLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(completeImageLayout.getDrawingCache());
        completeImageLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setDrawingCacheEnabled(true);
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.GONE);
        // The capture is kept in compositeBitmap and written to the cache; the intent below
        // carries that file's Uri, which the editor reads.
        compositeBitmap = bitmap;
        // The file name comes from AppConfig.tempImageName, so each capture overwrites the
        // previous one in the cache directory. PNG is lossless and ignores the quality value 100.
        // If compress or close throws an IOException, written stays false.
        File file = new File(getCacheDir(), AppConfig.tempImageName);
        boolean written = false;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        //to hide all other Drawer objects so that only the one of the current edit mode is displayed
        if (editMode.equals("circle"))
        {
            circleView.setVisibility(View.VISIBLE);
            rectView.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            blurEraserView.setVisibility(View.GONE);
            cutBlurView.setVisibility(View.GONE);

        }
        else if (editMode.equals("Ract"))
        {
            circleView.setVisibility(View.GONE);
            rectView.setVisibility(View.VISIBLE);
            eraserView.setVisibility(View.GONE);
            blurEraserView.setVisibility(View.GONE);
            cutBlurView.setVisibility(View.GONE);

        }
        else if (editMode.equals("Eraser"))
        {
            circleView.setVisibility(View.GONE);                                     //Eraser brush view
            rectView.setVisibility(View.GONE);
            eraserView.setVisibility(View.VISIBLE);
            blurEraserView.setVisibility(View.GONE);
            cutBlurView.setVisibility(View.GONE);

        }
        else if (editMode.equals("BlurErase"))
        {
            circleView.setVisibility(View.GONE);
            rectView.setVisibility(View.GONE);                                     //Blur brush View
            eraserView.setVisibility(View.GONE);
            blurEraserView.setVisibility(View.VISIBLE);
            cutBlurView.setVisibility(View.GONE);

        }
        else if (editMode.equals("cutePasteErase"))
        {
            overlayImage.setVisibility(View.VISIBLE);
            circleView.setVisibility(View.GONE);
            rectView.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            blurEraserView.setVisibility(View.GONE);
            cutBlurView.setVisibility(View.VISIBLE);

        }
        else
        {
            circleView.setVisibility(View.GONE);
            rectView.setVisibility(View.GONE);
        }

        // The editor receives the capture as a file Uri in the intent data, the same way this
        // activity received its own image.
        Intent intent = new Intent(EffectsActivity.this, ImageEditingActivity.class).setData(Uri.fromFile(file));
        // Request code 112 is the only one onActivityResult acts on. After a failed write the
        // editor would open on a missing file, or on an earlier one.
        if (written) startActivityForResult(intent, 112);
        else Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();

        //restores the brush mode of the cut view
        if (cutBlurView.getMode() == 0
                && cutPasteFlag.equals("no"))
        {
            cutBlurView.setMode(DrawerCutBlurView.MODE_DRAW);
            cutBlurView.invalidate();
        }


    }

    /**
     * Builds the glass variant of sourceBitmap with adjust(100). Like the box and pixel builders,
     * it is called from BlurPreviewTask.buildVariants on the worker thread.
     */
    private  Bitmap buildGlassBitmap()
    {
        // Each call creates a new GPUImage and attaches the filter before adjust and
        // requestRender, so whatever adjust changes on the filter is in effect when
        // getBitmapWithFilterApplied renders sourceBitmap. Every variant is built from
        // sourceBitmap, never from another variant.
        GPUImage glassImg = new GPUImage(EffectsActivity.this);
        GPUImageGlassSphereFilter glassFilter = new GPUImageGlassSphereFilter();
        glassImg.setFilter(glassFilter);
        new FilterStrengthRunner.FilterStrengthBuilder(glassFilter).adjust(100);
        glassImg.requestRender();
        return glassImg.getBitmapWithFilterApplied(sourceBitmap);
    }

    /**
     * Same steps as the glass builder, with the box blur filter and adjust(500).
     */
    private  Bitmap buildBoxBitmap() {
        // Box variant: a separate GPUImage and filter instance, with the same step order as the
        // glass variant.
        GPUImage boxImg = new GPUImage(EffectsActivity.this);
        GPUImageBoxBlurFilter boxFilter = new GPUImageBoxBlurFilter();
        boxImg.setFilter(boxFilter);
        new FilterStrengthRunner.FilterStrengthBuilder(boxFilter).adjust(500);
        boxImg.requestRender();
       return boxImg.getBitmapWithFilterApplied(sourceBitmap);
    }
    /**
     * Same steps as the glass builder, with the pixelation filter and adjust(10).
     */
    private  Bitmap buildPixelBitmap() {
        GPUImage pixelImg = new GPUImage(EffectsActivity.this);
        GPUImagePixelationFilter pixelFilter = new GPUImagePixelationFilter();
        pixelImg.setFilter(pixelFilter);
        new FilterStrengthRunner.FilterStrengthBuilder(pixelFilter).adjust(10);
        pixelImg.requestRender();
        return pixelImg.getBitmapWithFilterApplied(sourceBitmap);
    }

    /**
     * Highlights the label of the clicked tool and restores the others.
     *
     * @param viewId
     */
    public void highlightTool(int viewId) {
        // Matching is by view id, so the arrays must hold the same views that receive the clicks.
        // An id that matches no entry turns every label white.
        for (int i = 0; i < mainLayoutAry.length; i++) {
            if (mainLayoutAry[i].getId() == viewId) {
                tvTextViewAry[i]
                        .setTextColor(getResources().getColor(R.color.selected_icon_color));
            } else {
                tvTextViewAry[i].setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * The drawer views report undo and redo changes through their UndoRedoListener. runOnUiThread
     * lets those callbacks come from any thread: on the main thread the update runs at once,
     * otherwise it is posted. count is shown as text, and enabled decides whether the button
     * accepts taps.
     */
    public void updateUndoRedo(final TextView tv, final int count,
                               final Button button, final int drawable, final boolean enabled) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                button.setBackgroundResource(drawable);
                button.setEnabled(enabled);
                tv.setText(String.valueOf(count));
            }
        });
    }

    /**
     * Function to iterate all blur Options and set visibility of selected Blur Option
     *
     * @param viewId
     */
    public void highlightBlurType(int viewId) {

        // The thumbnail whose id matches gets the border_2 frame and its paired slider from
        // mBlurOptionAry is shown. Every other thumbnail gets border_1 and its slider is hidden.
        // With no match, all sliders are hidden.
        for (int i = 0; i < mBlurImgViewAry.length; i++) {
            if ((mBlurImgViewAry[i].getId()) == viewId) {
                mBlurImgViewAry[i].setBackgroundResource(R.drawable.border_2);
                mBlurOptionAry[i].setVisibility(View.VISIBLE);
            } else {
                mBlurImgViewAry[i].setBackgroundResource(R.drawable.border_1);
                mBlurOptionAry[i].setVisibility(View.GONE);
            }

        }

    }

    // The labels of the tool tabs
    private TextView[] tvTextViewAry = new TextView[6];
    /**
     * Instance initialisers create these arrays before onCreate runs, even though they are
     * declared down here. initViews fills them, and the sizes 6 and 5 must match the number of
     * tool tabs and blur types it stores.
     */
    private View[] mainLayoutAry = new View[6];
    private View[] mBlurOptionAry = new View[5];
    private View[] mBlurImgViewAry = new View[5];

    /**
     * Both are bound in initViews and stay null before that call. BlurPreviewTask and the tab
     * handlers that read prefs depend on initViews having run.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    /**
     * Finishes with RESULT_OK once ImageEditingActivity returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply to request 112 finishes this screen. Any other reply leaves the
        // screen as it was. After case 112, control falls into the default return, which does
        // nothing more.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 112:
                    setResult(RESULT_OK);
                    finish();
                default:
                    return;
            }
    }

    /**
     * Handles the tool tabs, blur type options, cut options and undo/redo buttons.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.done:
                // In cut mode, while isPathWaiting() reports true, the inside and outside labels shake
                // and no capture is made.
                if(cutBlurView.isPathWaiting()&&editMode.equals("cutePasteErase"))
                {
                    insideTextView.startAnimation(shakeAnimation);
                    outsideTextView.startAnimation(shakeAnimation);
                }
                else
                    captureAndEdit();
                break;
            // Each tool tab sets editMode, resets cutPasteFlag and hides the option panels of the
            // other tools. It gives its own icon the _bl background and the others _wh, and shows
            // only its own drawer view.
            case R.id.layCircle:
                editMode = "circle";
                cutPasteFlag="no";
                eraseOptionsLayout.setVisibility(View.GONE);
                blurEraseOptionsLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutOptionsLayout.setVisibility(View.GONE);
                overlayImage.setVisibility(View.VISIBLE);

                circleIcon.setBackgroundResource(R.drawable.circle_bl);

                resetToolColors();
                circleIcon.setColorFilter(getResources().getColor(
                        R.color.colorAccent));
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);

                highlightTool(R.id.layCircle);

                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);

                // Any running fade timer of either shape view is cancelled, and the three paints
                // are set back to alpha 255 (fully opaque). The circle therefore appears at full
                // strength right after the tab is pressed.
                if (rectView.fadeTimer != null) {
                    rectView.fadeTimer.cancel();
                }
                if (circleView.fadeTimer != null) {
                    circleView.fadeTimer.cancel();
                }
                circleView.setVisibility(View.VISIBLE);

                circleView.shapePaint.setAlpha(255);
                circleView.borderPaint.setAlpha(255);
                circleView.handlePaint.setAlpha(255);

                circleView.invalidate();

                Log.e("s1", "" + prefs.getString("circle", ""));
                break;

            // Same steps as the circle tab, but for the rectangle view. Its paints are set to
            // alpha 255 after the view is made visible, and invalidate redraws it.
            case R.id.layRect:
                editMode = "Ract";
                cutPasteFlag="no";
                eraseOptionsLayout.setVisibility(View.GONE);
                blurEraseOptionsLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutOptionsLayout.setVisibility(View.GONE);
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_bl);
                resetToolColors();
                linearIcon.setColorFilter(getResources().getColor(
                        R.color.colorAccent));
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);

                highlightTool(R.id.layRect);

                overlayImage.setVisibility(View.VISIBLE);
                rectView.setVisibility(View.VISIBLE);

                circleView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);

                if (rectView.fadeTimer != null) {
                    rectView.fadeTimer.cancel();
                }
                if (circleView.fadeTimer != null) {
                    circleView.fadeTimer.cancel();
                }

                rectView.shapePaint.setAlpha(255);
                rectView.borderPaint.setAlpha(255);
                rectView.handlePaint.setAlpha(255);


                rectView.invalidate();

                Log.e("s2",""+prefs.getString("ract",""));
                break;

            case R.id.layErase: // Freestyle eraser tab

                // The eraser's history is cleared every time this tab is pressed, so undo cannot
                // reach strokes made before the tab was last selected. The listener set next keeps
                // the undo and redo counters in step with the view.
                eraserView.clearHistory();
                eraserView.invalidate();
                eraserView
                        .setUndoRedoListener(new DrawerEraserView.UndoRedoListener() {

                            @Override
                            public void onRedoChanged(boolean enabled, int count) {
                                // Both branches make the same call; the enabled flag passed along
                                // is what decides the button state.
                                if (enabled) {
                                    updateUndoRedo(redoTextView, count,
                                            redoButton,
                                            R.drawable.redo, enabled);
                                } else {
                                    updateUndoRedo(redoTextView, count,
                                            redoButton,
                                            R.drawable.redo, enabled);
                                }
                            }

                            @Override
                            public void onUndoChanged(boolean enabled, int count) {
                                if (enabled) {
                                    updateUndoRedo(undoTextView, count,
                                            undoButton,
                                            R.drawable.undo, enabled);
                                } else {
                                    updateUndoRedo(undoTextView, count,
                                            undoButton,
                                            R.drawable.undo, enabled);
                                }

                            }
                        });
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_bl);

                resetToolColors();
                eraseIcon.setColorFilter(getResources().getColor(
                        R.color.colorAccent));
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);

                // The eraser gets the current workingBitmap, so it edits whichever blur variant
                // was chosen last. The overlay image is hidden while erasing.
                eraserView.setImageBitmap(workingBitmap);
                editMode = "Erase";
                cutPasteFlag="no";
                overlayImage.setVisibility(View.GONE);
                eraseOptionsLayout.setVisibility(View.VISIBLE);
                blurEraseOptionsLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutOptionsLayout.setVisibility(View.GONE);

                highlightTool(R.id.layErase);

                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
                eraserView.setVisibility(View.VISIBLE);

                Log.e("s3",""+prefs.getString("pfocus",""));
                break;

            case R.id.layBlurErase: // Blur Tab
                // Unlike the eraser tab, the blur eraser is given sourceBitmap, while the overlay
                // image is reset to workingBitmap and stays visible.
                blurEraserView.clearHistory();
                blurEraserView.setImageBitmap(sourceBitmap);
                blurEraserView.invalidate();
                blurEraserView
                        .setUndoRedoListener(new DrawerBlurEraserView.UndoRedoListener() {

                            @Override
                            public void onUndoChanged(boolean enabled, int count) {
                                if (enabled) {
                                    updateUndoRedo(undoBlurEraseTextView,
                                            count, undoBlurEraseButton,
                                            R.drawable.undo, enabled);
                                } else {
                                    updateUndoRedo(undoBlurEraseTextView,
                                            count, undoBlurEraseButton,
                                            R.drawable.undo, enabled);
                                }

                            }

                            @Override
                            public void onRedoChanged(boolean enabled, int count) {
                                if (enabled) {
                                    updateUndoRedo(redoBlurEraseTextView,
                                            count, redoBlurEraseButton,
                                            R.drawable.redo, enabled);
                                } else {
                                    updateUndoRedo(redoBlurEraseTextView,
                                            count, redoBlurEraseButton,
                                            R.drawable.redo, enabled);
                                }
                            }
                        });
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_bl);
                resetToolColors();
                blurIcon.setColorFilter(getResources().getColor(
                        R.color.colorAccent));
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);

                editMode = "BlurErase";
                cutPasteFlag="no";
                overlayImage.setImageBitmap(workingBitmap);
                overlayImage.setVisibility(View.VISIBLE);

                highlightTool(R.id.layBlurErase);
                blurEraseOptionsLayout.setVisibility(View.VISIBLE);
                eraseOptionsLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutOptionsLayout.setVisibility(View.GONE);
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.VISIBLE);
                cutBlurView.setVisibility(View.GONE);

                Log.e("s4",""+prefs.getString("pblur",""));
                break;
            case R.id.layBlurType:     // blur type  options
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_bl);
                resetToolColors();
                blurOptionsIcon.setColorFilter(getResources().getColor(
                        R.color.colorAccent));
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);

                cutOptionsLayout.setVisibility(View.GONE);

                // The blur-type panel keeps the current tool. Each branch shows the drawer view
                // for editMode and hides the others, so picking a blur style does not change the
                // active tool.
                if (editMode.equals("Erase")) {
                    overlayImage.setVisibility(View.GONE);
                    eraseOptionsLayout.setVisibility(View.GONE);
                    blurEraseOptionsLayout.setVisibility(View.GONE);
                    eraserView.setImageBitmap(workingBitmap);// sets the current overlay bitmap in the eraser
                    eraserView.setVisibility(View.VISIBLE);
                    circleView.setVisibility(View.GONE);
                    rectView.setVisibility(View.GONE);
                    blurEraserView.setVisibility(View.GONE);
                    cutBlurView.setVisibility(View.GONE);
                } else if (editMode.equals("BlurErase")) {
                    overlayImage.setVisibility(View.VISIBLE);
                    eraseOptionsLayout.setVisibility(View.GONE);
                    blurEraseOptionsLayout.setVisibility(View.GONE);
                    eraserView.setVisibility(View.GONE);
                    circleView.setVisibility(View.GONE);
                    rectView.setVisibility(View.GONE);
                    blurEraserView.setVisibility(View.VISIBLE);
                    cutBlurView.setVisibility(View.GONE);

                } else if (editMode.equals("circle")) {
                    if (rectView.fadeTimer != null) {
                        rectView.fadeTimer.cancel();
                    }
                    if (circleView.fadeTimer != null) {
                        circleView.fadeTimer.cancel();
                    }
                    circleView.setVisibility(View.VISIBLE);

                    circleView.shapePaint.setAlpha(255);
                    circleView.borderPaint.setAlpha(255);
                    circleView.handlePaint.setAlpha(255);

                    circleView.invalidate();

                    overlayImage.setVisibility(View.VISIBLE);
                    eraseOptionsLayout.setVisibility(View.GONE);
                    blurEraseOptionsLayout.setVisibility(View.GONE);
                    circleView.setVisibility(View.VISIBLE);
                    eraserView.setVisibility(View.GONE);
                    blurEraserView.setVisibility(View.GONE);
                    cutBlurView.setVisibility(View.GONE);
                    rectView.setVisibility(View.GONE);
                } else if (editMode.equals("Ract")) {
                    if (rectView.fadeTimer != null) {
                        rectView.fadeTimer.cancel();
                    }
                    if (circleView.fadeTimer != null) {
                        circleView.fadeTimer.cancel();
                    }

                    rectView.shapePaint.setAlpha(255);
                    rectView.borderPaint.setAlpha(255);
                    rectView.handlePaint.setAlpha(255);


                    rectView.invalidate();

                    overlayImage.setVisibility(View.VISIBLE);
                    eraseOptionsLayout.setVisibility(View.GONE);
                    blurEraseOptionsLayout.setVisibility(View.GONE);
                    rectView.setVisibility(View.VISIBLE);
                    circleView.setVisibility(View.GONE);
                    eraserView.setVisibility(View.GONE);
                    blurEraserView.setVisibility(View.GONE);
                    cutBlurView.setVisibility(View.GONE);
                } else if (editMode.equals("cutePasteErase")) {
                    // This is the only place cutPasteFlag becomes "yes". The cut view is put into
                    // mode 0 here, and captureAndEdit then leaves it in that mode after a capture.
                    cutPasteFlag="yes";
                    cutBlurView.setMode(0);
                    cutBlurView.invalidate();
                    overlayImage.setVisibility(View.VISIBLE);
                    eraseOptionsLayout.setVisibility(View.GONE);
                    blurEraseOptionsLayout.setVisibility(View.GONE);
                    eraserView.setVisibility(View.GONE);
                    circleView.setVisibility(View.GONE);
                    rectView.setVisibility(View.GONE);
                    blurEraserView.setVisibility(View.GONE);
                    cutBlurView.setVisibility(View.VISIBLE);
                }

                blurTypeLayout.setVisibility(View.VISIBLE);
                highlightTool(R.id.layBlurType);
                Log.e("s6",""+prefs.getString("blurtype",""));
                break;

            // option for blur
            case R.id.imag_blur_simple:
                // Each blur type click highlights its thumbnail and writes "yes" for its own key
                // and "no" for the other four, so the next start of this screen restores it. It
                // then swaps the overlay to the matching prebuilt variant through updateOverlay.
                highlightBlurType(R.id.imag_blur_simple);
                prefsEditor.putString("simple", "yes");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();

                updateOverlay(simpleBitmap);
                break;
            case R.id.imag_blur_line:
                highlightBlurType(R.id.imag_blur_line);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "yes");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");

                prefsEditor.commit();

                updateOverlay(lineBitmap);
                break;
            case R.id.imag_blur_glassrine:
                highlightBlurType(R.id.imag_blur_glassrine);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "yes");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                updateOverlay(glassBitmap);
                break;
            case R.id.imag_blur_box:
                highlightBlurType(R.id.imag_blur_box);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "yes");
                prefsEditor.putString("pixl", "no");

                prefsEditor.commit();

                updateOverlay(boxBitmap);
                break;
            case R.id.imag_blur_pixl:
                highlightBlurType(R.id.imag_blur_pixl);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "yes");

                prefsEditor.commit();
                updateOverlay(pixelBitmap);
                break;

            // cut tab
            case R.id.layCute:
                // The cut tab starts a fresh history in MODE_DRAW on sourceBitmap and turns
                // editing on. The same undo and redo wiring as the other tools feeds the cut
                // counters.
                cutBlurView.clearHistory();
                cutBlurView.setMode(DrawerCutBlurView.MODE_DRAW);
                cutBlurView.setImageBitmap(sourceBitmap);
                cutBlurView.invalidate();
                cutBlurView
                        .setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener() {
                            @Override
                            public void onRedoChanged(boolean enabled, int count) {
                                if (enabled) {
                                    updateUndoRedo(redoCutTextView, count,
                                            redoCutButton,
                                            R.drawable.redo, enabled);

                                } else {
                                    updateUndoRedo(redoCutTextView, count,
                                            redoCutButton,
                                            R.drawable.redo, enabled);
                                }
                            }
                            @Override
                            public void onUndoChanged(boolean enabled, int count)
                            {
                                if (enabled) {
                                    updateUndoRedo(undoCutTextView, count,
                                            undoCutButton,
                                            R.drawable.undo, enabled);

                                } else {
                                    updateUndoRedo(undoCutTextView, count,
                                            undoCutButton,
                                            R.drawable.undo, enabled);
                                }
                            }
                        });

                // overlayImage is reset to the current variant and made visible before the cut
                // view is shown.
                overlayImage.setImageBitmap(workingBitmap);
                overlayImage.setVisibility(View.VISIBLE);

                editMode = "cutePasteErase";
                cutPasteFlag="no";
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyle_bl);
                resetToolColors();
                freestyleIcon.setColorFilter(getResources().getColor(
                        R.color.colorAccent));
                eraseOptionsLayout.setVisibility(View.GONE);
                blurEraseOptionsLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutOptionsLayout.setVisibility(View.VISIBLE);
                highlightTool(R.id.layCute);

                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.VISIBLE);
                cutBlurView.setEditing(true);
                Log.e("s5",""+prefs.getString("cut",""));
                break;
            // applyCut(true) is the inside action. Any exception it throws is printed and ends the
            // click.
            case R.id.lay_cutInside:

                try
                {
                    overlayImage.setVisibility(View.VISIBLE);
                    cutBlurView.applyCut(true);
                } catch (IndexOutOfBoundsException ie) {
                    ie.printStackTrace();
                    break;
                } catch (Exception exp) {
                    exp.printStackTrace();
                    break;
                }

                break;

            // applyCut(false) is the outside action. An exception ends the click through return,
            // which has the same effect as break here.
            case R.id.lay_cutOutside:

                try
                {
                    overlayImage.setVisibility(View.VISIBLE);
                    cutBlurView.applyCut(false);

                } catch (IndexOutOfBoundsException ie) {
                    ie.printStackTrace();
                    return;
                } catch (Exception exp) {
                    exp.printStackTrace();
                    return;
                }
                break;

            // Every undo and redo button follows one pattern. A non-cancelable dialog is shown,
            // and a worker thread posts the undo or redo to the main thread, waits 500 ms, and
            // dismisses the dialog, which Dialog.dismiss allows from any thread. The cases undo,
            // undo1 and undo2 (and their redo counterparts) target the eraser, blur eraser and cut
            // views, in that order.
            case R.id.undo: {
                final ProgressDialog ringProgressDialog = ProgressDialog.show(
                        EffectsActivity.this,
                        "",
                        getString(R.string.undoing)
                                + "...",
                        true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraserView.undo();
                                }
                            });
                            // The sleep only keeps the dialog on screen. The posted undo runs on
                            // the main thread separately, before or during the pause.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();
                break;
            }
            case R.id.redo: {
                final ProgressDialog ringProgressDialog = ProgressDialog.show(EffectsActivity.this,
                        "",
                        getString(R.string.redoing)
                                + "...",
                        true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraserView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();
                break;
            }
            case R.id.undo1: {
                final ProgressDialog ringProgressDialog = ProgressDialog.show(EffectsActivity.this,
                        "",
                        getString(R.string.undoing)
                                + "...",
                        true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    blurEraserView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();
                break;
            }
            case R.id.redo1: {
                final ProgressDialog ringProgressDialog = ProgressDialog.show(EffectsActivity.this,
                        "",
                        getString(R.string.redoing)
                                + "...",
                        true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    blurEraserView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();
                break;
            }
            case R.id.undo2: {
                final ProgressDialog ringProgressDialog = ProgressDialog.show(EffectsActivity.this,
                        "",
                        getString(R.string.undoing)
                                + "...",
                        true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cutBlurView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();


                break;
            }
            case R.id.redo2: {
                final ProgressDialog ringProgressDialog = ProgressDialog.show(EffectsActivity.this,
                        "",
                        getString(R.string.redoing)
                                + "...",
                        true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cutBlurView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();
                break;
            }
        }
    }

    /**
     * This fires for setProgress calls as well as user drags, since userInput is not checked. All
     * five blur sliders feed updateToolAlpha, so whichever slider is visible sets the alpha. The
     * mask sliders fall to the default case and change nothing while dragged.
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress,
                                  boolean userInput) {

        switch (seekbar.getId()) {
            case R.id.seek_motion:
                updateToolAlpha(progress);
                break;
            case R.id.seek_gausian:

                updateToolAlpha(progress);
                break;
            case R.id.seek_line:
                updateToolAlpha(progress);
                break;
            case R.id.seek_box:
                updateToolAlpha(progress);
                break;
            case R.id.seek_pixcel:
                updateToolAlpha(progress);
                break;
            case R.id.clear_seek:
                if (progress != 0)//a brush size of 0 is ignored
                {
                    eraserView.brushSize = progress;
                    eraserView.invalidate();
                }
                break;
            case R.id.clear_seek1:
                if (progress != 0)//a brush size of 0 is ignored
                {
                    blurEraserView.brushSize = progress;
                    blurEraserView.invalidate();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {

    }

    /**
     * Only the mask_seek case is listed, and it does nothing, so releasing a slider has no effect.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        switch (seekbar.getId()) {

            case R.id.mask_seek:
                break;
        }
    }

    /**
     * Builds the blur variants on AsyncTask's worker thread and installs them on the main thread.
     * onPreExecute shows a non-cancelable wait dialog. doInBackground builds the variant chosen in
     * prefs, plus the other four on the first run. onPostExecute hands the chosen variant to
     * showPreview. The raw AsyncTask type makes params and result plain Objects, hence the casts.
     */
    private class BlurPreviewTask extends AsyncTask {
        /**
         * Created in onPreExecute and dismissed in showPreview, both on the main thread.
         */
        ProgressDialog progressDialog;
        /**
         * The variant selected by the saved blur type, returned from buildVariants.
         */
        Bitmap bitmap;

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast holds because execute was given a String[], which Java passes on as the
            // varargs array itself.
            return buildVariants((String[]) params);
        }

        protected Bitmap buildVariants(String... params)
        {

            // The keys are tested in the order simple, line, glass, box, with pixel as the
            // fallback, so the pixl key is never read. Any state where none of the first four is
            // "yes" builds the pixel variant.
            String simple = prefs.getString("simple", "");
            String line = prefs.getString("line", "");
            String box = prefs.getString("box", "");
            String glass = prefs.getString("glass", "");
            if (simple.equals("yes")) {

                // Each branch first builds its own variant and makes it the result. Then, while
                // bitmapsPending is true, it builds the four others and clears the flag. Example:
                // on a first run with glass saved, glassBitmap is built and returned, and simple,
                // line, box and pixel follow. A later run, with the flag false, rebuilds only the
                // chosen variant.
                simpleBitmap = BitmapBlurHelper.blur(sourceBitmap, 1f, 60);
                bitmap =simpleBitmap;
                if (bitmapsPending) {
                    // The radial blur is centred using integer halves of the source size: a 1080 x
                    // 1351 bitmap gives the centre (540, 675), with 0.02f as the last argument.
                    lineBitmap = RadialBlurHelper.blur(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 0.02f);
                    glassBitmap = buildGlassBitmap();
                    boxBitmap = buildBoxBitmap();
                    pixelBitmap = buildPixelBitmap();
                    bitmapsPending = false;
                }
            } else if (line.equals("yes")) {
                lineBitmap = RadialBlurHelper.blur(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 0.02f);
                bitmap = lineBitmap;
                if (bitmapsPending) {
                    simpleBitmap = BitmapBlurHelper.blur(sourceBitmap, 1f, 60);
                    glassBitmap = buildGlassBitmap();
                    boxBitmap = buildBoxBitmap();
                    pixelBitmap = buildPixelBitmap();
                    bitmapsPending = false;
                }
            } else if (glass.equals("yes")) {
                glassBitmap = buildGlassBitmap();
                bitmap = glassBitmap;
                if (bitmapsPending) {
                    simpleBitmap = BitmapBlurHelper.blur(sourceBitmap, 1f, 60);
                    lineBitmap = RadialBlurHelper.blur(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 0.02f);
                    boxBitmap = buildBoxBitmap();
                    pixelBitmap = buildPixelBitmap();
                    bitmapsPending = false;
                }
            } else if (box.equals("yes")) {

                boxBitmap = buildBoxBitmap();
                bitmap = boxBitmap;
                if (bitmapsPending) {
                    simpleBitmap = BitmapBlurHelper.blur(sourceBitmap, 1f, 60);
                    lineBitmap = RadialBlurHelper.blur(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 0.02f);
                    glassBitmap = buildGlassBitmap();
                    pixelBitmap = buildPixelBitmap();
                    bitmapsPending = false;
                }
            } else
                {

                pixelBitmap = buildPixelBitmap();
                bitmap = pixelBitmap;
                if (bitmapsPending) {
                    simpleBitmap = BitmapBlurHelper.blur(sourceBitmap, 1f, 60);
                    lineBitmap = RadialBlurHelper.blur(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 0.02f);
                    glassBitmap = buildGlassBitmap();
                    boxBitmap = buildBoxBitmap();
                    bitmapsPending = false;
                }
            }
            return bitmap;

        }


        @Override
        protected void onPostExecute(Object result)
        {
            // onPostExecute runs on the main thread after doInBackground returns, so the variant
            // fields set on the worker thread are visible here.
            showPreview((Bitmap) result);

        }

        /**
         * Dismisses the wait dialog, scales the chosen variant into workingBitmap, resizes the
         * container and fills the five thumbnails. It then repeats the drawer setup from onCreate
         * against the blurred bitmap, so every tool edits the blurred overlay. previewIdle returns
         * to true here, which lets a later start of the task pass the guard in initViews.
         */
        protected void showPreview(Bitmap bitmap)
        {
            progressDialog.dismiss();
            workingBitmap = bitmap;
            workingBitmap = BitmapScaler.scaleToFit(workingBitmap, (int) screenWidth, (int) canvasHeight);
            Log.e("width now 2", workingBitmap.getWidth() + " ," + workingBitmap.getHeight());

            // The container takes the width and height of the scaled variant, and requestLayout
            // applies the new size.
            completeImageLayout.getLayoutParams().width = workingBitmap.getWidth();
            completeImageLayout.getLayoutParams().height = workingBitmap.getHeight();
            completeImageLayout.requestLayout();
            completeImageLayout.postInvalidate();

            // overlayImage gets the variant exactly as buildVariants returned it, while the drawer
            // views below get the scaled workingBitmap.
            overlayImage.setImageBitmap(bitmap);

            simpleBlurPreview.setImageBitmap(simpleBitmap);
            lineBlurPreview.setImageBitmap(lineBitmap);
            glassBlurPreview.setImageBitmap(glassBitmap);
            boxBlurPreview.setImageBitmap(boxBitmap);
            pixelBlurPreview.setImageBitmap(pixelBitmap);
            previewIdle = true;


            // The blur eraser is given the unblurred source, the same bitmap its tab handler gives
            // it, before its init with workingBitmap.
            blurEraserView.setImageBitmap(sourceBitmap);
            circleView.init(handleSize, workingBitmap,overlayImage,brushRadius,screenWidth);
            rectView.init(handleSize, workingBitmap,overlayImage,brushRadius,screenWidth);

            eraserView.init(workingBitmap, overlayImage,brushRadius, clearSeek.getProgress(), maskSeek.getProgress(), true);

            blurEraserView.init(workingBitmap, overlayImage,brushRadius,clearBlurSeek.getProgress(),  blurMaskSeek.getProgress(), false);

            cutBlurView.setImageBitmap(sourceBitmap);
            cutBlurView.setEditing(false);
            cutBlurView.setMode(DrawerCutBlurView.MODE_DRAW);
            cutBlurView.setRadius(20);
            cutBlurView.setOffset(0);
            cutBlurView.invalidate();


            //forcing entire changes of imagecontainer utilized in this class to reach canvas
            circleView.invalidate();
            blurEraserView.invalidate();
            rectView.invalidate();
            eraserView.invalidate();
            cutBlurView.invalidate();

        }

        @Override
        protected void onPreExecute()
        {
            // The dialog is non-cancelable, so the tabs and blur options stay out of reach until
            // showPreview dismisses it, and by then the variant fields are filled.
            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();


        }


    }

}
