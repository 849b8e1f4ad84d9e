/*
 * Sets generalPrefs.pathTarget to 1, then builds a FolderPickerDialog on cfg_general for that
 * target, keeps it in pathPicker and shows it.
 */
package VelreLia.Main;

import android.view.View;

class OpenSecondSelectorListener implements View.OnClickListener
{
    final cfg_general generalPrefs;
    OpenSecondSelectorListener(final cfg_general g)
    { generalPrefs=g;
    };

    @Override
    @SuppressWarnings("deprecation")
    public void onClick(final View v) {
        // pathTarget is set first because the dialog is built with its value.
        generalPrefs.pathTarget = 1;
        generalPrefs.pathPicker = new FolderPickerDialog(generalPrefs,generalPrefs, 0,
                generalPrefs.pathTarget);
        generalPrefs.pathPicker.show();
    }

}
