// Stand-in for Glide's DirectResourceLoader: loads a resource id through its opener, with the
// context's theme and resources.
package loader

import android.content.Context

class ResourceStreamLoader(private val context: Context, private val opener: ResourceLoader) : Loader {
    override fun load(model: Any): Any? = opener.openResource(context.theme, context.resources, model as Int)
}
