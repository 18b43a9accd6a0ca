// Stand-in for the Facebook SDK's ModelManager (facebook-core): it predicts with a model that the SDK
// downloads from Facebook's servers; no model is downloaded here, so there is no prediction, as in
// the SDK before its download.
package app.model

object ModelRunner {
    fun predict(task: EventType, dense: Array<FloatArray>, texts: Array<String>): Array<String>? = null
}
