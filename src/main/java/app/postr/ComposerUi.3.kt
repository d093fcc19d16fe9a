package app.postr

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun DictationControl(
    visible: Boolean,
    activeDraftId: String?,
    onDictationChange: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // When not visible, the button is still laid out but disabled.
        IconButton(
            onClick = onDictationChange,
            modifier = Modifier.size(48.dp),
            enabled = visible
        ) {
            // The label reads "Stop" only while activeDraftId is non-null, the same condition that
            // shows the id below.
            Icon(
                painterResource(R.drawable.ic_mic),
                contentDescription = if (activeDraftId == null) "Start dictation" else "Stop dictation"
            )
        }
        if (activeDraftId != null) {
            Text(
                text = activeDraftId,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
fun DictationInlineActions(
    state: DictationState,
    onDraft: () -> Unit,
    onDone: () -> Unit,
    onDiscard: () -> Unit
) {
    // The second and third actions are only available while dictation is running or under review.
    val active = state is DictationState.Listening || state is DictationState.Processing ||
        state is DictationState.Review
    Column(modifier = Modifier.fillMaxWidth()) {
        val isReview = state is DictationState.Review
        // Review and Completing show the transcript, and other states use dictationStatusText. A
        // blank result becomes null, so no empty status line takes up space.
        val statusText = when (state) {
            is DictationState.Review -> state.transcript
            is DictationState.Completing -> state.transcript
            else -> dictationStatusText(state)
        }?.takeUnless { it.isBlank() }
        if (statusText != null) {
            Text(
                text = statusText,
                modifier = Modifier.padding(bottom = 6.dp),
                maxLines = if (!isReview && state !is DictationState.Completing) 1 else 3,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Draft stays enabled in every state, unlike Done and Discard.
            OutlinedButton(
                onClick = onDraft,
                modifier = Modifier.weight(1f)
            ) { Text("Draft") }
            OutlinedButton(
                onClick = onDone,
                modifier = Modifier.weight(1f),
                enabled = active
            ) { Text("Done") }
            Button(
                onClick = onDiscard,
                modifier = Modifier.weight(1f),
                enabled = active
            ) { Text("Discard") }
        }
    }
}

@Composable
fun IncomingDraftConflictDialog(
    conflict: IncomingDraft?,
    state: UiState,
    onDismiss: () -> Unit,
    onChoice: (DraftConflictChoice) -> Unit
) {
    // Nothing is shown unless an incoming draft exists and canSnapshotEditableDraft allows it for
    // the current state. Dismissing calls onDismiss and reports no DraftConflictChoice.
    if (conflict != null && canSnapshotEditableDraft(state)) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = { onChoice(DraftConflictChoice.Review) }, content = {
                    Text("Review incoming")
                })
            },
            dismissButton = {
                TextButton(onClick = { onChoice(DraftConflictChoice.KeepLocal) }, content = {
                    Text("Keep current draft")
                })
            },
            title = { Text("Incoming draft request") },
            text = { Text("A related app wants to prefill this composer. Your current draft will not be replaced unless you choose Review incoming.") }
        )
    }
}
