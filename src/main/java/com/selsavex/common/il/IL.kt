/*
 * Loads bitmaps for a path with a three-level lookup. The path is checked first in an in-memory
 * LRU of decoded bitmaps keyed by path, size limits and config, then in a disk directory of
 * downloaded files, then on the network. ILBuilder.execute does the memory lookup on the caller's
 * thread and hands the rest to the shared executor. Results come back through a callback posted to
 * the main thread unless onWorkThread was set. init must run before any non-local path is loaded,
 * since it sets the disk directory; cancel works through the shared tasks and cancelled maps,
 * which are keyed by the request id that execute returns.
 */
package com.selsavex.common.il

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * Image loader: a memory cache of decoded bitmaps, a disk cache of downloaded files (one file per
 * url, named by its md5) and a small pool of work threads. Local paths (plain or file://) are
 * decoded straight from the file.
 */
object IL {
    /**
     * Null until init runs; diskPath throws for any non-local path while it is null.
     */
    private var diskDir: File? = null
    /**
     * Applied to both the connect and read timeouts of each download.
     */
    private var timeoutMs = 5000
    private var maxDiskBytes = 20L * 1024 * 1024
    /**
     * A one-thread pool and a one-entry cache serve loads made before init; init replaces both.
     */
    private var executor: ExecutorService = Executors.newFixedThreadPool(1)
    /**
     * LruCache's default sizeOf counts each entry as 1, so the limit is a number of bitmaps, not
     * bytes.
     */
    private var memory = LruCache<String, Bitmap>(1)
    /**
     * Holds request ids with a pending background load; entries leave on delivery or cancel.
     */
    private val tasks = ConcurrentHashMap<Int, Future<*>>()
    /**
     * Holds the ids whose callback must be swallowed even if the task still finishes and delivers.
     */
    private val cancelled = ConcurrentHashMap.newKeySet<Int>()
    private val ids = AtomicInteger()
    private val main = Handler(Looper.getMainLooper())

    /** [memoryCount] decoded bitmaps stay in memory; the disk cache is trimmed to [diskBytes]. */
    fun init(diskPath: String, threads: Int, memoryCount: Int, timeoutMs: Int, diskBytes: Int) {
        // mkdirs return value is not checked, so a directory that cannot be created fails later,
        // inside the load, as an exception.
        diskDir = File(diskPath).apply { mkdirs() }
        this.timeoutMs = timeoutMs
        maxDiskBytes = diskBytes.toLong()
        // shutdown lets loads already queued on the old pool finish, while new loads go to the new
        // pool; swapping memory drops every cached bitmap.
        executor.shutdown()
        executor = Executors.newFixedThreadPool(Math.max(1, threads))
        memory = LruCache(Math.max(1, memoryCount))
    }

    fun with(path: String): ILBuilder = ILBuilder(path)

    /**
     * Only ids still in tasks can be cancelled; memory hits are never stored there, so cancelling
     * them, or a load already delivered, does nothing.
     */
    fun cancel(id: Int) {
        tasks.remove(id)?.let {
            cancelled.add(id)
            // true interrupts a running download; the cancelled mark suppresses the callback if
            // the task delivers anyway.
            it.cancel(true)
        }
    }

    /** The disk-cache file of a url (it may not exist yet); a local path is its own file. */
    fun diskPath(path: String): String {
        localFile(path)?.let { return it.absolutePath }
        val dir = diskDir ?: throw IllegalStateException("IL.init must run first")
        // A url maps to a 32-character hex md5 name inside the cache directory, so the same url
        // always reuses the same file.
        return File(dir, md5(path)).absolutePath
    }

    private fun localFile(path: String): File? = when {
        path.startsWith("file://") -> File(path.substring(7))
        path.startsWith("/") -> File(path)
        else -> null
    }

    private fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun download(url: String, target: File) {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        try {
            // Any status but 200 throws, and the exception text reaches the callback as the error
            // message.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw java.io.IOException("HTTP " + conn.responseCode + " for " + url)
            }
            // The body is written to a temp file in the cache directory and renamed at the end, so
            // a half-written download never shows up under the url's name.
            val tmp = File.createTempFile(target.name, ".tmp", target.parentFile)
            conn.inputStream.use { input -> FileOutputStream(tmp).use { input.copyTo(it) } }
            tmp.renameTo(target)
        } finally {
            conn.disconnect()
        }
        trimDisk()
    }

    /** Deletes the oldest files until the cache fits its size. */
    private fun trimDisk() {
        // Oldest files go first: with 8, 8 and 8 MB files and a 20 MB limit, only the oldest is
        // deleted, which leaves 16 MB.
        val files = diskDir?.listFiles()?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (f in files) {
            if (total <= maxDiskBytes) break
            total -= f.length()
            f.delete()
        }
    }

    /**
     * The first pass reads only the bounds, and the second decodes at a power-of-two sample size;
     * a limit of 0 places no limit on that side.
     */
    private fun decode(file: File, maxWidth: Int, maxHeight: Int, config: Bitmap.Config): Bitmap? {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, opts)
        var sample = 1
        // For a 4000 px wide image and maxWidth 1000: 4000/2 is at least 1000, so sample becomes
        // 2; 4000/4 is still at least 1000, so it becomes 4; 4000/8 is 500, so the loop stops and
        // the bitmap is 1000 px wide.
        while ((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth) ||
            (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2
        }
        opts.inJustDecodeBounds = false
        opts.inSampleSize = sample
        opts.inPreferredConfig = config
        return BitmapFactory.decodeFile(file.absolutePath, opts)
    }

    class ILBuilder internal constructor(private val path: String) {
        private var maxWidth = 0
        private var maxHeight = 0
        private var config = Bitmap.Config.ARGB_8888
        private var scaleType = ImageView.ScaleType.FIT_CENTER
        private var workThread = false

        fun withMaxHeight(h: Int) = apply { maxHeight = h }
        fun withMaxWidth(w: Int) = apply { maxWidth = w }
        fun withBitmapConfig(c: Bitmap.Config) = apply { config = c }
        fun withScaleType(s: ImageView.ScaleType) = apply { scaleType = s }

        /** The callback runs on the work thread instead of the main thread. */
        fun onWorkThread() = apply { workThread = true }

        /**
         * Loads in the background and calls back (success, source, milliseconds taken, bitmap,
         * error message). Returns the request id for [IL.cancel].
         */
        fun execute(callback: (Boolean, From, Long, Bitmap?, String?) -> Unit): Int {
            // Every call takes a fresh id, memory hits included; ids start at 1.
            val id = ids.incrementAndGet()
            // The key holds the size and config, so "a.png#200x0#ARGB_8888" and
            // "a.png#0x0#ARGB_8888" are cached as separate bitmaps.
            val key = "$path#${maxWidth}x$maxHeight#$config"
            val start = System.currentTimeMillis()
            fun deliver(ok: Boolean, from: From, bmp: Bitmap?, msg: String?) {
                val run = Runnable {
                    tasks.remove(id)
                    // remove returns true only for a cancelled id, which both clears the mark and
                    // skips the callback.
                    if (!cancelled.remove(id)) {
                        callback(ok, from, System.currentTimeMillis() - start, bmp, msg)
                    }
                }
                // With onWorkThread, a memory hit runs the callback on the calling thread before
                // execute returns.
                if (workThread) run.run() else main.post(run)
            }
            val cached = memory.get(key)
            if (cached != null) {
                deliver(true, From.Memory, cached, null)
                return id
            }
            val task = FutureTask<Unit> {
                try {
                    val local = localFile(path)
                    val from: From
                    val file: File
                    if (local != null) {
                        from = From.File
                        file = local
                    } else {
                        file = File(diskPath(path))
                        // The source is chosen before downloading, so a fresh download reports
                        // Network and a file already on disk reports Disk.
                        from = if (file.exists()) From.Disk else From.Network
                        if (!file.exists()) download(path, file)
                    }
                    val bmp = if (file.exists()) decode(file, maxWidth, maxHeight, config) else null
                    // An undecodable cache file is deleted so the next request downloads it again;
                    // local files are never deleted.
                    if (bmp == null && local == null) file.delete()
                    if (bmp != null) memory.put(key, bmp)
                    deliver(bmp != null, from, bmp, if (bmp == null) "cannot decode $path" else null)
                } catch (e: Exception) {
                    // Any exception, from a local file too, is reported as a Network failure with
                    // the exception text.
                    deliver(false, From.Network, null, e.toString())
                }
            }
            // The task is registered before it is submitted, so the tasks.remove in deliver always
            // finds it and cancel can reach it at once.
            tasks[id] = task
            executor.execute(task)
            return id
        }
    }
}
