package app.postr

/** Loads the preview for the given URL. */
internal class LoadPreviewAction(private val viewModel: PostrViewModel) : (String) -> Unit {
    /**
     * The URL is forwarded as given, without trimming or validation here.
     */
    override fun invoke(url: String) = viewModel.loadPreview(url)
}
