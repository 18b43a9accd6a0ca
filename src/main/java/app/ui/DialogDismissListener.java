/*
 * Passes a dialog's dismiss event to the hosting Fragment, using the fragment's own dialog and not
 * the event's argument. Nothing happens once that dialog is null.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener
{
    public final Fragment host;

    public DialogDismissListener(Fragment host)
    {
        this.host = host;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog)
    {
        if (host.dialog != null)
            host.onDismiss(host.dialog);
    }
}
