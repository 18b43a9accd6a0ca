// Stand-in for an unidentified Media3 class (R8-renamed), named by its class name.
package R1

open class q_2
