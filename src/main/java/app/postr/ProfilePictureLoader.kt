/*
 * Loads a bitmap for a pubkey and URL pair. Content URIs are decoded directly. Other URLs are
 * tried in order: a 16-entry memory LRU, a disk cache under cacheDir/profile-pictures, then an
 * HTTPS download capped at 5 MiB. A downloaded image is downsampled by a power of two, cached in
 * memory, and written to disk as PNG through a temp file and a rename. Both caches are keyed by
 * pubkey and URL, so remove can drop every entry for one pubkey. Failures inside load yield null.
 */
package app.postr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.LruCache
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ProfilePictureLoader {
    /**
     * Applied both to the declared Content-Length and to the bytes actually buffered.
     */
    private const val MaxBytes = 5L * 1024 * 1024
    private const val MaxImages = 16
    /**
     * Redirects are not followed, so response.request.url is the URL that was given and the
     * isHttps check applies to it.
     */
    private val client = OkHttpClient
        .Builder()
        .dns(PublicInternetDns)
        .followRedirects(false)
        .build()

    /**
     * The LRU counts entries, not bytes.
     */
    private val cache = LruCache<String, Bitmap>(MaxImages)

    suspend fun load(
        context: Context,
        pubkey: String,
        url: String,
    ): Bitmap? =
        withContext(Dispatchers.IO) {
            // Content URIs bypass both caches and are decoded again on every call.
            if (url.startsWith("content://")) {
                runCatching { decodeContentUri(context, Uri.parse(url)) }.getOrNull()
            } else {
                cached(context, pubkey, url) ?: runCatching {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful || !response.request.url.isHttps || response.body.contentLength() > MaxBytes) return@use null
                        val source = response.body.source()
                        // Asks for one byte past the limit, which catches oversized bodies even
                        // when Content-Length is unknown (-1).
                        source.request(MaxBytes + 1)
                        if (source.buffer.size > MaxBytes) return@use null
                        val bytes = source.readByteArray()
                        // This pass reads only the dimensions; a zero or negative size means the
                        // bytes are not a decodable image.
                        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@use null
                        // Halve the resolution until the image fits 2048px per side and 4 megapixels.
                        var scale = 1
                        // Long arithmetic avoids Int overflow in width times height. Example for
                        // 5000x3000: scale 2 still leaves 2500 > 2048; scale 4 gives 1250x750 =
                        // 937500 pixels, so the loop stops at 4.
                        while (bounds.outWidth / scale > 2048 ||
                            bounds.outHeight / scale > 2048 ||
                            bounds.outWidth.toLong() * bounds.outHeight / scale.toLong() /
                            scale.toLong() >
                            4_000_000
                        ) {
                            scale *= 2
                        }
                        // If this decode returns null, load returns null and nothing is cached.
                        BitmapFactory
                            .decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = scale })
                            ?.also { bitmap ->
                                val directory = directory(context)
                                directory.mkdirs()
                                val file = cacheFile(context, pubkey, url)
                                // Writing to .tmp and then renaming keeps a partial PNG out of the
                                // cache path. Files over 16 MiB are dropped, matching
                                // decodeCachedBitmap's limit.
                                val temporary = File(directory, "${file.name}.tmp")
                                runCatching {
                                    temporary.outputStream().use { output ->
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                                    }
                                    if (temporary.length() > 16L * 1024 * 1024 || !temporary.renameTo(file)) temporary.delete()
                                    // A disk failure is swallowed here; the bitmap still goes into
                                    // the memory cache below.
                                    trimDisk(context)
                                }
                                cache.put(key(pubkey, url), bitmap)
                            }
                    }
                }.getOrNull()
            }
        }

    /**
     * Uses the same size and HTTPS checks as load, but does no decoding or caching. It has no
     * runCatching, so network errors reach the caller on its own thread.
     */
    internal fun animatedBytes(url: String): ByteArray? =
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful || !response.request.url.isHttps || response.body.contentLength() > MaxBytes) return null
            val source = response.body.source()
            source.request(MaxBytes + 1)
            if (source.buffer.size > MaxBytes) null else source.readByteArray()
        }

    internal fun cached(
        context: Context,
        pubkey: String,
        url: String,
        decode: (String) -> Bitmap? = ::decodeCachedBitmap,
    ): Bitmap? =
        cache.get(key(pubkey, url)) ?: run {
            val file = cacheFile(context, pubkey, url)
            val bitmap = runCatching { decode(file.path) }.getOrNull()
            if (bitmap == null) {
                // A file that is unreadable or fails the checks is deleted so it is not retried.
                file.delete()
            } else {
                // Touching the mtime makes trimDisk evict in least-recently-used order.
                file.setLastModified(System.currentTimeMillis())
                cache.put(key(pubkey, url), bitmap)
            }
            bitmap
        }

    internal fun remove(
        context: Context,
        pubkey: String,
    ) {
        // The trailing dash matches the digest(pubkey)-digest(url).img naming.
        val identity = "${digest(pubkey)}-"
        directory(context).listFiles()?.filter { it.isFile && it.name.startsWith(identity) }?.forEach { it.delete() }
        // Keys are taken from a snapshot and matched on the pubkey plus NUL prefix.
        cache.snapshot().keys.filter { it.startsWith("$pubkey\u0000") }.forEach(cache::remove)
    }

    private fun directory(context: Context) = File(context.cacheDir, "profile-pictures")

    internal fun cacheFile(
        context: Context,
        pubkey: String,
        url: String,
    ) = File(directory(context), "${digest(pubkey)}-${digest(url)}.img")

    private fun trimDisk(context: Context) {
        // Keeps the 16 newest files by mtime. This counts any file in the directory.
        directory(context).listFiles()?.filter(File::isFile)?.sortedByDescending(File::lastModified)?.drop(MaxImages)?.forEach(File::delete)
    }

    /**
     * The NUL separator keeps pubkey and URL apart in the key.
     */
    private fun key(
        pubkey: String,
        url: String,
    ) = "$pubkey\u0000$url"

    /**
     * Gives 64 hex characters, so file names have a fixed length whatever the URL.
     */
    private fun digest(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun decodeCachedBitmap(path: String): Bitmap? {
        val file = File(path)
        // Empty files and files over 16 MiB are rejected before decoding.
        if (!file.isFile || file.length() !in 1..16L * 1024 * 1024) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Halve the resolution until the image fits 2048px per side and 4 megapixels.
        var scale = 1
        while (bounds.outWidth / scale > 2048 ||
            bounds.outHeight / scale > 2048 ||
            bounds.outWidth.toLong() * bounds.outHeight / scale.toLong() /
            scale.toLong() >
            4_000_000
        ) {
            scale *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = scale })
    }

    private fun decodeContentUri(
        context: Context,
        uri: Uri,
    ): Bitmap? {
        var bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The stream is opened twice because the bounds pass consumes it. A null stream leaves the
        // bounds at 0, so the method returns null.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Halve the resolution until the image fits 2048px per side and 4 megapixels.
        var scale = 1
        while (bounds.outWidth / scale > 2048 ||
            bounds.outHeight / scale > 2048 ||
            bounds.outWidth.toLong() * bounds.outHeight / scale.toLong() /
            scale.toLong() >
            4_000_000
        ) {
            scale *= 2
        }
        return context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(
                it,
                null,
                BitmapFactory.Options().apply { inSampleSize = scale },
            )
        }
    }
}
