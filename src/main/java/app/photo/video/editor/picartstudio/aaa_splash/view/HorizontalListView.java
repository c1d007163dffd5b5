/*
 * Lays out every adapter row side by side from left to right, shifts the rows by the scroll
 * amount, and handles drags and taps itself. Each layout rebuilds all children from the adapter
 * and records contentWidth, which the touch handler uses to clamp scrolled. Adapter changes reach
 * the layout through the data set observer. The system touch slop tells a tap from a drag, and a
 * tap is matched to the child under the finger.
 */
package app.photo.video.editor.picartstudio.aaa_splash.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its rows from left to right, scrolls sideways by drag and reports a tapped row
 * to its OnItemClickListener with the row's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * scrolled is how far the rows are shifted left, in pixels. contentWidth is the summed
     * measured width of all rows from the last layout.
     */
    private int scrolled, contentWidth;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer relayout this
        // list.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Builds every row anew and lays them side by side, moved left by the scroll. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (adapter == null) return;
        int height = bottom - top, x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = row.getLayoutParams();
            if (params == null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            addViewInLayout(row, -1, params, true);
            // A positive width in the row's params is used exactly. WRAP_CONTENT and MATCH_PARENT
            // are negative, so with either the row picks its own width. Row height is capped at
            // the list's height.
            row.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            row.layout(x - scrolled, 0, x - scrolled + row.getMeasuredWidth(), row.getMeasuredHeight());
            x += row.getMeasuredWidth();
        }
        contentWidth = x;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(x - downX) > touchSlop;
                if (dragging) {
                    // The new scroll is the old one minus the finger's step since the last event,
                    // clamped to 0 to contentWidth minus width. The max makes it 0 when the
                    // content is narrower than the view. Example: content 1000, width 400,
                    // scrolled 550, finger 80 px left gives 630, clamped to 600.
                    int target = Math.max(0, Math.min(contentWidth - getWidth(), scrolled - Math.round(x - lastX)));
                    // Existing children are shifted by the difference instead of being laid out
                    // again, so going from 550 to 600 moves each row 50 px left.
                    for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(scrolled - target);
                    scrolled = target;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View row = getChildAt(i);
                        if (x >= row.getLeft() && x < row.getRight()) {
                            // Child index i is the adapter position, since layout adds one child
                            // per position in order.
                            performItemClick(row, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        lastX = x;
        return true;
    }
}
