package app.postr

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Asks how an incoming draft should be merged with the text already in the composer. */
@Composable
fun IncomingDraftConflictDialog(
    draft: IncomingDraft,
    state: UiState,
    onDismiss: () -> Unit,
    onChoice: (DraftConflictChoice) -> Unit,
) {
    // Tapping outside the dialog or pressing back calls onDismiss and makes no choice; Append is
    // the only confirm action.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onChoice(DraftConflictChoice.APPEND) }) {
                Text("Append")
            }
        },
        dismissButton = {
            Row {
                TextButton(onClick = { onChoice(DraftConflictChoice.SNAPSHOT) }) {
                    Text("Keep snapshot")
                }
                TextButton(onClick = { onChoice(DraftConflictChoice.REPLACE) }) {
                    Text("Replace")
                }
            }
        },
    )
}

/** Profile suggestions for the mention being typed; followed profiles get a badge. */
@Composable
fun MentionSuggestions(
    results: List<ProfileMetadata>,
    searching: Boolean,
    followedKeys: Set<String>,
    onSelect: (ProfileMetadata) -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column {
            // The spinner shows only until the first results arrive; after that the list replaces
            // it, even if a search is still running.
            if (searching && results.isEmpty()) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "Searching profiles\u2026",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Only the first five results are passed on, so a followed profile ranked sixth or
            // lower is never shown, whatever order mentionCandidates gives the rest.
            mentionCandidates(results.take(5), followedKeys).forEach { candidate ->
                val profile = candidate.profile
                // Padding comes after clickable so the padded area also takes taps, and the 48dp
                // minimum height keeps each row a usable touch target.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .semantics {
                            // The row reads as one spoken label that includes the followed state,
                            // so the check badge below needs no description of its own.
                            contentDescription =
                                "Mention ${
                                    displayLabel(candidate.profile, candidate.profile.pubkey)
                                }. ${
                                    if (candidate.isFollowed) "Followed by you. " else ""
                                }Select to insert."
                        }
                        .clickable { onSelect(profile) }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 16dp badge is drawn over the bottom-end corner of the 36dp avatar.
                    Box(Modifier.size(36.dp)) {
                        ProfileBadge(profile.pubkey, profile)
                        if (candidate.isFollowed) {
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .size(16.dp),
                                shape = CircleShape,
                                color = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.onPrimary,
                                shadowElevation = 1.dp,
                            ) {
                                // Null keeps the badge silent; the row's label already says
                                // "Followed by you".
                                Icon(Icons.Filled.Check, contentDescription = null)
                            }
                        }
                    }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text(displayLabel(profile, profile.pubkey), maxLines = 1)
                        profile.nip05?.let { nip05 ->
                            Text(
                                nip05,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                    Text(
                        shortenNpub(profile.pubkey),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
