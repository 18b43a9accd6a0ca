// Stand-in for the in_app_review plugin: the activity it is attached to, if any.
package inappreview

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

class ReviewPlugin(var activity: Activity?) {
    /** Replies an error and returns true when there is no activity. */
    fun failIfNoActivity(result: MethodChannel.Result): Boolean {
        if (activity != null) return false
        result.error("error", "Android activity not available", null)
        return true
    }
}
