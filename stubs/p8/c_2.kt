// Stand-in for mobile_scanner's DetectionSpeed (R8-renamed).
package p8

enum class c_2 { NO_DUPLICATES, NORMAL, UNRESTRICTED }
