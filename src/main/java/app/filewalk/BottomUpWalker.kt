/*
 * Yields the root's direct children in listFiles order, then the root itself, then null. A root
 * that cannot be listed, such as a plain file, yields only itself.
 */
package app.filewalk

import java.io.File

class BottomUpWalker(root: File) : FileWalker(root) {

    override fun next(): File? {
        // done stops listFiles from being called again after the listing has failed.
        if (!done && children == null) {
            children = root.listFiles()
            if (children == null) {
                done = true
            }
        }
        val c = children
        if (c != null && index < c.size) {
            return c!![index++]
        }
        if (!rootVisited) {
            rootVisited = true
            return root
        }
        return null
    }

    var children: Array<File>? = null
    var done = false
    var index = 0
    var rootVisited = false
}
