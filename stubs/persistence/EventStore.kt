// Stand-in for Google datatransport's SQLiteEventStore and its schema: the events waiting for
// upload, in an SQLite database.
package persistence

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import app.plugin.PayloadEncoding
import event.DestinationContext
import guard.GuardedBlock
import mapping.PriorityMapping
import metrics.DropReason
import java.util.function.Supplier

class EventStore(context: Context, val config: EventStoreConfig) {
    val db: SQLiteDatabase = object : SQLiteOpenHelper(context, "com.google.android.datatransport.events", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            SCHEMA.forEach { db.execSQL(it) }
            db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(System.currentTimeMillis()))
        }

        // Empty, unlike datatransport, whose schema manager migrates an older database step by
        // step.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        override fun onConfigure(db: SQLiteDatabase) = db.setForeignKeyConstraintsEnabled(true)
    }.writableDatabase
    /**
     * Reads wall time, which can jump; datatransport's monotonic clock reads elapsedRealtime
     * instead.
     */
    val monotonicClock = Clock()
    val packageName = Supplier { context.packageName }

    fun inTransaction(function: StoreFunction): Any? {
        db.beginTransaction()
        try {
            return function.apply(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    /** Runs a critical section in one transaction (the store is datatransport's synchronization guard). */
    fun runCritical(block: GuardedBlock): Any? {
        // Begins the transaction once; datatransport retries while the database is locked, up to a
        // timeout.
        db.beginTransaction()
        try {
            return block.execute().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    fun recordLogEventDropped(count: Long, reason: DropReason, logSource: String) {
        inTransaction(object : StoreFunction {
            override fun apply(input: Any?): Any? {
                val key = arrayOf(logSource, reason.number.toString())
                if (db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key).use { it.count > 0 }) {
                    db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", arrayOf(count, *key))
                } else {
                    db.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)", arrayOf(*key, count))
                }
                return null
            }
        })
    }

    /** The time of the store's clock, in milliseconds. */
    class Clock {
        val time get() = System.currentTimeMillis()
    }

    companion object {
        @JvmField val DEFAULT_ENCODING = PayloadEncoding("proto")

        private val SCHEMA = listOf(
            "CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras TEXT)",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, payload_encoding TEXT, inline BOOLEAN NOT NULL DEFAULT 1, FOREIGN KEY (context_id) REFERENCES transport_contexts(_id) ON DELETE CASCADE)",
            "CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE)",
            "CREATE TABLE event_payloads (sequence_num INTEGER NOT NULL, event_id INTEGER NOT NULL, bytes BLOB NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE, PRIMARY KEY (sequence_num, event_id))",
            "CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY (log_source, reason))",
            "CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)",
        )

        /** The id of the destination's transport_contexts row, or null. */
        @JvmStatic
        fun getTransportContextId(db: SQLiteDatabase, destination: DestinationContext): Long? {
            val extras = destination.extras?.let { Base64.encodeToString(it, 0) }
            val args = listOfNotNull(destination.backendName, PriorityMapping.toValue(destination.priority).toString(), extras)
            db.query(
                "transport_contexts", arrayOf("_id"),
                "backend_name = ? AND priority = ? AND " + if (extras == null) "extras IS NULL" else "extras = ?",
                args.toTypedArray(), null, null, null,
            ).use { return if (it.moveToNext()) it.getLong(0) else null }
        }
    }
}
