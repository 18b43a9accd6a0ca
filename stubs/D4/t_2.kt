// Stand-in for the Facebook SDK's FeatureManager.Feature (R8-renamed).
package D4

enum class t_2 {
    CrashReport, ErrorReport, AnrReport, OnDevicePostInstallEventProcessing, GPSARATriggers, GPSPACAProcessing
}
