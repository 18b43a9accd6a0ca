// Stand-in for CameraX camera-pipe: a capture session factory.
package pipecompat

interface SessionFactory
