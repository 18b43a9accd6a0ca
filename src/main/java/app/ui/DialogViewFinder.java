/*
 * Finds views for a dialog fragment by id. It looks first in the fragment's own view and then
 * falls back to its dialog's view tree.
 */
package app.ui;

import app.audio.ViewContainer;

import android.view.View;

public final class DialogViewFinder extends ViewContainer
{
    public final Fragment dialog;
    public final FragmentViewFinder fragmentFinder;

    public DialogViewFinder(Fragment dialog, FragmentViewFinder fragmentFinder)
    {
        this.dialog = dialog;
        this.fragmentFinder = fragmentFinder;
    }

    @Override
    public View findView( int id)
    {
        // The fragment finder is called only when it has a view, which avoids its
        // IllegalStateException.
        if (fragmentFinder.hasView())
            return fragmentFinder.findView(id);

        // With neither a fragment view nor a dialog, the lookup returns null instead of throwing.
        if (dialog.dialog != null)
            return dialog.dialog.findViewById(id);

        return null;
    }

    @Override
    public boolean hasView()
    {
        // Reports true once the dialog has been created, even while findView could still return
        // null because dialog is null.
        return fragmentFinder.hasView() || dialog.dialogCreated;
    }
}
