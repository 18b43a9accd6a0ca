// Stand-in for an unidentified callback (R8-renamed) handed to a frame-processor listener.
package H8

interface l_2
