// Stand-in for play-services-location's LocationAvailability: d is its status, where 1000 and above
// mean that no location is available.
package com.google.android.gms.location

class LocationAvailability(@JvmField val d: Int)
