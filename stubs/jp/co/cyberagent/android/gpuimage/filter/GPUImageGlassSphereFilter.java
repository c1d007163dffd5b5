// Stand-in for the renderer's glass-sphere filter (an OpenGL renderer that cannot run here): the
// image seen through a glass sphere in the middle, turned over and magnified, as a ball lens shows
// it; outside the sphere the image is left as it is.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGlassSphereFilter extends GPUImageFilter {
    /** The sphere's radius as a share of half the shorter side. */
    private float radius = 0.25f;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int[] out = pixels.clone();
        float cx = width / 2f, cy = height / 2f, r = radius * Math.min(width, height) / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx, dy = y - cy, d2 = (dx * dx + dy * dy) / (r * r);
                if (d2 >= 1f) continue;
                float depth = (float) Math.sqrt(1f - d2);
                int sx = Math.min(width - 1, Math.max(0, Math.round(cx - dx * depth)));
                int sy = Math.min(height - 1, Math.max(0, Math.round(cy - dy * depth)));
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return out;
    }
}
