package imaging;

import android.graphics.Bitmap;

/**
 * The "simple" blur: three box blurs one after the other, which comes close to a Gaussian blur.
 */
public class BitmapBlurHelper {

    /**
     * Returns a blurred copy of source. The work is done at scale times its size (1 for full
     * size) and the result is that size; radius is the blur's reach in pixels of the scaled image.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[pixels.length];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int reach = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxRowsTransposed(pixels, buffer, width, height, reach);
            boxRowsTransposed(buffer, pixels, height, width, reach);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Box-blurs each row of in with a running sum, edges clamped, and writes the result transposed,
     * so that a second call with width and height swapped blurs the columns.
     */
    private static void boxRowsTransposed(int[] in, int[] out, int width, int height, int reach) {
        int size = 2 * reach + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -reach; i <= reach; i++) {
                int c = in[row + Math.min(width - 1, Math.max(0, i))];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                int in1 = in[row + Math.min(width - 1, x + reach + 1)];
                int out1 = in[row + Math.max(0, x - reach)];
                a += (in1 >>> 24) - (out1 >>> 24);
                r += ((in1 >> 16) & 0xff) - ((out1 >> 16) & 0xff);
                g += ((in1 >> 8) & 0xff) - ((out1 >> 8) & 0xff);
                b += (in1 & 0xff) - (out1 & 0xff);
            }
        }
    }
}
