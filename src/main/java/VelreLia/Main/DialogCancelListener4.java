package VelreLia.Main;

import android.content.DialogInterface;

/**
 * Button handler that only cancels the dialog and leaves every setting unchanged.
 */
class DialogCancelListener4 implements DialogInterface.OnClickListener
{

    final cfg_general generalPrefs;

    DialogCancelListener4(final cfg_general g)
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
