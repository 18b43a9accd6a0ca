// Stand-in for the Facebook SDK's on-device event sender (kind 1): hands the event to the remote
// service (here: its sent list).
package ondevice

import appevents.AppEventData
import postinstall.PostInstall

class PostInstallTask(val appId: String, val event: AppEventData, val kind: Int) : Runnable {
    override fun run() {
        synchronized(PostInstall.sent) { PostInstall.sent.add(appId to event) }
    }
}
