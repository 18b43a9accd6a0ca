// Stand-in for the geolocator plugin's ErrorCodes: each error's code (its string form) and the
// description sent to Dart with it.
package app.geolocation

enum class LocationError(private val text: String) {
    ACTIVITY_MISSING("Activity is missing. This might happen when running a certain function from the background that requires a UI element (e.g. requesting permissions or enabling the location services)."),
    ERROR_WHILE_ACQUIRING_POSITION("An unexpected error occurred while trying to acquire the device's position."),
    LOCATION_SERVICES_DISABLED("Location services are disabled. To receive location updates the location services should be enabled."),
    PERMISSION_DEFINITIONS_NOT_FOUND("No location permissions are defined in the manifest. Make sure at least ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION are defined in the manifest."),
    PERMISSION_DENIED("User denied permissions to access the device's location."),
    PERMISSION_REQUEST_IN_PROGRESS("Already listening for location updates. If you want to restart listening please cancel other subscriptions first");

    fun description(): String = text
}
