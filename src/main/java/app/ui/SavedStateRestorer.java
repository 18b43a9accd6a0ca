/*
 * Restores a fragment's saved-state controller from the "registryState" entry of the fragment's
 * saved Bundle.
 */
package app.ui;

import android.os.Bundle;

public final class SavedStateRestorer extends RestoreCallback {
    public final FragmentState fragment;

    public SavedStateRestorer(final FragmentState fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void restore() {
        // Attach the controller first, then restore it from the "registryState" bundle
        fragment.savedStateController.performAttach();
        androidx.lifecycle.P.d(fragment);
        // With no saved Bundle, or no such entry in it, performRestore receives null.
        final Bundle savedState = fragment.savedState != null
                ? fragment.savedState.getBundle("registryState")
                : null;

        fragment.savedStateController.performRestore(savedState);
    }
}
