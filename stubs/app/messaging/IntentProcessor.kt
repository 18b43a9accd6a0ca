// Stand-in for Firebase Messaging's EnhancedIntentService: the work done for each intent.
package app.messaging

import android.content.Intent

fun interface IntentProcessor {
    fun process(intent: Intent?)
}
