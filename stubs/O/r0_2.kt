// Stand-in for a CameraX observable's observer (R8-renamed).
package O

interface r0_2
