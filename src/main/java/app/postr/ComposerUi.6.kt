package app.postr

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

/**
 * Only Publishing leaves the draft editable; Posted and Signing lock it. Only states outside these
 * three allow clearing and full opacity.
 */
internal fun composerPresentation(state: UiState): ComposerPresentation =
    when (state) {
        is UiState.Publishing -> ComposerPresentation(alpha = 0.35f, clearable = false, draftEditable = true)
        is UiState.Posted -> ComposerPresentation(alpha = 0.35f, clearable = false, draftEditable = false, status = "Posted")
        is UiState.Signing -> ComposerPresentation(alpha = 0.55f, clearable = false, draftEditable = false)
        else -> ComposerPresentation(alpha = 1f, clearable = true, draftEditable = false)
    }

/**
 * Any result not listed gets the generic message.
 */
internal fun errorText(result: SendResult): String = when (result) {
    SendResult.SignerCancelled -> "Signing was canceled. Your draft is ready to retry."
    SendResult.SignerUnavailable -> "Amber isn't connected. Reconnect and approve signing permissions."
    SendResult.Rejected -> "Relays rejected the post."
    SendResult.NoteTooLarge -> "This post is too long after expanding mentions. Shorten it and try again."
    SendResult.MalformedSignerResponse -> "Amber returned an invalid signing response. Your draft is ready to retry."
    SendResult.DictationConfirmationExpired -> "Your draft, account, or attachments changed. Review the post and confirm again."
    else -> "Couldn't send the post."
}

/**
 * Whitespace-only text with no attachments counts as empty, so no discard prompt.
 */
internal fun shouldShowDiscardDraft(text: String, attachments: List<ComposerAttachment>): Boolean =
    text.isNotBlank() || attachments.isNotEmpty()

internal fun styledMentionText(
    text: String,
    mentions: List<SelectedMention>,
    foreground: Color,
    mentionColor: Color,
): AnnotatedString {
    return buildAnnotatedString {
        // Bounds are checked before substring so stale offsets left by later edits are skipped
        // instead of throwing; empty or reversed ranges are skipped too.
        append(text)
        // Only style mentions whose range still matches their display text
        mentions
            .filter { mention ->
                mention.start >= 0 && mention.end <= text.length && mention.start < mention.end &&
                    text.substring(mention.start, mention.end) == mention.display
            }
            .forEach { mention ->
                addStyle(SpanStyle(color = foreground, fontWeight = FontWeight.SemiBold, background = mentionColor), mention.start, mention.end)
            }
    }
}
