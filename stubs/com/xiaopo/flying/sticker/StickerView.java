// Small working replacement for the sticker library (outside code that no registry serves):
// a FrameLayout that draws its stickers over its children, with a frame round the current one.
// A drag moves the touched sticker and a double tap on it is reported; touches off every
// sticker are left to the views beneath.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerTouchedDown(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current, lastTapped;
    private long lastTapTime;
    private boolean locked, keepInside, moved;
    private float lastX, lastY;
    private OnStickerOperationListener listener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Adds a sticker in the middle of the view and makes it current. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
                / Math.max(sticker.getWidth(), sticker.getHeight()));
        if (scale <= 0) scale = 1f;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Removes the current sticker, which leaves none selected. */
    public void removeCurrentSticker() {
        if (current == null) return;
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        if (listener != null) listener.onStickerDeleted(removed);
        invalidate();
    }

    /** Puts the given sticker in the current one's place. */
    public void replace(Sticker sticker) {
        if (current == null) return;
        sticker.matrix.set(current.matrix);
        sticker.matrix.preScale(current.getWidth() / (float) sticker.getWidth(),
                current.getHeight() / (float) sticker.getHeight());
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
    }

    /** Locks the stickers: no frame is drawn and no touch is taken. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps the stickers' middles inside the view while they are dragged. */
    public void setConstrained(boolean keepInside) {
        this.keepInside = keepInside;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && current != null) {
            canvas.drawRect(current.getMappedBounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        // Only one-finger drags and taps are handled. The sticker library also zooms and turns
        // stickers with two fingers, and draws delete, flip and zoom icons round the current one.
        // None of that exists here, so onStickerZoomFinished and onStickerFlipped are never
        // called, and onStickerDeleted comes only from removeCurrentSticker.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(x, y)) current = stickers.get(i);
                }
                invalidate();
                if (current == null) return false;
                moved = false;
                if (listener != null) listener.onStickerTouchedDown(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) return false;
                float dx = x - lastX, dy = y - lastY;
                if (keepInside) {
                    RectF bounds = current.getMappedBounds();
                    dx = Math.max(-bounds.centerX(), Math.min(getWidth() - bounds.centerX(), dx));
                    dy = Math.max(-bounds.centerY(), Math.min(getHeight() - bounds.centerY(), dy));
                }
                current.matrix.postTranslate(dx, dy);
                moved = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) return false;
                if (moved) {
                    if (listener != null) listener.onStickerDragFinished(current);
                } else if (current == lastTapped
                        && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapped = null;
                    if (listener != null) listener.onStickerDoubleTapped(current);
                } else {
                    lastTapped = current;
                    lastTapTime = event.getEventTime();
                    if (listener != null) listener.onStickerClicked(current);
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
