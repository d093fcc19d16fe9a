/*
 * Renders composer attachments in Compose: a gallery of thumbnail cards, a full-screen dialog for
 * one image, a card for an upload in progress, and a link preview card. AttachmentGallery keeps
 * which image is open in local state and passes insert, remove and open callbacks down to
 * AttachmentThumbnail and FullScreenAttachment. Both of these test the source with isAnimatedGif
 * and prefer an animated drawable when it is a GIF. Otherwise they fall back to a decoded bitmap,
 * a spinner or an error indicator. Images load from the preview URI when one exists, else from the
 * attachment URL.
 */
package app.postr

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Shows a Drawable through a platform ImageView inside Compose, running its animation while it is
 * in the composition and stopping it when it leaves.
 */
@Composable
private fun AnimatedDrawableImage(
    drawable: Drawable,
    contentDescription: String?,
    modifier: Modifier,
    scaleType: ImageView.ScaleType
) {
    // Keyed on the drawable, so when a different instance arrives the old one's onDispose stops it
    // before the new one starts; drawables that are not Animatable are left alone.
    DisposableEffect(drawable) {
        (drawable as? Animatable)?.start()
        onDispose {
            (drawable as? Animatable)?.stop()
        }
    }
    // LocalImageColorFilter is read here in composition because the update lambda is not
    // composable and cannot read it; only whether it is set matters, since the view gets
    // nightViewColorFilter() rather than the Compose filter.
    val colorFilter = if (LocalImageColorFilter.current != null) nightViewColorFilter() else null
    // update runs on first layout and again when the values it reads change, so every view
    // property is reassigned each time.
    AndroidView(
        factory = ::ImageView,
        modifier = modifier,
        update = { imageView ->
            imageView.contentDescription = contentDescription
            imageView.scaleType = scaleType
            imageView.colorFilter = colorFilter
            if (imageView.drawable !== drawable) {
                // The identity check skips re-setting the same instance on repeated updates, while
                // start() below still runs on every update.
                imageView.setImageDrawable(drawable)
            }
            (drawable as? Animatable)?.start()
        }
    )
}

/**
 * Lays attachments out in one row; tapping an image opens it full screen, tapping any other kind
 * hands its URL to onOpenUrl. enabled gates only insert and remove, not opening.
 */
@Composable
fun AttachmentGallery(
    items: List<ComposerAttachment>,
    onInsert: (ComposerAttachment) -> Unit,
    onRemove: (ComposerAttachment) -> Unit,
    onOpenUrl: (String) -> Unit,
    enabled: Boolean = true
) {
    // Image shown in the dialog, or null for no dialog; kept with remember, so it resets if the
    // gallery leaves composition.
    var selected by remember { mutableStateOf<ComposerAttachment?>(null) }
    // Exactly one item fills the width without scrolling; any other count scrolls with 164 dp
    // cards. With 3 items each card is 164 dp wide; with 1 the card is full width and isSingle
    // makes an image 160 dp tall.
    val scrollable = items.size != 1
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (scrollable) Modifier.horizontalScroll(rememberScrollState()) else Modifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        items.forEach { attachment ->
            AttachmentThumbnail(
                attachment = attachment,
                modifier = if (scrollable) Modifier.width(164.dp) else Modifier.fillMaxWidth(),
                isSingle = !scrollable,
                enabled = enabled,
                onClick = {
                    if (attachment.isImage) selected = attachment else onOpenUrl(attachment.url)
                },
                onInsert = { onInsert(attachment) },
                onRemove = { onRemove(attachment) }
            )
        }
    }
    // Removing from the dialog clears the selection first, so the dialog is not left showing an
    // attachment the caller is about to drop.
    selected?.let { attachment ->
        FullScreenAttachment(
            attachment = attachment,
            enabled = enabled,
            onDismiss = { selected = null },
            onRemove = {
                selected = null
                onRemove(attachment)
            }
        )
    }
}

/**
 * Card with a tappable preview area above a row holding the name and the insert and remove
 * buttons.
 */
@Composable
private fun AttachmentThumbnail(
    attachment: ComposerAttachment,
    modifier: Modifier,
    isSingle: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    onInsert: () -> Unit,
    onRemove: () -> Unit
) {
    val previewUri = attachment.previewUri
    // Only images marked as GIF by MIME type or URL get the animated loader; everything else gets
    // a fixed NotAnimated state so the when below falls through to the bitmap path.
    val animatedPicture = if (
        attachment.isImage && isAnimatedGif(previewUri ?: attachment.url, attachment.contentType)
    ) {
        rememberAnimatedPictureLoadState(previewUri ?: attachment.url)
    } else {
        remember { mutableStateOf(AnimatedPictureLoadState.NotAnimated) }
    }
    // Non-images never load anything; a constant Error state makes them show the generic file
    // icon.
    val picture = if (attachment.isImage)
        rememberPictureLoadState(previewUri ?: attachment.url)
    else
        remember { mutableStateOf(PictureLoadState.Error) }
    Card(modifier = modifier) {
        Column {
            // 160 dp only for a lone image; a card in a scrolling row, or a non-image, uses 104
            // dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (isSingle && attachment.isImage) 160.dp else 104.dp)
                    .clickable(onClick = onClick),
                contentAlignment = Alignment.Center
            ) {
                // The animated state wins when Loaded or Loading; any other value defers to the
                // bitmap state, so a GIF without an animated drawable can still show its still
                // bitmap.
                when (val animated = animatedPicture.value) {
                    is AnimatedPictureLoadState.Loaded -> AnimatedDrawableImage(
                        drawable = animated.drawable,
                        contentDescription = "Open ${attachment.displayName} full screen",
                        modifier = Modifier.fillMaxSize(),
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    )
                    // While the animated load is pending the spinner shows even if the bitmap is
                    // already decoded.
                    AnimatedPictureLoadState.Loading -> CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        strokeWidth = 2.dp
                    )
                    else -> when (val state = picture.value) {
                        PictureLoadState.Loading -> CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp
                        )
                        is PictureLoadState.Loaded -> Image(
                            bitmap = state.bitmap,
                            contentDescription = "Open ${attachment.displayName} full screen",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                            colorFilter = LocalImageColorFilter.current
                        )
                        // Reached for every non-image and for images whose bitmap failed; tapping
                        // still follows the same onClick.
                        PictureLoadState.Error -> Icon(
                            painter = painterResource(R.drawable.ic_attach_file),
                            contentDescription = "Open ${attachment.displayName}",
                            modifier = Modifier.size(36.dp)
                        )
                    }
                }
            }
            // Fixed 48 dp height keeps the name row the same across cards whatever the preview
            // height above it.
            Row(Modifier.fillMaxWidth().height(48.dp).padding(start = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = attachment.displayName,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall
                )
                // enabled disables these buttons but not the preview tap above.
                IconButton(onClick = onInsert, enabled = enabled) {
                    Icon(painterResource(R.drawable.ic_insert_link), "Insert ${attachment.displayName} link")
                }
                IconButton(onClick = onRemove, enabled = enabled) {
                    Icon(painterResource(R.drawable.ic_remove), "Remove ${attachment.displayName}")
                }
            }
        }
    }
}

/**
 * The gallery opens this only for images, so unlike the thumbnail it loads the bitmap without
 * checking isImage.
 */
@Composable
private fun FullScreenAttachment(
    attachment: ComposerAttachment,
    enabled: Boolean,
    onDismiss: () -> Unit,
    onRemove: () -> Unit
) {
    val previewUri = attachment.previewUri
    val animatedPicture = if (isAnimatedGif(previewUri ?: attachment.url, attachment.contentType)) {
        rememberAnimatedPictureLoadState(previewUri ?: attachment.url)
    } else {
        remember { mutableStateOf(AnimatedPictureLoadState.NotAnimated) }
    }
    val picture = rememberPictureLoadState(previewUri ?: attachment.url)
    // usePlatformDefaultWidth = false lets the black box fill the whole screen width instead of
    // the default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            when (val animated = animatedPicture.value) {
                is AnimatedPictureLoadState.Loaded -> AnimatedDrawableImage(
                    drawable = animated.drawable,
                    contentDescription = attachment.displayName,
                    modifier = Modifier.fillMaxSize().padding(16.dp),
                    scaleType = ImageView.ScaleType.FIT_CENTER
                )
                AnimatedPictureLoadState.Loading -> CircularProgressIndicator()
                else -> when (val state = picture.value) {
                    PictureLoadState.Loading -> CircularProgressIndicator()
                    is PictureLoadState.Loaded -> Image(
                        bitmap = state.bitmap,
                        contentDescription = attachment.displayName,
                        modifier = Modifier.fillMaxSize().padding(16.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = LocalImageColorFilter.current
                    )
                    // Plain text rather than an icon, since the black background is the only other
                    // content.
                    PictureLoadState.Error -> Text("Image couldn't be loaded.")
                }
            }
            // Drawn after the image so the buttons sit on top; safeDrawingPadding keeps them clear
            // of system bars and cutouts.
            Row(Modifier.align(Alignment.TopEnd).safeDrawingPadding()) {
                TextButton(onClick = onDismiss) {
                    Text("Close")
                }
                TextButton(onClick = onRemove, enabled = enabled) {
                    Text("Remove")
                }
            }
        }
    }
}

/**
 * Card for an upload in progress, with an image preview only when a local preview exists for an
 * image.
 */
@Composable
fun SelectedAttachmentCard(upload: AttachmentUploadState.Uploading) {
    val attachment = uploadingAttachment(upload)
    // previewUri!! cannot fail here: uploadingAttachment returns non-null only when
    // upload.previewUri is set and copies it into previewUri.
    val picture = if (attachment != null && attachment.isImage) {
        rememberPictureLoadState(attachment.previewUri!!)
    } else {
        remember { mutableStateOf(PictureLoadState.Error) }
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column {
            // Without a preview or for a non-image the tall image box is skipped and the row below
            // shows a file icon instead.
            if (attachment?.isImage == true) {
                Box(Modifier.fillMaxWidth().height(140.dp), contentAlignment = Alignment.Center) {
                    when (val state = picture.value) {
                        PictureLoadState.Loading -> CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            strokeWidth = 2.dp
                        )
                        is PictureLoadState.Loaded -> Image(
                            bitmap = state.bitmap,
                            contentDescription = "Selected ${upload.displayName}",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                            colorFilter = LocalImageColorFilter.current
                        )
                        PictureLoadState.Error -> Icon(
                            painter = painterResource(R.drawable.ic_attach_file),
                            contentDescription = null,
                            modifier = Modifier.size(36.dp)
                        )
                    }
                }
            }
            Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                if (attachment?.isImage != true) {
                    Icon(
                        painter = painterResource(R.drawable.ic_attach_file),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp)
                    )
                    Spacer(Modifier.width(12.dp))
                }
                Column(Modifier.weight(1f)) {
                    Text(upload.displayName, maxLines = 1)
                    // A null percent means no progress yet; percent 42 reads "Uploading… 42%".
                    Text(
                        upload.percent?.let { "Uploading… $it%" }
                            ?: "Preparing upload…",
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Tapping the card opens the link; the Load preview button sends the same URL to onLoad, and as
 * the inner clickable it takes its own taps so they do not also trigger onOpen.
 */
@Composable
fun LinkPreviewCard(
    preview: LinkPreview,
    onLoad: (String) -> Unit,
    onOpen: (String) -> Unit
) {
    val image = rememberProfilePicture(preview.image)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onOpen(preview.url) }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Nothing is drawn until the image state holds a bitmap, so the text column fills the
            // card in the meantime.
            image.value?.let {
                Image(
                    bitmap = it,
                    contentDescription = null,
                    modifier = Modifier.size(96.dp),
                    contentScale = ContentScale.Crop,
                    colorFilter = LocalImageColorFilter.current
                )
            }
            Column(Modifier.padding(12.dp).weight(1f)) {
                Text(preview.title, maxLines = 2)
                preview.description?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2)
                }
                // An empty or whitespace-only host falls back to the full URL.
                Text(preview.host.ifBlank { preview.url }, style = MaterialTheme.typography.labelSmall, maxLines = 1)
                TextButton(onClick = { onLoad(preview.url) }) {
                    Text("Load preview")
                }
            }
        }
    }
}

// An upload only has an attachment to show once a local preview exists.
fun uploadingAttachment(upload: AttachmentUploadState.Uploading): ComposerAttachment? {
    // The local preview serves as both url and previewUri, so thumbnails and taps use the local
    // copy while uploading.
    val previewUri = upload.previewUri
    if (previewUri != null) {
        return ComposerAttachment(
            url = previewUri,
            displayName = upload.displayName,
            contentType = upload.contentType,
            previewUri = previewUri
        )
    }
    return null
}

/**
 * Either test alone is enough. The MIME check ignores parameters after ';', surrounding spaces and
 * case, so "image/GIF; x=1" matches. The URL check drops the query and fragment first and is
 * case-sensitive, so "a.gif?s=2" matches but "a.GIF" does not; a null MIME type leaves only the
 * URL test.
 */
fun isAnimatedGif(url: String, mimeType: String?): Boolean =
    mimeType?.substringBefore(';')?.trim()?.equals("image/gif", ignoreCase = true) == true ||
        url.substringBefore('?').substringBefore('#').endsWith(".gif")
