// Stand-in for image_gallery_saver's plugin: its context, its main-thread handler, and the new
// gallery entries it makes for the files it saves.
package app.gallery

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.io.File

class GalleryPlugin(@JvmField val applicationContext: Context?) {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * A new entry named [name] of MIME [type] in Movies (a video) or Pictures, under [directory]:
     * a MediaStore row, hidden while [pending] (API 29+), or a file there on older releases.
     * [flag] is the plugin's own option, which this stand-in does not need.
     */
    fun insertMedia(name: String, type: String?, directory: String?, flag: Boolean, pending: Boolean): Uri? {
        val video = type?.startsWith("video") == true
        val folder = (if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES) + (directory?.let { "/$it" } ?: "")
        if (Build.VERSION.SDK_INT < 29) {
            val dir = File(Environment.getExternalStorageDirectory(), folder).apply { mkdirs() }
            return Uri.fromFile(File(dir, name))
        }
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, type)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
        values.put(MediaStore.MediaColumns.IS_PENDING, if (pending) 1 else 0)
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return applicationContext!!.contentResolver.insert(collection, values)
    }
}
