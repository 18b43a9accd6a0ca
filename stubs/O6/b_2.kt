// Stand-in for Firebase's Component (R8-renamed): f is its factory (components.RegisteredComponent
// has its other fields).
package O6

open class b_2(@JvmField val f: e_2)
