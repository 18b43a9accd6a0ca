// Stand-in for CameraX camera-pipe: a capture session factory; it keeps what it is built from.
package pipecompat

class PieSessionFactory(vararg val deps: Any?) : SessionFactory
