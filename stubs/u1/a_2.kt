// Stand-in for Media3's AnalyticsListener.EventTime (obfuscated): when an event happened.
package u1

class a_2(@JvmField val realtimeMs: Long)
