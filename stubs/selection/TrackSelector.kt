// Stand-in for Media3's DefaultTrackSelector: holds its selection parameters.
package selection

class TrackSelector {
    var selectionParams = SelectionParameters(SelectionParametersBuilder(null))
        private set

    fun setParameters(parameters: SelectionParameters) {
        // Only stores them; DefaultTrackSelector also invalidates its selection on change.
        selectionParams = parameters
    }
}
