// Stand-in for Firebase's ComponentRegistrarProcessor (its monitoring form).
package components

import com.google.firebase.components.ComponentRegistrar

interface ComponentProcessor {
    fun process(registrar: ComponentRegistrar): List<RegisteredComponent>
}
