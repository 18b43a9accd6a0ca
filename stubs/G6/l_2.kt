// Stand-in for a CameraX observer (R8-renamed).
package G6

interface l_2 : O.r0_2
