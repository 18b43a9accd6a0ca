// Stand-in for Media3's DefaultTrackSelector.Parameters.Builder, starting from given parameters.
package selection

class SelectionParametersBuilder(parameters: SelectionParameters?) {
    var maxVideoBitrate: Int = parameters?.maxVideoBitrate ?: Int.MAX_VALUE
}
