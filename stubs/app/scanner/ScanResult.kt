// Stand-in for the barcode scanner plugin's ResultCompat: a Result with its parts exposed.
package app.scanner

class ScanResult(val value: Result<Any?>) {
    val error: Throwable? = value.exceptionOrNull()
    val successValue: Any? = value.getOrNull()
    val isFailure: Boolean = value.isFailure
}
