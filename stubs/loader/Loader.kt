// Stand-in for Glide's ModelLoader: loads the data of a model.
package loader

interface Loader {
    fun load(model: Any): Any?
}
