// Stand-in for CameraX camera-pipe: the session observer.
package pipecompat

class SessionObserver
