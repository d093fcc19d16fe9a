/*
 * Turns a picture URL into Compose state that fills in once loading finishes off the composition.
 * Bitmaps come from ProfilePictureLoader, keyed by a pubkey or the shared "remote-preview" key.
 * Animated pictures are decoded with ImageDecoder. Each composable starts from a placeholder
 * (Loading or a cached bitmap), and produceState reruns its loader whenever its keys change.
 */
package app.postr

import android.content.Context
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.util.Objects

internal fun decodeAnimatedDrawable(context: Context, url: String): AnimatedPictureLoadState {
    return runCatching {
        val source = if (url.startsWith("content://")) {
            ImageDecoder.createSource(context.contentResolver, Uri.parse(url))
        } else {
            // Because runCatching is inline, this return exits the whole function, so missing
            // bytes yield Error without throwing.
            val bytes = ProfilePictureLoader.animatedBytes(url) ?: return AnimatedPictureLoadState.Error
            ImageDecoder.createSource(ByteBuffer.wrap(bytes))
        }
        // A null drawable becomes an exception here, so getOrDefault maps it to Error like any
        // other decode failure.
        AnimatedPictureLoadState.Loaded(Objects.requireNonNull(ImageDecoder.decodeDrawable(source)))
    }.getOrDefault(AnimatedPictureLoadState.Error)
}

@Composable
fun rememberAnimatedPictureLoadState(url: String): State<AnimatedPictureLoadState> {
    val context = LocalContext.current
    return produceState<AnimatedPictureLoadState>(AnimatedPictureLoadState.Loading, url) {
        // Decoding runs on the IO dispatcher to keep it off the main thread; a new url cancels it
        // and starts again.
        value = withContext(Dispatchers.IO) {
            // ImageDecoder needs API 28
            if (Build.VERSION.SDK_INT < 28) {
                AnimatedPictureLoadState.NotAnimated
            } else {
                decodeAnimatedDrawable(context, url)
            }
        }
    }
}

@Composable
fun rememberPictureLoadState(url: String): State<PictureLoadState> {
    val context = LocalContext.current
    return produceState<PictureLoadState>(PictureLoadState.Loading, url) {
        value = ProfilePictureLoader.load(context, "remote-preview", url)
            ?.asImageBitmap()
            ?.let(PictureLoadState::Loaded)
            ?: PictureLoadState.Error
    }
}

@Composable
fun rememberProfilePicture(pubkey: String, url: String?): State<ImageBitmap?> {
    val context = LocalContext.current
    // Reading the cache during composition lets the first frame show a known picture before the
    // load finishes.
    val cached = url?.let { ProfilePictureLoader.cached(context, pubkey, it)?.asImageBitmap() }
    return produceState<ImageBitmap?>(cached, pubkey, url) {
        // A null url clears any picture left from an earlier url.
        if (url == null) {
            value = null
            return@produceState
        }
        value = ProfilePictureLoader.load(context, pubkey, url)?.asImageBitmap()
    }
}

@Composable
fun rememberProfilePicture(url: String?): State<ImageBitmap?> = rememberProfilePicture("remote-preview", url)
