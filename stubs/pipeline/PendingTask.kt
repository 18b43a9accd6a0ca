// Stand-in for an unidentified CameraX-like pending task.
package pipeline

class PendingTask
