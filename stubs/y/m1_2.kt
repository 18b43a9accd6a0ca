// Stand-in for CameraX camera2-pipe's UseCaseCameraRequestControl.Type (obfuscated).
package y

enum class m1_2 { DEFAULT, CAMERA2_CAMERA_CONTROL }
