// Stand-in for an unidentified upstream of a Media3 data source (R8-renamed).
package m1

interface b_2
