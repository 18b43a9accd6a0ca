// Stand-in for an unidentified library's configuration snapshot: its entries.
package config

class ConfigSnapshot(val entries: Collection<Any?>)
