// Stand-in for the image-filter renderer (an OpenGL renderer that cannot run here): it holds one
// filter and hands a bitmap to it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {
    private ImageFilter filter;

    public a_2(Context context) {
    }

    /** Sets the filter. */
    public void a(ImageFilter filter) {
        this.filter = filter;
    }

    /** Brings the renderer up to date with its filter: nothing to do on the CPU. */
    public void a() {
    }

    /** Returns a new bitmap with the filter done. */
    public Bitmap a(Bitmap bitmap) {
        return filter == null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : filter.apply(bitmap);
    }
}
