// Stand-in for datatransport's SQLiteEventStore.Function (R8-renamed).
package l5

interface g_2 {
    fun apply_2(o1: Any?): Any?
}
