// Stand-in for a CameraX (camera-video) object under an obfuscated name, that a d0_2 is linked to.
package f0

class v_2
