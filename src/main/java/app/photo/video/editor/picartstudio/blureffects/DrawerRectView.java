/*
 * Reuses the circle's overlay, touch and fade handling and overrides only the shape. The shape is
 * a full-width horizontal band whose radius is half its height, cleared with a vertical gradient
 * and resized by vertical distance alone.
 */
package app.photo.video.editor.picartstudio.blureffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * The linear focus: the same as the focus circle with a band across the whole width, radius
 * being half its height. The handle sits on its lower edge.
 */
public class DrawerRectView extends DrawerCircleView {

    public DrawerRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void clearShape(Canvas canvas) {
        // The middle 40% of the band is cleared fully and the outer 30% on each side fades out.
        // Example: centerY 500 and radius 100 give a band from 400 to 600, fully cleared from 460
        // to 540.
        clearPaint.setShader(new LinearGradient(0, centerY - radius, 0, centerY + radius,
                new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{0f, 0.3f, 0.7f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, centerY - radius, canvas.getWidth(), centerY + radius, clearPaint);
    }

    @Override
    protected void drawOutline(Canvas canvas) {
        // The thin lines at 0.4 radius mark where the soft edge begins, matching the 0.3 and 0.7
        // gradient stops.
        canvas.drawLine(0, centerY - radius * 0.4f, getWidth(), centerY - radius * 0.4f, shapePaint);
        canvas.drawLine(0, centerY + radius * 0.4f, getWidth(), centerY + radius * 0.4f, shapePaint);
        canvas.drawLine(0, centerY - radius, getWidth(), centerY - radius, borderPaint);
        canvas.drawLine(0, centerY + radius, getWidth(), centerY + radius, borderPaint);
    }

    @Override
    protected float handleX() {
        return centerX;
    }

    @Override
    protected float handleY() {
        return centerY + radius;
    }

    @Override
    protected float radiusAt(float x, float y) {
        // Only the vertical distance counts, so moving the handle sideways does not resize the
        // band.
        return Math.abs(y - centerY);
    }
}
