package app.postr

/** Removes the given attachment from the composer. */
internal class RemoveAttachmentAction(private val viewModel: PostrViewModel) :
    (ComposerAttachment) -> Unit {
    /**
     * Passes the attachment straight through, with no lookup or validation here.
     */
    override fun invoke(attachment: ComposerAttachment) = viewModel.removeAttachment(attachment)
}
