// Stand-in for CameraX's Observable.Observer: told each new state.
package video

interface StateObserver {
    fun onNewData(value: Any?)
}
