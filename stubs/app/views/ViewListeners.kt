// Stand-in for the Facebook SDK's ViewHierarchy.getExistingOnClickListener (facebook-core): the
// click listener a view holds, read from its listener info as the SDK reads it.
package app.views

import android.view.View

object ViewListeners {
    fun existingOnClickListener(view: View): View.OnClickListener? = try {
        val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view)
        info?.javaClass?.getDeclaredField("mOnClickListener")?.apply { isAccessible = true }?.get(info) as View.OnClickListener?
    } catch (e: ReflectiveOperationException) {
        null
    }
}
