/*
 * Looks up child views by id in a fragment's root view.
 */
package app.ui;

import app.audio.ViewContainer;

import android.view.View;

public final class FragmentViewFinder extends ViewContainer
{
    public final FragmentState fragment;

    public FragmentViewFinder(FragmentState fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public View findView( int id)
    {
        // Callers should check hasView() first. Without a root view, findView throws an
        // IllegalStateException that names the fragment.
        if (fragment.view == null)
            throw new IllegalStateException("Fragment " + fragment
                    + " does not have a view");

        return fragment.view.findViewById(id);
    }

    @Override
    public boolean hasView()
    {
        return fragment.view != null;
    }
}
