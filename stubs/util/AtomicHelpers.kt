// Stand-in for the desugaring library's AtomicReferenceFieldUpdater.compareAndSet backport: succeeds
// unless the field no longer holds expect.
package util

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

object AtomicHelpers {
    @JvmStatic
    fun compareAndSet(updater: AtomicReferenceFieldUpdater<Any?, Any?>, obj: Any?, expect: Any?, update: Any?): Boolean {
        while (!updater.compareAndSet(obj, expect, update)) {
            if (updater.get(obj) !== expect) return false
        }
        return true
    }
}
