package compat

import android.app.ActivityOptions

/** Activity options of API 34 and later. */
object OptionsCompat {
    /** Lets the sender of a pending intent start an activity from the background. */
    @JvmStatic
    fun allowBackgroundStart(options: ActivityOptions): ActivityOptions =
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
}
