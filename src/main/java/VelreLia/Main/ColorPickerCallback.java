package VelreLia.Main;

class ColorPickerCallback implements ColorCallback
{
    final OpenColorPickerListener opener; 
    ColorPickerCallback(final OpenColorPickerListener o)
    { this.opener=o;
    };
    @Override
    public void onColorCancelled(final ColorPickerDialog cpd)
    {
    }

    @Override
    public void onColorSelected(final ColorPickerDialog cpd, final int color)
    {
        // The chosen color is stored and the swatch repainted to match.
        AppState.markerColor = color;
        opener.mmPrefs.pointerColorView.setBackgroundColor(color);
    }
}
