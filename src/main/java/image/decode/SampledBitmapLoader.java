/*
 * Decodes an image file at a power-of-two sample size chosen against a requested width and height,
 * then passes the bitmap and its path to BitmapAdjuster.adjust. The file is read twice: first for
 * bounds only, then for pixels. Any exception or OutOfMemoryError yields null, so callers must
 * handle a null bitmap.
 */
package image.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.lang.reflect.Field;

public class SampledBitmapLoader {
    public static Bitmap decodeSampledBitmap(Context context, int[] displayOptimized,
                                             String imageLocalURL) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Older platforms: set the hidden inNativeAlloc flag by reflection
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Field f = options.getClass().getField("inNativeAlloc");
                f.setBoolean(options, true);
            }

            options.inJustDecodeBounds = true;
            options.inScaled = false;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeFile(imageLocalURL, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int sampleSize = 1;
            // displayOptimized holds the target width at index 0 and the target height at index 1.
            int requiredWidth = displayOptimized[0];
            int requiredHeight = displayOptimized[1];

            if (imageHeight > requiredHeight || imageWidth > requiredWidth) {

                int halfWidth = imageWidth / 2;
                int halfHeight = imageHeight / 2;

                // Calculate the largest inSampleSize value that is a power of 2
                // and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / sampleSize) > requiredHeight
                        && (halfWidth / sampleSize) > requiredWidth) {
                    // Example: a 4000x3000 image with a 1000x800 target has halves 2000x1500; at 1
                    // both exceed the target so the size becomes 2, then 1500/2 = 750 is not above
                    // 800, so decoding uses 2 and yields 2000x1500.
                    sampleSize *= 2;
                }
            }

            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapAdjuster
                    .adjust(BitmapFactory.decodeFile(imageLocalURL, options), imageLocalURL);

        } catch (OutOfMemoryError o) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
