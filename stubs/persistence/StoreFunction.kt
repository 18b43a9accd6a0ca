// Stand-in for Google datatransport's SQLiteEventStore.Function: work on the database or a cursor.
package persistence

interface StoreFunction {
    fun apply(input: Any?): Any?
}
