// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig loader: the font provider's font is
// a device's; it keeps the executor it loads on and the callback of its load.
package app.common.util

import java.util.concurrent.Executor

class FontLoader(val authority: String) {
    val lock = Any()
    var executor: Executor? = null
    var callback: LoaderCallback? = null

    /**
     * Only stores the callback; androidx.emoji2's loader then goes on to load the font.
     */
    fun load(callback: LoaderCallback) {
        this.callback = callback
    }
}
