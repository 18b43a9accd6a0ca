// Stand-in for CameraX camera-pipe: the use-case surfaces.
package usecase

class UseCaseSurfaces
