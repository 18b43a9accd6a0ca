// Stand-in for Glide's MultiModelLoaderFactory: what a loader factory is built with.
package loader

class LoadRequest
