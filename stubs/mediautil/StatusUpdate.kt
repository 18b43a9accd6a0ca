// Stand-in for a Media3 effect status report: the status and its detail.
package mediautil

class StatusUpdate(@JvmField val status: Int, @JvmField val info: Int)
