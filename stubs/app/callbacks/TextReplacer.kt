// Stand-in for the Facebook SDK's suggested-events click listener companion (facebook-core):
// processPrediction logs a predicted app event, which goes to Facebook's analytics server; here it
// is written to the log only.
package app.callbacks

import android.util.Log

object TextReplacer {
    fun processPrediction(event: String?, text: String?, dense: FloatArray) {
        Log.d("SuggestedEvents", "predicted $event for \"$text\" (${dense.size} features)")
    }
}
