// Stand-in for Firebase's Component (R8-renamed): f is its factory.
package O6

class b_2(@JvmField val f: e_2)
