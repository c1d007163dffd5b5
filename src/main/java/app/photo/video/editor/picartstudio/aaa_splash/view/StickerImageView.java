/*
 * Draws one bitmap through a matrix that maps bitmap pixels to view coordinates, and changes that
 * matrix from touches. Dragging the body translates it, dragging the lower right handle scales and
 * rotates it about its centre, and touching the upper left handle reports a deletion. place sets
 * the matrix up lazily once the view has a size, and both onDraw and onTouchEvent call it. Handles
 * are drawn and hit only in edit mode.
 */
package app.photo.video.editor.picartstudio.aaa_splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One image sticker over the whole frame. A drag moves it, the handle at its lower right corner
 * scales and turns it and the one at its upper left deletes it. In edit mode its frame and
 * handles show; touches off the sticker are left to the views beneath.
 */
public class StickerImageView extends View {

    /**
     * Callbacks to the owner: a deletion, and on each accepted down touch a selection followed by
     * a move to the top, in that order.
     */
    public interface StickerOperationListener {
        void onDeleted();

        void onSelected(StickerImageView sticker);

        void onMovedToTop(StickerImageView sticker);
    }

    /**
     * What the current gesture does; any event other than down or move sets it back to NONE.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint turnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * placed tells whether matrix holds a position for the current bitmap. Setting a new image
     * clears it, so the next draw or touch centres the sticker again.
     */
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY;
    private StickerOperationListener operationListener;

    public StickerImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        turnPaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resourceId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        placed = false;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    /** The sticker's corners in the view: upper left, upper right, lower right, lower left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** Puts the sticker in the middle of the view, a third of its shorter side wide. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0) return;
        // Example: view 900 by 1200, bitmap 600 by 300. scale = 900 / 3 / 600 = 0.5, so the
        // sticker is 300 by 150 and is moved by 300 and 525 to sit centred.
        float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        place();
        if (!placed) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) return;
        float[] c = corners();
        for (int i = 0; i < 8; i += 2) {
            // Each corner joins the next, and the modulo joins the lower left corner back to the
            // upper left.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
        canvas.drawCircle(c[4], c[5], handleRadius, turnPaint);
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse gives bitmap coordinates, so the hit test
        // follows any scale and rotation.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        place();
        if (!placed) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    if (operationListener != null) operationListener.onDeleted();
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                    mode = TURN;
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false on the down touch gives up the whole gesture, so it reaches
                    // the views beneath.
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onSelected(this);
                    operationListener.onMovedToTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    float[] m = corners();
                    // The centre is the middle of the diagonal from the upper left to the lower
                    // right corner.
                    float cx = (m[0] + m[4]) / 2f, cy = (m[1] + m[5]) / 2f;
                    // The scale is the ratio of the finger's distance from the centre now to its
                    // distance before; the max keeps the divisor at least one pixel. Example: 100
                    // px before and 120 now gives 1.2.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.max(1.0, Math.hypot(lastX - cx, lastY - cy)));
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(scale, scale, cx, cy);
                    // Scale and rotation both pivot on the centre, so the centre stays put while
                    // the corner follows the finger's change of angle.
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                invalidate();
                break;
            default:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
