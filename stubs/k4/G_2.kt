// Stand-in for the Facebook SDK's LoggingBehavior (R8-renamed).
package k4

enum class G_2 { APP_EVENTS }
