// Stand-in for the renderer's pixelation filter (an OpenGL renderer that cannot run here): the
// image is cut into square blocks, each filled with the colour at its middle.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePixelationFilter extends GPUImageFilter {
    /** The block's side in pixels. */
    private float pixel = 1f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int size = Math.max(1, Math.round(pixel));
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int sy = Math.min(height - 1, y / size * size + size / 2);
            for (int x = 0; x < width; x++) {
                int sx = Math.min(width - 1, x / size * size + size / 2);
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return out;
    }
}
