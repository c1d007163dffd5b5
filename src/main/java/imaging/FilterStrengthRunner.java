package imaging;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * Sets the strength of the blur screen's renderer filters from a percentage.
 */
public class FilterStrengthRunner {

    public static class FilterStrengthBuilder {
        private final GPUImageFilter filter;

        public FilterStrengthBuilder(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * 100 percent gives the glass sphere its full size (half the shorter side), the box blur a
         * blur size of 1 and the pixelation blocks of 100 pixels; larger values go on in scale.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageGlassSphereFilter) {
                ((GPUImageGlassSphereFilter) filter).setRadius(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageBoxBlurFilter) {
                ((GPUImageBoxBlurFilter) filter).setBlurSize(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 100f));
            }
        }

        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100f + start;
        }
    }
}
