// Stand-in for Glide's ModelLoaderFactory: builds a loader.
package loader

interface LoaderFactory {
    fun createLoader(loadRequest: LoadRequest?): Loader?
}
