// Stand-in for an unidentified Firebase-Messaging-like intent handler.
package work

import android.content.Intent

fun interface IntentHandler {
    fun handleIntent(intent: Intent?)
}
