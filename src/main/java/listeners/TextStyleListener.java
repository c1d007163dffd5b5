package listeners;

/**
 * Told by the text dialog's font and colour grids after ImageEditingActivity.selectedFontIndex or
 * selectedColorIndex has been set to the tapped row.
 */
public interface TextStyleListener {
    void onFontSelected();

    void onColorSelected();
}
