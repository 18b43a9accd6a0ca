// Stand-in for the Facebook SDK's suggested-events click listener companion and its FeatureExtractor
// (facebook-core): processPrediction logs a predicted app event, which goes to Facebook's analytics
// server; here it is written to the log only. The dense features come from rules that the SDK
// downloads; with none downloaded there are none, as in the SDK.
package app.callbacks

import android.util.Log
import k4.v_2 as ThreadPool
import java.util.Locale
import org.json.JSONObject

object TextReplacer {
    fun processPrediction(event: String?, text: String?, dense: FloatArray) {
        Log.d("SuggestedEvents", "predicted $event for \"$text\" (${dense.size} features)")
    }

    /** Replays the prediction stored under [key] (BubbleCloseTask kind 0); false when there is none. */
    fun processCached(key: String, text: String): Boolean {
        val event = TupleSource.query(key) ?: return false
        if (event != "other") ThreadPool.c().execute(BubbleCloseTask(event, text, 0))
        return true
    }

    fun denseFeatures(appName: String, viewTree: JSONObject): FloatArray? = null

    fun textFeature(text: String, screen: String, appName: String): String =
        "$appName | $screen, $text".lowercase(Locale.getDefault())
}
