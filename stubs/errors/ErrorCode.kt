// Stand-in for geolocator's ErrorCodes: the errors the plugin reports to Dart.
package errors

enum class ErrorCode {
    locationServicesDisabled,
}
