// Stand-in for Firebase's Component with all its fields (O6.b_2 is the same class under its R8 name,
// holding the factory as f).
package components

import O6.b_2
import O6.e_2

class RegisteredComponent(
    val name: String?,
    val providedInterfaces: Set<*>,
    val dependencies: Set<*>,
    val instantiation: Int,
    val type: Int,
    factory: e_2,
    val publishedEvents: Set<*>,
) : b_2(factory)
