// Stand-in for CameraX camera-pipe: the use-case tracker.
package usecase

class UseCaseTracker
