package imaging;

import jp.co.cyberagent.android.gpuimage.ImageFilter;
import jp.co.cyberagent.android.gpuimage.ab_2;
import jp.co.cyberagent.android.gpuimage.e_2;
import jp.co.cyberagent.android.gpuimage.r_2;

/**
 * Sets the strength of the blur screen's renderer filters from a percentage.
 */
public class FilterStrengthRunner {

    public static class FilterStrengthBuilder {
        private final ImageFilter filter;

        public FilterStrengthBuilder(ImageFilter filter) {
            this.filter = filter;
        }

        /**
         * 100 percent gives the glass sphere its full size (half the shorter side), the box blur a
         * blur size of 1 and the pixelation blocks of 100 pixels; larger values go on in scale.
         */
        public void adjust(int percent) {
            if (filter instanceof r_2) {
                ((r_2) filter).setRadius(range(percent, 0f, 1f));
            } else if (filter instanceof e_2) {
                ((e_2) filter).setBlurSize(range(percent, 0f, 1f));
            } else if (filter instanceof ab_2) {
                ((ab_2) filter).setPixel(range(percent, 1f, 100f));
            }
        }

        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100f + start;
        }
    }
}
