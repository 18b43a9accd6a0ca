// Stand-in for a CameraX observer (R8-renamed).
package I

interface C0_2 : O.r0_2
