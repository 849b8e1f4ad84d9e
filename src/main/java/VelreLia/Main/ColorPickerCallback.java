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
        // Only the stored value changes; no view is repainted here.
        AppState.markerColor = color;
    }
}
