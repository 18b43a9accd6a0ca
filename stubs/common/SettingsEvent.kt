// Stand-in for ML Kit's internal logging settings event: carries the logging options.
package common

import di.ComponentState

class SettingsEvent(@JvmField val options: ComponentState)
