package app.photo.video.editor.picartstudio.aaa_splash.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's colour looks. Each puts its own ColorMatrixColorFilter on the ImageView, so the
 * bitmap itself is left as it is; effect 0 shows the photo as it is.
 */
public class ImageFilters {

    private static void apply(ImageView view, ColorMatrix matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static void apply(ImageView view, float[] matrix) {
        apply(view, new ColorMatrix(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1f);
        return matrix;
    }

    /** Scales the channels around the middle grey by contrast, then adds offset. */
    private static float[] contrast(float contrast, float offset) {
        float shift = 128f * (1f - contrast) + offset;
        return new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0};
    }

    public static void applyEffect0(ImageView view) {
        view.clearColorFilter();
    }

    /** Black and white. */
    public static void applyEffect1(ImageView view) {
        apply(view, saturation(0f));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        ColorMatrix matrix = saturation(0f);
        matrix.postConcat(scale(1.07f, 0.74f, 0.43f));
        apply(view, matrix);
    }

    /** Negative. */
    public static void applyEffect3(ImageView view) {
        apply(view, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /** Vivid. */
    public static void applyEffect4(ImageView view) {
        apply(view, saturation(2f));
    }

    /** Muted. */
    public static void applyEffect5(ImageView view) {
        apply(view, saturation(0.4f));
    }

    /** Warm. */
    public static void applyEffect6(ImageView view) {
        apply(view, scale(1.2f, 1.05f, 0.8f));
    }

    /** Cool. */
    public static void applyEffect7(ImageView view) {
        apply(view, scale(0.8f, 1.0f, 1.25f));
    }

    /** Bright. */
    public static void applyEffect8(ImageView view) {
        apply(view, contrast(1f, 50f));
    }

    /** Dark. */
    public static void applyEffect9(ImageView view) {
        apply(view, scale(0.6f, 0.6f, 0.6f));
    }

    /** Strong contrast. */
    public static void applyEffect10(ImageView view) {
        apply(view, contrast(1.6f, 0f));
    }

    /** Faded. */
    public static void applyEffect11(ImageView view) {
        apply(view, contrast(0.6f, 20f));
    }

    /** Green tint. */
    public static void applyEffect12(ImageView view) {
        apply(view, scale(0.8f, 1.3f, 0.8f));
    }

    /** Purple tint. */
    public static void applyEffect13(ImageView view) {
        apply(view, scale(1.2f, 0.75f, 1.3f));
    }

    /** Colours turned a third of the way round: red shows as green, green as blue, blue as red. */
    public static void applyEffect14(ImageView view) {
        apply(view, new float[]{
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Colours turned two thirds of the way round: red shows as blue, green as red, blue as green. */
    public static void applyEffect15(ImageView view) {
        apply(view, new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Hard black and white. */
    public static void applyEffect16(ImageView view) {
        ColorMatrix matrix = saturation(0f);
        matrix.postConcat(new ColorMatrix(contrast(2.5f, 0f)));
        apply(view, matrix);
    }

    /** Vintage: faded sepia. */
    public static void applyEffect17(ImageView view) {
        ColorMatrix matrix = saturation(0.3f);
        matrix.postConcat(scale(1.1f, 0.9f, 0.7f));
        matrix.postConcat(new ColorMatrix(contrast(0.8f, 15f)));
        apply(view, matrix);
    }

    /** Red only: every channel but red in grey. */
    public static void applyEffect18(ImageView view) {
        apply(view, new float[]{
                1.2f, 0, 0, 0, 0,
                0.3f, 0.4f, 0.1f, 0, 0,
                0.3f, 0.4f, 0.1f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
