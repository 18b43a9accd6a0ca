// Stand-in for Firebase's ComponentRegistrarProcessor (R8-renamed): a gives a registrar's components.
package O6

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

interface f {
    fun a(registrar: ComponentRegistrar): List<Component<*>>
}
