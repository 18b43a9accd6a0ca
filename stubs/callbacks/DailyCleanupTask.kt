// Stand-in for the Facebook SDK's daily app-settings re-check (kind 10): it queries the settings of
// every app id with queued events again (no server: the settings that FetchedAppSettingsManager
// holds).
package callbacks

import appevents.AppEventsExecutor

class DailyCleanupTask(val kind: Int) : Runnable {
    @Volatile var checked: Map<String, D4.C_2.Settings?> = emptyMap()

    override fun run() {
        val appIds = synchronized(AppEventsExecutor.queue) { AppEventsExecutor.queue.keys.map { it.appId } }
        checked = appIds.associateWith { D4.C_2.k(it, true) }
    }
}
