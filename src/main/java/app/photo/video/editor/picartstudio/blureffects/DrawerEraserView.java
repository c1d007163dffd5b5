/*
 * Keeps an untouched base bitmap, a shown copy that holds the result, and two lists: the steps
 * applied and the steps undone. A new step is drawn straight onto the shown copy and empties the
 * redo list. Undo and redo move one step between the lists, then rebuild the shown copy from the
 * base by replaying every applied step. Each change reports both lists' counts to the listener,
 * and subclasses add their own steps through addStep.
 */
package app.photo.video.editor.picartstudio.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The eraser: it shows a bitmap, and finger strokes brushSize dp wide clear it, their edge
 * softened by the mask, so what lies beneath shows. Each stroke is one step of undo and redo.
 */
public class DrawerEraserView extends ImageView {

    public interface UndoRedoListener {
        void onUndoChanged(boolean enabled, int count);

        void onRedoChanged(boolean enabled, int count);
    }

    /** One step: a path drawn with its paint onto the bitmap. */
    protected static class Step {
        /**
         * The path is the step's record. A stroke keeps growing it while the finger moves, so a
         * replay draws the whole stroke.
         */
        final Path path;
        final Paint paint;

        Step(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * brushSize is in dp. mask is the blur radius of the stroke edge, and 0 or less gives a hard
     * edge.
     */
    public int brushSize;
    protected int mask;
    protected Bitmap base, shown;
    protected final ArrayList<Step> steps = new ArrayList<>();
    protected final ArrayList<Step> undone = new ArrayList<>();
    private UndoRedoListener undoRedoListener;
    private float lastX, lastY;

    public DrawerEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bitmap is drawn through the image matrix instead of being fitted to the view;
        // strokes use touch points as bitmap coordinates.
        setScaleType(ScaleType.MATRIX);
    }

    public void init(Bitmap bitmap, ImageView overlay, float radius, int brushSize, int mask, boolean erase) {
        this.brushSize = brushSize;
        this.mask = mask;
        setImageBitmap(bitmap);
    }

    /** Starts over on the given bitmap, with no steps. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        base = bitmap;
        steps.clear();
        undone.clear();
        redraw();
        notifyUndoRedo();
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    /** Keeps the result as it is and forgets its steps. */
    public void clearHistory() {
        // The current result becomes the new base, so later undos stop there.
        if (shown != null) base = shown.copy(Bitmap.Config.ARGB_8888, true);
        steps.clear();
        undone.clear();
        notifyUndoRedo();
    }

    public void undo() {
        if (steps.isEmpty()) return;
        // Undo rebuilds from the base because cleared pixels cannot be brought back by reversing a
        // single stroke.
        undone.add(steps.remove(steps.size() - 1));
        redraw();
        notifyUndoRedo();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        steps.add(undone.remove(undone.size() - 1));
        redraw();
        notifyUndoRedo();
    }

    /** Adds a step, done at once on what is shown. */
    protected void addStep(Step step) {
        steps.add(step);
        // A new step drops everything undone, since that redo branch no longer follows on.
        undone.clear();
        if (shown != null) new Canvas(shown).drawPath(step.path, step.paint);
        invalidate();
        notifyUndoRedo();
    }

    protected void redraw() {
        shown = base == null ? null : base.copy(Bitmap.Config.ARGB_8888, true);
        if (shown != null) {
            // An opaque photo copies as opaque; the strokes and cuts clear pixels that must show through.
            shown.setHasAlpha(true);
            Canvas canvas = new Canvas(shown);
            for (Step step : steps) canvas.drawPath(step.path, step.paint);
        }
        // super is called so this class's override, which resets the history, is not run.
        super.setImageBitmap(shown);
    }

    protected void notifyUndoRedo() {
        if (undoRedoListener == null) return;
        undoRedoListener.onUndoChanged(!steps.isEmpty(), steps.size());
        undoRedoListener.onRedoChanged(!undone.isEmpty(), undone.size());
    }

    private Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Example: brushSize 20 at density 2 gives a stroke 40 px wide. DST_OUT removes the
        // bitmap's alpha where it paints.
        paint.setStrokeWidth(brushSize * getResources().getDisplayMetrics().density);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (mask > 0) paint.setMaskFilter(new BlurMaskFilter(mask, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                // A zero-length line with round caps still leaves a dot, so a tap without moving
                // erases a spot.
                path.lineTo(x, y);
                addStep(new Step(path, strokePaint()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (steps.isEmpty()) break;
                Step stroke = steps.get(steps.size() - 1);
                stroke.path.lineTo(x, y);
                // Only the new segment is drawn on shown, while the path keeps the full stroke for
                // replays.
                new Canvas(shown).drawLine(lastX, lastY, x, y, stroke.paint);
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
