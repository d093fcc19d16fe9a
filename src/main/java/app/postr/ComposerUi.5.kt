package app.postr

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp

@Composable
private fun PostedSheet(
    posted: UiState.Posted,
    publishView: RelaySettingsView,
    onDone: () -> Unit,
    onSnackbar: (String) -> Unit,
    onUrlClick: (String) -> Unit,
) {
    val context = LocalContext.current
    // Keyed on eventId alone, so a changed author or relayHint for the same event keeps the
    // earlier reference.
    val reference = remember(posted.eventId) {
        postedReference(posted.eventId, posted.author, posted.relayHint)
    }

    Column(
        Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Posted", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // Singular only for exactly 1; 0 and 2 both read "relays".
            Text(
                "verified on ${posted.relayCount} relay${if (posted.relayCount == 1) "" else "s"}",
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // postedReference can give null; then the link row and copy button are omitted and only
        // the status, diagnostics and Done remain.
        if (reference != null) {
            // The minimum height keeps the row a 48dp touch target even when the URL wraps to one
            // short line.
            Row(Modifier.fillMaxWidth().heightIn(min = 48.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    reference.url,
                    Modifier
                        .weight(1f)
                        .clickable { onUrlClick(reference.url) }
                        .padding(vertical = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                )
                // Copies the same URL that is shown, then confirms through the snackbar callback.
                IconButton(
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("njump link", reference.url))
                        onSnackbar("Link copied")
                    },
                    modifier = Modifier.semantics { contentDescription = "Copy njump link" },
                ) { Icon(Icons.Default.ContentCopy, contentDescription = null) }
            }
        }
        // Per-relay results are shown only when they belong to this event.
        publishView.latest?.takeIf { it.eventId == posted.eventId && it.diagnostics.isNotEmpty() }?.let { latest ->
            latest.diagnostics.forEach { diagnostic ->
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 1.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RelayBadge(diagnostic.relayUrl, 24)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        displayRelayUrl(diagnostic.relayUrl),
                        Modifier.weight(1f),
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                    )
                    // Exhaustive over the enum, so a new outcome will not compile until it gets a
                    // label; AMBIGUOUS is presented as "Retrying".
                    val label = when (diagnostic.outcome) {
                        PublishRelayOutcome.VERIFIED -> "Verified"
                        PublishRelayOutcome.REJECTED -> "Rejected"
                        PublishRelayOutcome.AMBIGUOUS -> "Retrying"
                    }
                    // Only VERIFIED gets the primary color; both REJECTED and AMBIGUOUS use the
                    // error color.
                    Text(
                        label,
                        style = MaterialTheme.typography.labelSmall,
                        color = if (diagnostic.outcome == PublishRelayOutcome.VERIFIED) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.error
                        },
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text("Done") }
    }
}

/**
 * Falls back from displayName to name to the first 8 characters of the pubkey; ifBlank also skips
 * whitespace-only values.
 */
private val MentionCandidate.displayLabel: String
    get() = metadata.displayName.ifBlank { metadata.name }.ifBlank { metadata.pubkey.take(8) }

@Composable
fun MentionSuggestions(
    suggestions: List<ProfileMetadata>,
    hasQuery: Boolean,
    followedPubkeys: Set<String>,
    onSelect: (ProfileMetadata) -> Unit,
) {
    // Hidden only when there is no query and nothing to suggest; a query with no matches still
    // shows the empty-state card, and suggestions without a query are still listed.
    if (!hasQuery && suggestions.isEmpty()) return
    Card(
        Modifier
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHigh),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
    ) {
        if (suggestions.isEmpty()) {
            Text(
                "No followed user starts with that name.",
                Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // Keyed on both inputs so follow flags refresh when either the suggestions or the
            // followed set change.
            val candidates = remember(suggestions, followedPubkeys) {
                suggestions.map { MentionCandidate(metadata = it, isFollowed = it.pubkey in followedPubkeys) }
            }
            Column {
                candidates.forEachIndexed { index, candidate ->
                    val metadata = candidate.metadata
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = true) {
                                // mergeDescendants makes the row one accessible item; the
                                // "Following" state is announced only for followed users, others
                                // get none.
                                if (candidate.isFollowed) stateDescription = "Following"
                            }
                            .clickable {
                                onSelect(metadata)
                            }
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(candidate.displayLabel, style = MaterialTheme.typography.bodySmall)
                            Text(
                                "npub ${metadata.npub.take(18)}",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                            )
                        }
                    }
                    // Dividers go between rows, never after the last one.
                    if (index != candidates.lastIndex) HorizontalDivider(Modifier.padding(horizontal = 16.dp))
                }
            }
        }
    }
}
