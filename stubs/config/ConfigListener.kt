// Stand-in for the Facebook SDK's FetchedAppSettingsManager.FetchedAppSettingsCallback role that the
// merged helper carries; no member is called on it.
package config

interface ConfigListener
