/*
 * Pairs a Lifecycle with an observer list that starts empty and can be changed.
 */
package app.result

import androidx.lifecycle.Lifecycle

class LifecycleHolder(val lifecycle: Lifecycle) {
    val observers = ArrayList<Any?>()
}
