/*
 * Dialog button listener. Cancelling rather than dismissing also fires any cancel listener on the
 * dialog, and the button pressed is ignored.
 */
package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Button handler that only cancels the dialog and leaves every setting unchanged.
 */
class FolderNotWritableCloseListener implements DialogInterface.OnClickListener
{

    final cfg_general generalPrefs;

    FolderNotWritableCloseListener(final cfg_general g)
    {
        super();
        generalPrefs=g;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) 
    {
        dialog.cancel();
    }
}
