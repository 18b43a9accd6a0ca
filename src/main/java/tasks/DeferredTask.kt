/*
 * When run, it calls the owner's exitPip(false), but only while the owner is still marked entering
 * and the activity has not reached picture-in-picture.
 */
package tasks

import app.media.PlayerPlugin

/**
 * Kind 21: five seconds after the reel player began entering picture-in-picture (owner: its
 * PlayerPlugin), if the activity is still not in picture-in-picture, the entry is undone.
 */
class DeferredTask(val owner: Any?, val kind: Int) : Runnable {
    override fun run() {
        val plugin = owner as PlayerPlugin
        if (plugin.entering && !plugin.activity.isInPictureInPictureMode) plugin.exitPip(false)
    }
}
