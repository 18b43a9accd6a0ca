// Stand-in for Media3's DefaultTrackSelector.Parameters, built by its builder.
package selection

class SelectionParameters(builder: SelectionParametersBuilder) {
    val maxVideoBitrate = builder.maxVideoBitrate
}
