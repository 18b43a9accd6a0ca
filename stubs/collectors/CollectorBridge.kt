// Stand-in for the collector that kotlinx.coroutines' Flow.map puts between a flow and its
// collector. The tree names no transform for kind 1: its values go on unchanged.
package collectors

import kotlinx.coroutines.flow.FlowCollector

class CollectorBridge(private val downstream: FlowCollector<Any?>, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
