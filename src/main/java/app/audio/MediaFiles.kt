package app.audio

import java.io.File

/** Files a render makes along the way. */
object MediaFiles {
    /** Deletes the files at [paths], going on past any that fail. */
    @JvmStatic
    fun cleanUp(paths: Collection<String>) {
        for (path in paths) runCatching { File(path).delete() }
    }
}
