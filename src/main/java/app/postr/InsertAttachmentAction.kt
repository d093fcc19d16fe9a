package app.postr

/** Inserts the given attachment into the composer. */
internal class InsertAttachmentAction(private val viewModel: PostrViewModel) :
    (ComposerAttachment) -> Unit {
    /**
     * The attachment is passed through unchanged, with no checks in this class.
     */
    override fun invoke(attachment: ComposerAttachment) = viewModel.insertAttachment(attachment)
}
