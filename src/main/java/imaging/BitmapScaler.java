package imaging;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Size helpers for the blur screen.
 */
public class BitmapScaler {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap, keeping its aspect, to the largest size that fits inside maxWidth x
     * maxHeight. A bitmap that has that size already is returned as it is; null gives null.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
