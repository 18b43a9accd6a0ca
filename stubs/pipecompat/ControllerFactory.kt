// Stand-in for CameraX camera-pipe: the controller factory.
package pipecompat

class ControllerFactory
