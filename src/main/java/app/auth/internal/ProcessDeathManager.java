/*
 * Process-wide singleton that pairs the default ProcessDeathHelper with a lazily created, shared
 * FlagStore. reset wipes the helper's stored preferences and zeroes its last-seen time.
 */
package app.auth.internal;

import app.auth.flags.FlagStore;
import app.ui.BaseActivity;

public final class ProcessDeathManager {
    public static final ProcessDeathManager INSTANCE = new ProcessDeathManager();
    public final ProcessDeathHelper helper;
    public final FlagStore store;

    /**
     * Creates the shared FlagStore, with its flag false, only on first use, so every later
     * construction reuses the same instance.
     */
    public ProcessDeathManager() {
        ProcessDeathHelper processDeathHelper = ProcessDeathHelper.DEFAULT;
        if (FlagStore.instance == null) {
            FlagStore flagStore = new FlagStore();
            flagStore.flag = false;
            FlagStore.instance = flagStore;
        }
        FlagStore flagStore = FlagStore.instance;
        this.helper = processDeathHelper;
        this.store = flagStore;
    }

    public final void reset(BaseActivity activity) {
        ProcessDeathHelper processDeathHelper = this.helper;
        ProcessDeathHelper.clearPrefs(activity.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper", 0));
        processDeathHelper.lastSeen = 0L;
    }
}
