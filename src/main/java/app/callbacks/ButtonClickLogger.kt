/*
 * Wraps a view's existing click listener so that every click also runs a background event
 * prediction for the clicked view. `onClick` runs the original listener first and then
 * `processClick`. `processClick` derives a key for the view, stops if `TextReplacer` already
 * handled that key and text, and otherwise packs the view JSON and screen name into a
 * `DispatchTask` (kind 0) for the `ThreadPool.c()` executor.
 */
package app.callbacks

import android.view.View
import I4.a_2 as CrashReporter
import k4.v_2 as ThreadPool
import app.views.ViewListeners
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONObject

class ButtonClickLogger(
    targetView: View,
    rootView: View,
    screenName: String,
) : View.OnClickListener {
    /**
     * Captured once at construction, so a listener set on the view later is never called from
     * here.
     */
    val delegate: View.OnClickListener? =
        ViewListeners.existingOnClickListener(targetView)
    /**
     * Weak references keep the views collectable, and `processClick` stops quietly once either
     * view is gone.
     */
    val rootViewRef: WeakReference<View>
    val targetViewRef: WeakReference<View>
    val screenName: String

    init {
        rootViewRef = WeakReference(rootView)
        targetViewRef = WeakReference(targetView)
        // Example: "MainActivity" becomes "mainactivity" and then "main".
        this.screenName = screenName.lowercase(Locale.getDefault())
            .replace("activity", "")
    }

    fun processClick() {
        if (CrashReporter.b(this)) {
            return
        }
        try {
            val rootView = rootViewRef.get()
            val targetView = targetViewRef.get()
            if (rootView == null || targetView == null) {
                return
            }
            try {
                val viewText = ViewHelper.textOf(targetView)
                val resourceId =
                    TupleSource.keyFor(targetView, viewText) ?: return
                // A true result means this key and text are already handled, so no background task
                // is queued.
                if (TextReplacer.processCached(
                        resourceId,
                        viewText
                    )
                ) {
                    return
                }
                val viewObject = JSONObject()
                viewObject.put(
                    "view",
                    ViewHelper.toJson(
                        rootView,
                        targetView
                    )
                )
                viewObject.put(
                    "screenname",
                    screenName
                )
                // Checked again after the JSON has been built, just before the task is handed to
                // the executor.
                if (CrashReporter.b(this)) {
                    return
                }
                try {
                    // `DispatchTask` stores the key in `thirdArg` and this logger in `fourthArg`,
                    // which is the order kind 0 reads them back in.
                    val predictionTask =
                        DispatchTask(
                            viewObject,
                            viewText,
                            this,
                            resourceId
                        )
                    try {
                        // A refused submission is ignored, so the click itself is unaffected.
                        ThreadPool.c().execute(predictionTask)
                    } catch (ignored: Exception) {
                    }
                } catch (t: Throwable) {
                    CrashReporter.a(t, this)
                }
            } catch (ignored: Exception) {
            }
        } catch (t: Throwable) {
            // Exceptions from the text, key and JSON steps are swallowed by the inner catch. Only
            // other throwables reach `CrashReporter.a`.
            CrashReporter.a(t, this)
        }
    }

    override fun onClick(view: View) {
        if (CrashReporter.b(this)) {
            return
        }
        try {
            // If the original listener throws, `processClick` is skipped for that click.
            delegate?.onClick(view)
            processClick()
        } catch (t: Throwable) {
            CrashReporter.a(t, this)
        }
    }

    companion object {
        @JvmField
        val trackedEvents = HashSet<String>()
    }
}
