// Stand-in for play-services-location's FusedLocationProviderClient: the API the location calls go
// through.
package locationservice

class LocationApiClient
