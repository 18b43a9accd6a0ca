// Stand-in for ML Kit's internal log event: wraps the logging settings.
package common

import appcompat.ValueHolder

class LogEvent(@JvmField val settings: ValueHolder)
