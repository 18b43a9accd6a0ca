// Stand-in for Media3's GlUtil (with its Log): EGL contexts, configs and surfaces, error checks.
package app.media4

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.util.Log

object EGLHelper {
    private const val EGL_GL_COLORSPACE_KHR = 0x309D
    private const val EGL_GL_COLORSPACE_BT2020_PQ_EXT = 0x3340
    private const val EGL_GL_COLORSPACE_BT2020_HLG_EXT = 0x3540

    @JvmField
    val surfaceAttributesDefault = intArrayOf(EGL14.EGL_NONE)

    @JvmField
    val surfaceAttributesPq = intArrayOf(EGL_GL_COLORSPACE_KHR, EGL_GL_COLORSPACE_BT2020_PQ_EXT, EGL14.EGL_NONE)

    @JvmField
    val surfaceAttributesHlg = intArrayOf(EGL_GL_COLORSPACE_KHR, EGL_GL_COLORSPACE_BT2020_HLG_EXT, EGL14.EGL_NONE)

    @JvmField
    val configAttributesSdr = configAttributes(8, 8)

    @JvmField
    val configAttributesHdr = configAttributes(10, 2)

    private fun configAttributes(colorBits: Int, alphaBits: Int) = intArrayOf(
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL14.EGL_RED_SIZE, colorBits, EGL14.EGL_GREEN_SIZE, colorBits, EGL14.EGL_BLUE_SIZE, colorBits,
        EGL14.EGL_ALPHA_SIZE, alphaBits, EGL14.EGL_DEPTH_SIZE, 0, EGL14.EGL_STENCIL_SIZE, 0, EGL14.EGL_NONE,
    )

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun checkEglError(message: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) throw GlException("$message, error code: 0x${Integer.toHexString(error)}")
    }

    @JvmStatic
    fun checkGlError() {
        var message = ""
        var error = GLES20.glGetError()
        while (error != GLES20.GL_NO_ERROR) {
            message += "glError: 0x${Integer.toHexString(error)} "
            error = GLES20.glGetError()
        }
        if (message.isNotEmpty()) throw GlException(message)
    }

    @JvmStatic
    fun isEglExtensionSupported(extension: String): Boolean {
        val extensions = EGL14.eglQueryString(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY), EGL14.EGL_EXTENSIONS)
        return extensions != null && extensions.contains(extension)
    }

    @JvmStatic
    fun isBt2020PqExtensionSupported() = isEglExtensionSupported("EGL_EXT_gl_colorspace_bt2020_pq")

    @JvmStatic
    fun getEglConfig(display: EGLDisplay, attributes: IntArray): EGLConfig {
        val configs = arrayOfNulls<EGLConfig>(1)
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, IntArray(1), 0) || configs[0] == null) {
            throw GlException("eglChooseConfig failed.")
        }
        return configs[0]!!
    }

    @JvmStatic
    fun createEglContext(shared: EGLContext, display: EGLDisplay, openGlVersion: Int, configAttributes: IntArray): EGLContext {
        require(openGlVersion == 2 || openGlVersion == 3)
        val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, openGlVersion, EGL14.EGL_NONE)
        val context = EGL14.eglCreateContext(display, getEglConfig(display, configAttributes), shared, contextAttributes, 0)
        if (context == null) {
            EGL14.eglTerminate(display)
            throw GlException("eglCreateContext() failed to create a valid context. The device may not support EGL version $openGlVersion")
        }
        checkEglError("Error creating context")
        return context
    }

    @JvmStatic
    fun createFocusedPlaceholderEglSurface(context: EGLContext, display: EGLDisplay): EGLSurface {
        val surface = if (isEglExtensionSupported("EGL_KHR_surfaceless_context")) {
            EGL14.EGL_NO_SURFACE
        } else {
            val pbufferAttributes = intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE)
            EGL14.eglCreatePbufferSurface(display, getEglConfig(display, configAttributesSdr), pbufferAttributes, 0)
                .also { checkEglError("Error creating a new EGL Pbuffer surface") }
        }
        EGL14.eglMakeCurrent(display, surface, surface, context)
        checkEglError("Error making context current")
        GLES20.glViewport(0, 0, 1, 1)
        checkGlError()
        return surface
    }

    /**
     * Stops once the context is destroyed; Media3's GlUtil then also releases the thread and
     * terminates the display, each with its own error check.
     */
    @JvmStatic
    fun destroyEglContext(context: EGLContext, display: EGLDisplay) {
        if (display == EGL14.EGL_NO_DISPLAY) return
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        checkEglError("Error releasing context")
        EGL14.eglDestroyContext(display, context)
        checkEglError("Error destroying context")
    }
}
