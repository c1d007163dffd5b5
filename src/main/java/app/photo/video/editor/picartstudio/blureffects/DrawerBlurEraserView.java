package app.photo.video.editor.picartstudio.blureffects;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The blur brush: an eraser that is given the sharp photo, so its strokes let the blur beneath
 * show.
 */
public class DrawerBlurEraserView extends DrawerEraserView {

    public DrawerBlurEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
