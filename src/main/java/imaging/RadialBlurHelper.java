package imaging;

import android.graphics.Bitmap;

/**
 * The "line" blur: a zoom blur, each pixel the mean of the image along its line to a centre.
 */
public class RadialBlurHelper {
    private static final int SAMPLES = 10;

    /**
     * Returns a zoom-blurred copy of source around (cx, cy). Each pixel averages SAMPLES points on
     * its way to the centre, the k-th at 1 - k * amount of its distance.
     */
    public static Bitmap blur(Bitmap source, int cx, int cy, float amount) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] out = new int[pixels.length];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < SAMPLES; k++) {
                    float reach = 1f - k * amount;
                    int sx = Math.min(width - 1, Math.max(0, Math.round(cx + (x - cx) * reach)));
                    int sy = Math.min(height - 1, Math.max(0, Math.round(cy + (y - cy) * reach)));
                    int c = pixels[sy * width + sx];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                out[y * width + x] = (a / SAMPLES) << 24 | (r / SAMPLES) << 16 | (g / SAMPLES) << 8 | (b / SAMPLES);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
