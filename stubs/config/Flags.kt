// Stand-in for the Facebook SDK's Logger companion reference (read by the event logging).
package config

object Flags {
    @JvmField val logger = Y6.e_2
}
