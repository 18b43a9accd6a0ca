/*
 * A HostBridge built from a FragmentHostContext that adds no behavior of its own.
 */
package app.ui;

import host.HostBridge;

public final class DialogFragmentHost extends HostBridge {

  public DialogFragmentHost(FragmentHostContext context) {
    super(context);
  }
}
