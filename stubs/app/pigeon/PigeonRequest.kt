// Stand-in for CameraX camera-pipe: a camera graph's threads and job.
package app.pigeon

class PigeonRequest(val threads: Any, val job: Any)
