/*
 * Shows a relay's badge and loads and sanitizes its information document. RelayBadge reads the
 * name and icon from rememberRelayInformation. That state starts as null, so the letter badge
 * appears until loading finishes and an icon is resolved. parseRelayInformation limits the body
 * size and the field lengths, and it passes the icon through safeRelayIconUrl before the icon is
 * fetched.
 */
package app.postr

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.net.URI

/** Shows the relay's icon, or its first letter in a circle when no icon is available. */
@Composable
internal fun RelayBadge(relay: String, size: Int = 28) {
    // This is null until RelayInformationLoader returns, and also when no information is
    // available.
    val information = rememberRelayInformation(relay).value
    val icon = rememberProfilePicture("relay:$relay", information?.icon).value
    // Without a published name, the badge uses the address without its scheme.
    val name = information?.name ?: displayRelayUrl(relay)

    if (icon != null) {
        Image(
            bitmap = icon,
            contentDescription = "Relay icon for $name",
            modifier = Modifier.size(size.dp).clip(CircleShape),
            contentScale = ContentScale.Crop,
            colorFilter = LocalImageColorFilter.current
        )
    } else {
        Surface(
            modifier = Modifier.size(size.dp),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer
        ) {
            Box(contentAlignment = Alignment.Center) {
                // The first letter of the relay's name, or of its address without the scheme. "R"
                // appears only for an empty relay string.
                val fallback = name.firstOrNull()?.uppercase() ?: "R"

                Text(
                    fallback,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

internal fun displayRelayUrl(relay: String): String = relay.substringAfter("wss://").trimEnd('/')

internal fun parseRelayInformation(body: String): RelayInformation? = try {
        // Bodies over 65,536 characters are rejected unparsed.
        if (body.length > 65_536) return null
        val json = Json.parseToJsonElement(body) as? JsonObject ?: return null
        // Only JSON string values count. They are trimmed and truncated to maxLength, while
        // blanks, numbers and missing keys give null.
        fun JsonObject.text(key: String, maxLength: Int) =
            (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.trim()?.takeIf(String::isNotEmpty)?.take(maxLength)

        RelayInformation(
            name = json.text("name", 256),
            icon = safeRelayIconUrl(json.text("icon", 2048))
        )
    } catch (e: Exception) {
        // Malformed JSON or a non-object body yields null rather than an exception.
        null
    }

/**
 * Swaps the scheme of the normalized relay URL to HTTPS. The result is null when
 * normalizePublishRelay rejects the relay.
 */
internal fun relayInformationUrl(relay: String): String? =
    normalizePublishRelay(relay)?.replace("wss://", "https://")

@Composable
internal fun rememberRelayInformation(relay: String): State<RelayInformation?> = produceState<RelayInformation?>(initialValue = null, relay) {
    value = RelayInformationLoader.load(relay)
}

/**
 * A URL passes only if validPictureUrl accepts it and it has no user-info part. URLs that URI
 * cannot parse are dropped.
 */
private fun safeRelayIconUrl(value: String?): String? =
    validPictureUrl(value)?.takeIf { runCatching { URI(it).userInfo == null }.getOrDefault(false) }
