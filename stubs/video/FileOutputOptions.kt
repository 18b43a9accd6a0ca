// Stand-in for CameraX's FileOutputOptions: the file a recording is written to.
package video

import java.io.File

class FileOutputOptions(file: File) {
    @JvmField val settings = Settings(file)

    class Settings(@JvmField val file: File)
}
