/*
 * Exposes a given a0_2 as the config property that H0_2 requires.
 */
package app.camera

import O.H0_2
import O.a0_2

open class ConfigHolder(final override val config: a0_2) : H0_2
