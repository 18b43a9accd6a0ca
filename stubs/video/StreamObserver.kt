// Stand-in for an unidentified CameraX-like stream observer.
package video

class StreamObserver
