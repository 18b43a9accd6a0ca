// Stand-in for datatransport's SQLiteEventStore (R8-renamed), on a real SQLite database: b opens it, d
// is its config (b the load batch size), e loads up to a limit of a context's events, g adds to the
// dropped-event count of a log source and reason, j lists ids for an IN clause.
package l5

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import e5.i_2 as TransportContext
import metrics.DropReason

class i_2(context: Context, @JvmField val d: Config) : SQLiteOpenHelper(context, "transport_events.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL)")
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)")
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
    }

    /**
     * Upgrades do nothing in this stub; datatransport's store migrates its schema step by step.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun b(): SQLiteDatabase = writableDatabase

    /**
     * Events come back with only their transport name; the store also reads each event's payload,
     * times, code and metadata.
     */
    fun e(db: SQLiteDatabase, context: TransportContext, limit: Int): ArrayList<b_2> {
        val events = ArrayList<b_2>()
        db.rawQuery(
            "SELECT e._id, e.transport_name FROM events e JOIN transport_contexts t ON e.context_id = t._id WHERE t.backend_name = ? AND t.priority = ? ORDER BY e._id LIMIT ?",
            arrayOf(context.a, context.c.ordinal.toString(), limit.toString()),
        ).use { cursor ->
            while (cursor.moveToNext()) events.add(b_2(cursor.getLong(0), context, C1.k_2(transportName = cursor.getString(1))))
        }
        return events
    }

    fun g(count: Long, reason: DropReason, logSource: String) {
        val db = b()
        db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", arrayOf<Any>(logSource, reason.number))
        db.execSQL(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf<Any>(count, logSource, reason.number),
        )
    }

    class Config(@JvmField val b: Int)

    companion object {
        @JvmStatic
        fun j(ids: Iterable<*>): String = ids.joinToString(",", "(", ")")
    }
}
