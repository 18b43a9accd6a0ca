// Stand-in for a library's settings snapshot (origin unknown): its values by name.
package settings

class SettingsSnapshot(@JvmField val values: Map<String, Any?>)
