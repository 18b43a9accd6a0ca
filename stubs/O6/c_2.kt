// Stand-in for Firebase's ComponentContainer (R8-renamed).
package O6

interface c_2
