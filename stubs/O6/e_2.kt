// Stand-in for Firebase's ComponentFactory (R8-renamed): create makes a component's instance.
package O6

interface e_2 {
    fun create(container: c_2): Any?
}
