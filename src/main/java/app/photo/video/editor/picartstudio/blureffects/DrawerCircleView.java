package app.photo.video.editor.picartstudio.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The focus circle. The overlay shows a copy of the blurred bitmap with the circle cleared, its
 * edge soft, so the sharp photo beneath shows through. A drag moves the circle and its handle
 * resizes it; when the touch ends, fadeTimer fades the outline out.
 */
public class DrawerCircleView extends View {
    public Timer fadeTimer;
    public Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Bitmap blurred;
    protected ImageView overlay;
    protected float centerX, centerY, radius, handleRadius;
    private boolean resizing;
    private float lastX, lastY;

    public DrawerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setStrokeWidth(density);
        shapePaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /** Puts a focus shape of the given radius in the middle of blurred and shows the result in overlay. */
    public void init(int handleSize, Bitmap blurred, ImageView overlay, float radius, float screenWidth) {
        this.handleRadius = handleSize / 2f;
        this.overlay = overlay;
        this.radius = radius;
        centerX = blurred.getWidth() / 2f;
        centerY = blurred.getHeight() / 2f;
        setValuesOnCanvas1(blurred);
    }

    /** Applies the same shape to a new blurred bitmap. */
    public void setValuesOnCanvas1(Bitmap blurred) {
        this.blurred = blurred;
        updateOverlay();
    }

    /** Only the shape that is shown writes to the overlay. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateOverlay();
    }

    protected void updateOverlay() {
        if (blurred == null || overlay == null || getVisibility() != VISIBLE) return;
        Bitmap result = blurred.copy(Bitmap.Config.ARGB_8888, true);
        clearShape(new Canvas(result));
        overlay.setImageBitmap(result);
        invalidate();
    }

    /** Clears the shape from the canvas, opaque in the middle and fading out at its edge. */
    protected void clearShape(Canvas canvas) {
        clearPaint.setShader(new RadialGradient(centerX, centerY, Math.max(1f, radius),
                new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0f, 0.7f, 1f},
                Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, radius, clearPaint);
    }

    /** The outline: the shape's edge, and a thin line where its soft edge begins. */
    protected void drawOutline(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius * 0.7f, shapePaint);
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
    }

    protected float handleX() {
        return centerX + radius;
    }

    protected float handleY() {
        return centerY;
    }

    /** The radius that puts the handle at (x, y). */
    protected float radiusAt(float x, float y) {
        return (float) Math.hypot(x - centerX, y - centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred == null) return;
        drawOutline(canvas);
        canvas.drawCircle(handleX(), handleY(), handleRadius / 2f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blurred == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (fadeTimer != null) fadeTimer.cancel();
                setOutlineAlpha(255);
                resizing = Math.hypot(x - handleX(), y - handleY()) <= handleRadius;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    radius = Math.max(handleRadius, radiusAt(x, y));
                } else {
                    centerX += x - lastX;
                    centerY += y - lastY;
                }
                updateOverlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startFade();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void setOutlineAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        handlePaint.setAlpha(alpha);
    }

    private void startFade() {
        fadeTimer = new Timer();
        fadeTimer.scheduleAtFixedRate(new TimerTask() {
            int alpha = 255;

            @Override
            public void run() {
                alpha = Math.max(0, alpha - 15);
                setOutlineAlpha(alpha);
                postInvalidate();
                if (alpha == 0) cancel();
            }
        }, 500, 40);
    }
}
