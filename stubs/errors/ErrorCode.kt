// Stand-in for geolocator's ErrorCodes: the errors the plugin reports to Dart, each with its code
// (its string form) and the description sent with it.
package errors

enum class ErrorCode(private val text: String) {
    activityMissing("Activity is missing. This might happen when running a certain function from the background that requires a UI element (e.g. requesting permissions or enabling the location services)."),
    errorWhileAcquiringPosition("An unexpected error occurred while trying to acquire the device's position."),
    locationServicesDisabled("Location services are disabled. To receive location updates the location services should be enabled."),
    permissionDefinitionsNotFound("No location permissions are defined in the manifest. Make sure at least ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION are defined in the manifest."),
    permissionDenied("User denied permissions to access the device's location."),
    permissionRequestInProgress("Already listening for location updates. If you want to restart listening please cancel other subscriptions first");

    override fun toString() = name.replace(Regex("([A-Z])"), "_$1").uppercase()

    fun description(): String = text
}
