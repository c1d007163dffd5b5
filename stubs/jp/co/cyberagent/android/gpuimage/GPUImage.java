// Stand-in for the image-filter renderer (an OpenGL renderer that cannot run here): it holds one
// filter and hands a bitmap to it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Brings the renderer up to date with its filter: nothing to do on the CPU. */
    public void requestRender() {
    }

    /** Returns a new bitmap with the filter done. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter == null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : filter.apply(bitmap);
    }
}
