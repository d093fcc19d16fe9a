/*
 * Stores one account's unsent post with its attachments and mentions; a draft created without an
 * id gets a random UUID.
 */
package app.postr

import java.util.UUID

data class LocalDraft(
    val accountPubkey: String,
    val text: String,
    val attachments: List<ComposerAttachment> = emptyList(),
    val updatedAt: Long,
    val schemaVersion: Int = 2,
    val selectedMentions: List<SelectedMention> = emptyList(),
    val signingCreatedAt: Long? = null,
    val draftId: String = UUID.randomUUID().toString(),
    val revision: Long = 0
)
