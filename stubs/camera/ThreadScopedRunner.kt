// Stand-in for the CameraX executor that marks the threads it runs a task on.
package camera

class ThreadScopedRunner {
    @JvmField val runningFlag = ThreadLocal<Boolean>()
}
