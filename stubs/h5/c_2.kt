// Stand-in for datatransport's LogEventDropped.Reason (R8-renamed), in its order (the ordinal is the
// number stored).
package h5

enum class c_2 { REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR }
