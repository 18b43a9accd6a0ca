// Stand-in for a clock interface (Media3 Clock-like): elapsed real time and a monotonic now.
package clock

interface TimeProvider {
    fun elapsedRealtimeMs(): Long

    fun elapsedRealtimeMicros(): Long

    fun nowMicros(): Long
}
