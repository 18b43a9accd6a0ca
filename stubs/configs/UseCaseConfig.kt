// Stand-in for CameraX camera-pipe: the use-case config.
package configs

class UseCaseConfig
