// Stand-in for Google datatransport's SynchronizationGuard.CriticalSection.
package guard

interface GuardedBlock {
    fun execute(): Any?
}
