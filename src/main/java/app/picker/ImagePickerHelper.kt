package app.picker

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.camera2.InvokableAction
import app.common.util.Exif
import app.common.util.Poster
import app.media2.CallbackDispatcher
import app.platform.ProxyHolder
import app.stopmotion.CancelStopMotionAction
import app.stopmotion.StopMotionPrepareTask
import app.worker.TaskRunnable
import l6.q0_2 as ImmutableList
import com.google.android.gms.internal.firebase_auth_api.f
import S4.d_2 as ClippingConfigurationBuilder
import events.Callback
import events.ErrorCallback
import kotlin.Pair as Pair2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import loader.ContentLoader
import loader.LoadRequest
import loader.Loader
import loader.LoaderFactory
import loader.ResourceLoader
import loader.ResourceStreamLoader
import j1.z_2 as LiveConfiguration
import j1.B_2 as RequestMetadata
import j1.D_2 as MediaItem
import j1.G_2 as MediaMetadata
import j1.x_2 as ClippingProperties
import j1.y_2 as LiveConfigurationBuilder
import j1.A_2 as LocalConfiguration
import D2.C_2 as EditedMediaItemBuilder
import D2.D_2 as EditedMediaItem
import app.picker.DisposableBuilder as PipelineBuilder
import model.StopMotionRequest
import pipeline.Completion
import pipeline.Notifier
import pipeline.SplitRunner
import pipeline.SplitCanceller
import tasks.ValueListener
import util.MimeTypeUtils

/**
 * Image decoding and resizing helpers, a raw-resource stream opener and loader factory,
 * and helpers that split or compress videos and build stop-motion videos.
 */
class ImagePickerHelper(@JvmField val context: Context, val kind: Int): ResourceLoader, LoaderFactory {

    constructor(context: Context, kind: Int, flag: Boolean) : this(context, kind)

    constructor(activity: Activity, exif: Exif) : this(activity, 5)

    // ── Static helpers ────────────────────────────────────────────────────────

    companion object {
        /**
         * Decodes [data], subsampling by powers of two while both halved dimensions stay at or
         * above [maxWidth]/[maxHeight] (only when both are positive), and rotates or flips the
         * bitmap according to its EXIF orientation tag.
         *
         * @param data     original encoded image bytes (JPEG/PNG/etc.)
         * @param maxWidth target width in pixels used for subsampling
         * @param maxHeight target height in pixels used for subsampling
         * @return the decoded [Bitmap], or null if the bounds or the bitmap cannot be decoded
         */
        @JvmStatic
        fun decodeSampledBitmap(
            data: ByteArray,
            maxWidth: Int,
            maxHeight: Int
        ): Bitmap? {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            // A bounds-only decode fills outWidth/outHeight without allocating pixels; a
            // non-positive size means the header could not be read.
            BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            val opts = BitmapFactory.Options()
            var sampleSize = 1
            if (maxWidth > 0 && maxHeight > 0) {
                var w = bounds.outWidth / 2
                var h = bounds.outHeight / 2
                // Example: 4000x3000 with a 1000x750 target gives halves 2000x1500 and then
                // 1000x750, both still at or above the target, so sampleSize ends at 4 and decodes
                // to 1000x750.
                while (w >= maxWidth && h >= maxHeight) {
                    sampleSize *= 2
                    w /= 2
                    h /= 2
                }
            }
            opts.inSampleSize = sampleSize
            val sampled = BitmapFactory.decodeByteArray(data, 0, data.size, opts) ?: return null

            // An unreadable or missing EXIF block counts as normal orientation, so the bitmap is
            // returned unrotated.
            val orientation = try {
                ExifInterface(data.inputStream()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (e: Exception) {
                ExifInterface.ORIENTATION_NORMAL
            }

            val matrix = Matrix()
            // Orientations not listed, including normal, return the sampled bitmap without a
            // second allocation.
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
                // Transpose is a 90° rotation followed by a horizontal mirror; transverse does the
                // same with 270°.
                ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(270f); matrix.postScale(-1f, 1f) }
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                else -> return sampled
            }
            // Filtering is on, so rotation and flips are resampled bilinearly.
            val rotated = Bitmap.createBitmap(sampled, 0, 0, sampled.width, sampled.height, matrix, true)
            // createBitmap can hand back the same instance; recycling is skipped then so the
            // returned bitmap stays usable.
            if (rotated != sampled) sampled.recycle()
            return rotated
        }

        /**
         * Reads only the logical (EXIF-corrected) pixel dimensions from [data]'s header.
         * Does not fully decode the bitmap. Swaps width/height for orientations that
         * represent a 90°/270° rotation.
         *
         * @param data encoded image bytes
         * @return a [Pair2] of (width, height) in pixels; a dimension that cannot be read
         *         is replaced by 2
         */
        @JvmStatic
        fun readImageSize(data: ByteArray): Pair2<Int, Int> {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
            // An unreadable dimension becomes 2 rather than zero or negative.
            val rawW = if (bounds.outWidth > 0) bounds.outWidth else 2
            val rawH = if (bounds.outHeight > 0) bounds.outHeight else 2
            val orientation = try {
                ExifInterface(data.inputStream()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (e: Exception) { ExifInterface.ORIENTATION_NORMAL }
            // Orientations that turn the image a quarter turn swap width and height, so 4000x3000
            // with ROTATE_90 reports 3000x4000.
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_ROTATE_270,
                ExifInterface.ORIENTATION_TRANSPOSE,
                ExifInterface.ORIENTATION_TRANSVERSE -> Pair2(rawH, rawW)
                else -> Pair2(rawW, rawH)
            }
        }

        /**
         * Common failure path. Uses compareAndSet(false→true) on [finished] so that only
         * the first caller proceeds; subsequent calls are no-ops. It sets [cancelled],
         * removes the pending timeout from [mainHandler], posts a [Poster] for
         * [pipelineRef] and invokes [onError].
         */
        @JvmStatic
        fun failWith(
            finished: AtomicBoolean,
            cancelled: AtomicBoolean,
            mainHandler: Handler,
            onError: CallbackDispatcher,
            timeoutRef: AtomicReference<Any?>,
            pipelineRef: AtomicReference<Any?>,
            error: Throwable
        ) {
            // Only the first caller to flip finished from false to true runs the failure steps;
            // every later call returns here.
            if (!finished.compareAndSet(false, true)) return
            cancelled.set(true)
            (timeoutRef.getAndSet(null) as Runnable?)?.let { mainHandler.removeCallbacks(it) }
            // The Poster is posted to the main handler, so it runs after this call returns.
            mainHandler.post(Poster(pipelineRef, 29))
            onError.invoke(error)
        }
    }

    /**
     * Must match openResource, which hands back an InputStream.
     */
    override fun getDataClass(): Class<*> {
        return InputStream::class.java
    }

    override fun openResource(
        theme: Resources.Theme?,
        resources: Resources,
        resourceId: Int
    ): Any {
        return resources.openRawResource(resourceId)
    }

    /**
     * Expects the stream from openResource; any other type fails the cast.
     */
    override fun closeResource(resource: Any?) {
        (resource as InputStream).close()
    }



    /**
     * Re-encodes the video at [inputPath] into [outputPath]. The built pipeline is stored in
     * [pipelineRef], and a 120-second watchdog is stored in [timeoutRef] and posted on
     * [mainHandler]. If the pipeline fails to start, the output file is deleted and
     * [onError] is invoked.
     *
     * @param inputPath  filesystem path of the video to compress
     * @param outputPath filesystem path for the compressed output file
     * @param mimeType   video MIME type (e.g. "video/mp4")
     * @param mute       when true, audio is disabled in the output
     */
    fun compressVideo(
        inputPath: String,
        splitUs: Long,
        offsetUs: Long?,
        outputPath: String,
        mimeType: String,
        quality: Int?,
        mute: Boolean,
        mainHandler: Handler,
        cancelled: AtomicBoolean,
        pipelineRef: AtomicReference<Any?>,
        timeoutRef: AtomicReference<Any?>,
        onCancelled: ErrorCallback,
        onComplete: Callback,
        onError: ErrorCallback,
    ) {
        val outputFile = File(outputPath)
        outputFile.parentFile?.mkdirs()
        // An earlier file at the output path is removed so it cannot be taken for this run's
        // result.
        if (outputFile.exists()) outputFile.delete()
        val outputMimeType = MimeTypeUtils.normalizeMimeType(mimeType)
        val encoderFactory = ProxyHolder(context, outputMimeType, quality)
        val clippingBuilder: ClippingConfigurationBuilder = ClippingConfigurationBuilder().apply {
            this.startPositionUs = splitUs
            // Without an offset the builder's default is kept.
            if (offsetUs != null) {
                this.endPositionUs = offsetUs
            }
        }

        val streamKeys: List<Any> = Collections.emptyList()
        val subtitleConfigurations: ImmutableList = ImmutableList.e
        val liveConfigurationBuilder = LiveConfigurationBuilder()
        val requestMetadata = RequestMetadata.a
        val editedItemBuilder = EditedMediaItemBuilder(
            MediaItem(
                "",
                ClippingProperties(clippingBuilder),
                (Uri.fromFile(File(inputPath)))?.let { uri -> LocalConfiguration(uri, null, null, streamKeys, subtitleConfigurations, null, -9223372036854775807L) },
                LiveConfiguration(liveConfigurationBuilder),
                MediaMetadata.B,
                requestMetadata
            )
        )
        // Muting turns audio off in the output only; the video track is unaffected.
        editedItemBuilder.removeAudio = mute
        val editedItem = EditedMediaItem(editedItemBuilder)
        // Shared by the completion listener, the watchdog and the failure path below; whichever
        // flips it first finishes the job.
        val finished = AtomicBoolean(false)

        val builder = PipelineBuilder(context)
        builder.encoderFactory = encoderFactory
        builder.setVideoMimeType(outputMimeType)
        val completionListener = Completion(finished, cancelled, timeoutRef, onCancelled, onComplete, mainHandler, outputFile, onError)
        builder.listeners.add(completionListener)
        val pipeline = builder.build()
        // Stored before execute so cancel paths can reach the pipeline while it runs.
        pipelineRef.set(pipeline)
        val watchdog = TaskRunnable(finished, cancelled, pipeline, outputFile, onError, 8)
        // Kept in timeoutRef so the completion and failure paths can remove the watchdog from the
        // handler.
        timeoutRef.set(watchdog)
        // 120000 ms is the 120-second limit.
        mainHandler.postDelayed(watchdog, 120000L)

        try {
            pipeline.start(editedItem, outputPath)
        } catch (e2: Exception) {
            // Same steps as failWith, plus deleting the partial output; skipped if another path
            // already finished.
            if (finished.compareAndSet(false, true)) {
                cancelled.set(true)
                (timeoutRef.getAndSet(null) as Runnable?)?.let { mainHandler.removeCallbacks(it) }
                outputFile.delete()
                onError.invoke(e2)
            }
            // Returning here keeps the Notifier from being posted for a pipeline that never
            // started.
            return
        }
        val cancelCheck = StepState(0, 0.toByte())
        // Posted only after execute returns without throwing.
        mainHandler.post(Notifier(cancelled, finished, pipeline, cancelCheck, onCancelled, mainHandler))
    }

    fun getPackageInfo(flags: Int, packageName: String?): PackageInfo? {
        // A null packageName throws here; PackageManager throws NameNotFoundException for a
        // package that is not installed.
        return context.packageManager.getPackageInfo(packageName!!, flags)
    }


    override fun createLoader(loadRequest: LoadRequest?): Loader? {
        // Kind 2 reads raw resources through this class's openResource; every other kind uses
        // ContentLoader.
        when (kind) {
            2 -> {
                return ResourceStreamLoader(context, this)
            }

            else -> {
                return ContentLoader(context, 2)
            }
        }
    }


    fun captureStopMotion(request: StopMotionRequest, onDone: CallbackDispatcher, onProgress: CallbackDispatcher, onError: CallbackDispatcher): f? {
        val mainHandler = Handler(Looper.getMainLooper())
        val cancelled = AtomicBoolean(false)
        val capturedFrames = ArrayList<Any?>()
        val pipelineRef = AtomicReference<Any?>(null)
        val outputPath = request?.outputPath
        // Without a request path, output goes to a timestamped mp4 in the cache directory.
        val outputFile = if (outputPath != null) {
            java.io.File(outputPath)
        } else {
            java.io.File(context.cacheDir, "stopmotion_${System.currentTimeMillis()}.mp4")
        }

        val capturePhoto = InvokableAction(capturedFrames, this@ImagePickerHelper)
        val cancelAction = ValueListener { onDone.invoke(it) }

        // Preparation runs on a new thread, so the cancel handle is returned before any frame is
        // captured.
        Thread(StopMotionPrepareTask(request, this, mainHandler, capturePhoto, cancelled, capturedFrames, onDone, outputFile, pipelineRef, cancelAction, onProgress, onError)).start()
        return f(CancelStopMotionAction(cancelled, mainHandler, this, capturePhoto, request, pipelineRef, outputFile))
    }
    fun resizeImage(
        imagePath: String,
        maxWidthDouble: Double?,
        maxHeightDouble: Double?,
        imageQuality: Int
    ): String {
        val scaledImageFile: File
        val outputOptions = BitmapFactory.Options()
        outputOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, outputOptions)

        var width = outputOptions.outWidth.toFloat()
        var height = outputOptions.outHeight.toFloat()
        log.DebugLog.log("width",width)
        log.DebugLog.log("height",height)

        // The bounds could not be read, so the image is returned as is
        if (width == -1.0f || height == -1.0f) {
            return imagePath
        }
        // Without a target size and at full quality, re-encoding is skipped and the image is returned as is
        if (maxWidthDouble == null && maxHeightDouble == null && imageQuality >= 100) {
            return imagePath
        }
        try {
// Setup target width/height based on the constraints provided - Part 1 of resize
            // split the filename by '/' and take the last
            val pathList: List<String> =
                ArrayList<String>(imagePath.split("/".toRegex()).dropLastWhile { it.isEmpty() })
            val cImagePath = pathList[pathList.size - 1]
            val aspectRatio = width.toDouble() / height.toDouble()
            var widthDouble = width.toDouble()
            var heightDouble = height.toDouble()
            val isWidthSet = maxWidthDouble != null
            val isHeightSet = maxHeightDouble != null
            if (isWidthSet) {
                widthDouble =
                    Math.min(widthDouble, Math.round(maxWidthDouble!!).toDouble())
            }
            if (isHeightSet) {
                heightDouble =
                    Math.min(heightDouble, Math.round(maxHeightDouble!!).toDouble())
            }
            // Downscaling happens only when a limit is below the original size; a limit at or
            // above it keeps the original dimension.
            val shouldDownscaleWidth =
                isWidthSet && maxWidthDouble!! < width
            val shouldDownscaleHeight =
                isHeightSet && maxHeightDouble!! < height
            val shouldDownscale =
                shouldDownscaleWidth || shouldDownscaleHeight
            if (shouldDownscale) {
                val possibleWidth = heightDouble * aspectRatio
                val possibleHeight = widthDouble / aspectRatio
                // Example: 4000x3000 with limits 1000x1000 gives aspect 1.333, possibleWidth 1333
                // and possibleHeight 750; 750 is not above 1000, so height becomes 750 and the
                // result is 1000x750.
                if (possibleHeight > heightDouble) {
                    widthDouble = Math.round(possibleWidth).toDouble()
                } else {
                    heightDouble = Math.round(possibleHeight).toDouble()
                }
            }
            width = widthDouble.toFloat()
            height = heightDouble.toFloat()


            log.DebugLog.log("width",width)
            log.DebugLog.log("height",height)
            val decodeBitmapOptions = BitmapFactory.Options()
            val targetWidth = width.toInt()
            val targetHeight = height.toInt()
            if (outputOptions.outHeight > targetHeight || outputOptions.outWidth > targetWidth) {
// Find the correct scale value. It should be a power of 2.
                val halfHeight: Int = outputOptions.outHeight / 2
                val halfWidth: Int = outputOptions.outWidth / 2
                var inSampleSize = 1

                while ((halfHeight / inSampleSize) >= targetHeight
                    && (halfWidth / inSampleSize) >= targetWidth
                ) {
                    inSampleSize *= 2
                }
                decodeBitmapOptions.inSampleSize = inSampleSize
            }

            val unscaledBitmap =
                BitmapFactory.decodeFile(imagePath, decodeBitmapOptions)
            // An undecodable file returns the original path.
            if (unscaledBitmap == null) {
                return imagePath
            }
            // The bitmap is scaled to the exact target size computed above.
            scaledImageFile =
                saveScaledBitmap(unscaledBitmap, width.toDouble(), height.toDouble(), imageQuality, cImagePath)
        } catch (e: IOException) {
            // IOException is rethrown unchecked, so callers see RuntimeException.
            throw RuntimeException(e)
        }
        try {
            /// Since the resized image is a new file and doesn't contain
            /// Exif data, we need to copy the existing Exif data even when imageQuality is 100.
            Exif.copyExif(
                ExifInterface(imagePath),
                ExifInterface(scaledImageFile.path)
            )
        } catch (e: Exception) {
            // A failed EXIF copy is only logged; the resized path is still returned.
            Log.e("ImageResizer", "Error preserving Exif data on selected image: $e")
        }
        return scaledImageFile.path
    }

    @Throws(IOException::class)
    fun saveScaledBitmap(
        unscaledBitmap: Bitmap,
        widthDouble: Double?,
        heightDouble: Double?,
        imageQuality: Int,
        cImagePath: String,
    ): File {
        val scaledBitmap =
            Bitmap.createScaledBitmap(unscaledBitmap, widthDouble!!.toInt(), heightDouble!!.toInt(), false)
        // Output is named from the input's last path segment, so two inputs with the same file
        // name write the same cache file.
        val scaledImagePath = "/scaled_" + cImagePath

        val bts = ByteArrayOutputStream()
        val compressFormat: Bitmap.CompressFormat
        // PNG is lossless, so imageQuality has no effect on images with alpha.
        if (scaledBitmap.hasAlpha()) {
            compressFormat = Bitmap.CompressFormat.PNG
            Log.d(
                "ImageResizer",
                "image_picker: compressing is not supported for type PNG. Returning the image with original quality"
            )
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG
        }
        scaledBitmap.compress(compressFormat, imageQuality, bts)
        val imageFile = File(context.cacheDir, scaledImagePath)

        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs()
        }

        // Any earlier file at this path is overwritten with the full compressed buffer.
        FileOutputStream(imageFile).use { it.write(bts.toByteArray()) }
        return imageFile
    }


    // Save the result so that it can be retrieved later.
    fun saveResult(error: String?, errorMessage: String?, imagePaths: ArrayList<String?>?) {
        val prefs = context
            .getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // A null argument leaves the stored value for that key unchanged.
        if (imagePaths != null) {
            // Stored as a set, so duplicate paths collapse and their order is lost.
            editor.putStringSet("flutter_image_picker_image_path", HashSet<String?>(imagePaths))
        }
        if (error != null) {
            editor.putString("flutter_image_picker_error_code", error)
        }
        if (errorMessage != null) {
            editor.putString("flutter_image_picker_error_message", errorMessage)
        }
        // apply() writes asynchronously; the values are readable from prefs at once but may not be
        // on disk yet.
        editor.apply()
    }


    /**
     * Validates [splitUs] and [inputPath], then posts the splitting work to [mainHandler],
     * so the method returns immediately.
     *
     * Returns a cancel handle. On invalid input the failure is reported through [failWith]
     * to [onError] and the handle is returned right away.
     *
     * @param splitUs    clip duration in microseconds; must be greater than 0
     * @param mimeType   video MIME type hint
     */
    fun splitVideo(
        inputPath: String,
        splitUs: Long,
        outputPath: String,
        mimeType: String,
        outputName: String,
        quality: Int?,
        mute: Boolean,
        mainHandler: Handler,
        onDone: CallbackDispatcher,
        onProgress: CallbackDispatcher,
        onError: CallbackDispatcher
    ): f? {
        val finished = AtomicBoolean(false)
        val cancelled = AtomicBoolean(false)
        val timeoutRef = AtomicReference<Any?>(null)
        val pipelineRef = AtomicReference<Any?>(null)
        // The cancel handle is built first so that every path, including validation failures,
        // returns one.
        val cancel = f(SplitCanceller(finished, cancelled, mainHandler, onError, timeoutRef, pipelineRef, 0))

        // Validation errors go through failWith, so onError fires once and the handle is still
        // returned.
        if (splitUs <= 0L) {
            failWith(finished, cancelled, mainHandler, onError, timeoutRef, pipelineRef, IllegalArgumentException("splitUs must be greater than 0"))
            return cancel
        }
        val inputFile = File(inputPath)
        if (!inputFile.exists()) {
            failWith(finished, cancelled, mainHandler, onError, timeoutRef, pipelineRef, IllegalArgumentException("Input file not found: $inputPath"))
            return cancel
        }
        // The split runs later on the handler's thread; this method returns before it starts.
        mainHandler.post(SplitRunner(splitUs, this, mainHandler, onDone, onProgress, onError, quality, inputPath, outputPath, outputName, mimeType, finished, cancelled, pipelineRef, timeoutRef, mute))
        return cancel
    }
}
