/*
 * Deletes a stop-motion render's frame files when run as a callback, then empties the list.
 */
package app.camera2

import app.picker.ImagePickerHelper
import events.Callback
import java.io.File

/** The cleanup of a stop-motion render: deletes the frame files it wrote to [frames]. */
class InvokableAction(private val frames: ArrayList<Any?>, private val helper: ImagePickerHelper) : Callback {
    override fun invoke(): Any? {
        // The list's lock is held across deleting and clearing; every entry must be a File, or the
        // cast throws partway through.
        synchronized(frames) {
            frames.forEach { (it as File).delete() }
            frames.clear()
        }
        return Unit
    }
}
