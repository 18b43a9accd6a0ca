// Stand-in for Glide's UriLoader over the content resolver (kind 2: its stream): opens a content
// URI's stream.
package loader

import android.content.Context
import android.net.Uri

class ContentLoader(private val context: Context, private val kind: Int) : Loader {
    override fun load(model: Any): Any? = context.contentResolver.openInputStream(model as Uri)
}
