// Stand-in for the image-filter renderer's filters (an OpenGL renderer that cannot run here):
// each filter does its work on the CPU in its plainest form.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public abstract class GPUImageFilter {

    /** Returns a new bitmap of the same size with the filter done. */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createBitmap(filter(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    }

    protected abstract int[] filter(int[] pixels, int width, int height);
}
