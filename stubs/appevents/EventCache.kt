// Stand-in for the Facebook SDK's AppEventsLogger.FlushBehavior.
package appevents

enum class EventCache { AUTO, EXPLICIT_ONLY }
