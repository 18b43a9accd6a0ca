/*
 * Passes a dialog's cancel event to the hosting Fragment, using the fragment's own dialog and not
 * the event's argument. Nothing happens once that dialog is null.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    public final Fragment host;

    public DialogCancelListener( Fragment host)
    {
        this.host = host;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        if (host.dialog != null)
            host.onCancel(host.dialog);
    }
}
