/*
 * Yields the root first, then its direct children in listFiles order, then null. A root whose
 * listing fails or is empty yields only itself.
 */
package app.filewalk

import java.io.File

class TopDownWalker(root: File) : FileWalker(root) {

    override fun next(): File? {
        if (!rootVisited) {
            rootVisited = true
            return root
        }
        // Once the children are used up, this returns null without listing again.
        if (children != null && index >= children!!.size) {
            return null
        }
        if (children == null) {
            children = root.listFiles()
            if (children == null || children!!.size == 0) {
                return null
            }
        }
        return children!![index++]
    }

    var children: Array<File>? = null
    var index = 0
    var rootVisited = false
}
