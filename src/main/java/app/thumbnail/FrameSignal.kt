/*
 * Captures one decoded video frame at a time as a Bitmap. The constructor sets up an EGL pbuffer
 * context, a shader program and an external OES texture, wrapped in a SurfaceTexture and a
 * Surface. A codec renders into surface, the frame listener raises frameAvailable under lock, and
 * awaitFrame waits for that flag, draws the texture into the pbuffer and reads the pixels back.
 * Every call must come on the thread that built the object, because its EGL context is current
 * there, and release must come last.
 */
package app.thumbnail

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A decoder's output surface of [width] x [height]: the codec renders into a SurfaceTexture on an
 * EGL pbuffer of that size; [FrameAvailableListener] raises [frameAvailable] under [lock], and
 * [awaitFrame] draws the frame and reads it back as a bitmap. Made and used on one thread (its EGL
 * context is current there).
 */
class FrameSignal(val width: Int, val height: Int) {
    /**
     * Guards frameAvailable between the listener's thread and awaitFrame, which waits on this
     * object.
     */
    @JvmField val lock = Object()
    /**
     * Raised once per frame by the listener and cleared by awaitFrame when it takes the frame.
     */
    @JvmField var frameAvailable = false

    private val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private val context: android.opengl.EGLContext
    private val pbuffer: android.opengl.EGLSurface
    private val program: Int
    private val texture: Int
    private val surfaceTexture: SurfaceTexture
    val surface: Surface
    private val transform = FloatArray(16)
    /**
     * Four bytes per pixel (RGBA), so a 320 x 180 frame needs 230400 bytes. The buffer is
     * allocated once and reused for every frame.
     */
    private val pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)

    init {
        if (display == null || display == EGL14.EGL_NO_DISPLAY) throw IllegalStateException("No EGL display")
        val version = IntArray(2)
        // The major and minor EGL versions land in version[0] and version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) throw IllegalStateException("EGL not initialized")
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // The config asks for 8-bit RGBA, ES 2 rendering and pbuffer support, because it must
        // serve both the context and the pbuffer made below.
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE
        )
        // Only one matching config is asked for, and finding none is an error.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw IllegalStateException("No EGL config")
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        pbuffer = EGL14.eglCreatePbufferSurface(display, configs[0], intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)
        // The context must be current before any GLES20 call below, or those calls have no context
        // to act on.
        if (context == null || context == EGL14.EGL_NO_CONTEXT || pbuffer == null || pbuffer == EGL14.EGL_NO_SURFACE ||
            !EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context)
        ) {
            throw IllegalStateException("No EGL surface")
        }
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
        GLES20.glLinkProgram(program)
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        texture = ids[0]
        // The codec's frames arrive as an external OES texture, which is why the fragment shader
        // uses samplerExternalOES. Linear filtering smooths the scaling when the frame size
        // differs from the pbuffer.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        surfaceTexture = SurfaceTexture(texture)
        // The listener is attached before the Surface exists, so no frame can arrive unnoticed.
        surfaceTexture.setOnFrameAvailableListener(FrameAvailableListener(this))
        surface = Surface(surfaceTexture)
    }

    /** Waits (2.5 s at most) for the frame the codec rendered, and reads it back upside up. */
    fun awaitFrame(): Bitmap {
        synchronized(lock) {
            // The deadline is 2500 ms in total. Each wait covers only the time left, so early or
            // spurious wakeups cannot stretch the total.
            val end = System.currentTimeMillis() + 2500
            while (!frameAvailable) {
                val left = end - System.currentTimeMillis()
                if (left <= 0) throw IllegalStateException("Frame wait timed out")
                lock.wait(left)
            }
            // The flag is cleared under the lock, so the next call waits for a new frame.
            frameAvailable = false
        }
        // updateTexImage latches the newest frame into the texture. It must run on the thread
        // whose EGL context is current.
        surfaceTexture.updateTexImage()
        // The matrix maps the quad's 0-to-1 coordinates onto the frame's part of the texture.
        surfaceTexture.getTransformMatrix(transform)
        GLES20.glViewport(0, 0, width, height)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTransform"), 1, false, transform, 0)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        GLES20.glEnableVertexAttribArray(position)
        // Each vertex is two floats, 8 bytes apart, read from QUAD.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, QUAD)
        // The four strip vertices cover the whole viewport, so every pbuffer pixel gets one texel.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // glReadPixels and copyPixelsFromBuffer both start at the buffer's position, hence the
        // rewind before each.
        pixels.rewind()
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        pixels.rewind()
        // ARGB_8888 bitmaps store their bytes in RGBA order, matching what glReadPixels wrote.
        // Each call returns a new Bitmap.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(pixels) }
    }

    fun release() {
        surface.release()
        surfaceTexture.release()
        // The context is made not current before its surface and the context itself are destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, pbuffer)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
    }

    private fun shader(type: Int, source: String): Int =
        GLES20.glCreateShader(type).also {
            GLES20.glShaderSource(it, source)
            GLES20.glCompileShader(it)
        }

    private companion object {
        // The texture coordinates come from the positions; y is flipped so that glReadPixels,
        // which reads bottom-up, gives the rows top-down.
        const val VERTEX_SHADER = "uniform mat4 uTransform;\nattribute vec2 aPosition;\nvarying vec2 vCoord;\n" +
            "void main() {\n  gl_Position = vec4(aPosition.x, -aPosition.y, 0.0, 1.0);\n" +
            "  vCoord = (uTransform * vec4((aPosition + 1.0) * 0.5, 0.0, 1.0)).xy;\n}\n"
        /**
         * The extension line is required for samplerExternalOES, which reads the codec's texture.
         */
        const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n" +
            "varying vec2 vCoord;\nuniform samplerExternalOES sTexture;\n" +
            "void main() {\n  gl_FragColor = texture2D(sTexture, vCoord);\n}\n"
        /**
         * Eight floats in 32 bytes give the corners (-1,-1), (1,-1), (-1,1) and (1,1) in strip
         * order. The float view's put leaves the byte buffer's own position at 0.
         */
        val QUAD: ByteBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).apply {
            asFloatBuffer().put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
        }
    }
}
