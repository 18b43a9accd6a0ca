// Stand-in for CameraX camera-pipe: the config validator.
package pipecompat

class ConfigValidator
