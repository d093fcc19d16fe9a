package app.postr

/** Dismisses the file upload error. */
internal class DismissFileUploadErrorAction(private val viewModel: PostrViewModel) : () -> Unit {
    /**
     * Forwards with no checks. The view model handles the dismissal.
     */
    override fun invoke() = viewModel.dismissFileUploadError()
}
