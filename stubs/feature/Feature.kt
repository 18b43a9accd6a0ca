// Stand-in for play-services-basement's com.google.android.gms.common.Feature: a named, versioned
// feature.
package feature

class Feature(val name: String, val version: Long)
