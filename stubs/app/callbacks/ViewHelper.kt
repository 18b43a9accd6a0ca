// Stand-in for the Facebook SDK's ViewHierarchy helpers (facebook-core): a view's text, and the
// view tree under a root as JSON with the clicked view marked.
package app.callbacks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

object ViewHelper {
    /**
     * Only TextView text; the SDK also reads spinners, date and time pickers and radio groups.
     */
    fun textOf(view: View): String = (view as? TextView)?.text?.toString() ?: ""

    fun toJson(root: View, target: View): JSONObject {
        val json = JSONObject().put("classname", root.javaClass.simpleName).put("text", textOf(root))
        if (root === target) json.put("is_interacted", true)
        if (root is ViewGroup) {
            val children = JSONArray()
            for (i in 0 until root.childCount) children.put(toJson(root.getChildAt(i), target))
            json.put("childviews", children)
        }
        return json
    }
}
