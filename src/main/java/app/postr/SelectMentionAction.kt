/*
 * Adapts the view model's mention selection into a callback that takes the chosen candidate's
 * ProfileMetadata.
 */
package app.postr

/** Selects a mention candidate. */
internal class SelectMentionAction(private val viewModel: PostrViewModel) :
    (ProfileMetadata) -> Unit {
    override fun invoke(metadata: ProfileMetadata) =
        viewModel.selectMention(metadata)
}
