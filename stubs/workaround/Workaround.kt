// Stand-in for CameraX camera-pipe-integration: the workaround choices.
package workaround

enum class Workaround { FLASH_AUTO_SUPPORTED, FLASH_AUTO_UNSUPPORTED, TORCH_FOR_3A, NO_TORCH_FOR_3A, AF_REGION_FLIPPED, AF_REGION_DEFAULT }
