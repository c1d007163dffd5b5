// Stand-in for the renderer's box-blur filter (an OpenGL renderer that cannot run here): each
// pixel becomes the mean of the box around it, done as a row pass and a column pass.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
    /** The blur's size; the box reaches four pixels out for each unit. */
    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int reach = Math.max(1, Math.round(blurSize * 4));
        int[] rows = new int[pixels.length];
        int[] out = new int[pixels.length];
        pass(pixels, rows, width, height, 1, width, reach);
        pass(rows, out, height, width, width, 1, reach);
        return out;
    }

    /** Box-averages each line of {@code length} pixels, {@code step} apart, lines {@code next} apart. */
    private static void pass(int[] in, int[] out, int length, int lines, int step, int next, int reach) {
        for (int line = 0; line < lines; line++) {
            int start = line * next;
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - reach), to = Math.min(length - 1, i + reach);
                int a = 0, r = 0, g = 0, b = 0, n = to - from + 1;
                for (int j = from; j <= to; j++) {
                    int c = in[start + j * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
