// Stand-in for datatransport's SynchronizationGuard.CriticalSection (R8-renamed).
package m5

interface b_2 {
    fun f(): Any?
}
