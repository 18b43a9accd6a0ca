// Stand-in for the Facebook SDK's PredictionHistoryManager (facebook-core): the predicted event of
// each clicked view, keyed by a hash of the view's path and text.
package app.callbacks

import android.view.View
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

object TupleSource {
    /**
     * Held in memory and lost with the process; PredictionHistoryManager keeps its history in
     * SharedPreferences.
     */
    private val events = ConcurrentHashMap<String, String>()

    fun keyFor(view: View, text: String): String? {
        val path = StringBuilder(text)
        var current: Any? = view
        while (current is View) {
            path.insert(0, current.javaClass.simpleName + "/")
            current = current.parent
        }
        return MessageDigest.getInstance("SHA-256").digest(path.toString().toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    fun put(key: String, event: String) {
        events[key] = event
    }

    fun query(key: String): String? = events[key]
}
