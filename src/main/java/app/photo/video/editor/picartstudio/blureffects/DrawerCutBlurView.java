package app.photo.video.editor.picartstudio.blureffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lasso cut. It shows the sharp photo; while editing, a finger draws a closed path, and
 * applyCut keeps the photo inside (or outside) it and clears the rest, so the blur beneath
 * shows. Each cut is one step of undo and redo.
 */
public class DrawerCutBlurView extends DrawerEraserView {
    /** The mode that shows the path while it is drawn; mode 0 hides it. */
    static final int MODE_DRAW = 3;

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path lasso;
    private boolean editing, pathWaiting;
    private int mode = MODE_DRAW;
    private float radius, offset;
    private float lastPointX, lastPointY;

    public DrawerCutBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The radius of the ring that marks the finger's point while drawing. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** How far above the finger the path is drawn. */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /** True while a drawn path waits for inside or outside. */
    public boolean isPathWaiting() {
        return pathWaiting;
    }

    /** Keeps the photo inside the path (or outside it) and clears the rest. */
    public void applyCut(boolean inside) {
        if (lasso == null || !pathWaiting) return;
        Path cut = new Path(lasso);
        cut.setFillType(inside ? Path.FillType.INVERSE_WINDING : Path.FillType.WINDING);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        lasso = null;
        pathWaiting = false;
        addStep(new Step(cut, paint));
    }

    @Override
    public void clearHistory() {
        lasso = null;
        pathWaiting = false;
        super.clearHistory();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editing && mode == MODE_DRAW && lasso != null) {
            canvas.drawPath(lasso, pathPaint);
            if (!pathWaiting) canvas.drawCircle(lastPointX, lastPointY, radius, pathPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editing || shown == null) return false;
        lastPointX = event.getX();
        lastPointY = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lasso = new Path();
                lasso.moveTo(lastPointX, lastPointY);
                pathWaiting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lasso != null) lasso.lineTo(lastPointX, lastPointY);
                break;
            case MotionEvent.ACTION_UP:
                if (lasso != null) {
                    lasso.close();
                    pathWaiting = true;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
