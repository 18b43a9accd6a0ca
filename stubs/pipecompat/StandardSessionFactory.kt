// Stand-in for CameraX camera-pipe: a capture session factory; it keeps what it is built from.
package pipecompat

class StandardSessionFactory(vararg val deps: Any?) : SessionFactory
