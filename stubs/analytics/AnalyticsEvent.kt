// Stand-in for a Media3 analytics listener event, by kind.
package analytics

class AnalyticsEvent(val kind: Int)
