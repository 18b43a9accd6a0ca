// Stand-in for Glide's DirectResourceLoader.ResourceOpener: opens and closes a resource as its data
// class.
package loader

import android.content.res.Resources

interface ResourceLoader {
    fun getDataClass(): Class<*>

    fun openResource(theme: Resources.Theme?, resources: Resources, resourceId: Int): Any

    fun closeResource(resource: Any?)
}
