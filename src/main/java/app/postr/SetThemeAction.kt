/*
 * Wraps applying ThemeSettings through the view model as a single-argument callback.
 */
package app.postr

internal class SetThemeAction(private val viewModel: PostrViewModel) :
    (ThemeSettings) -> Unit {
    override fun invoke(settings: ThemeSettings) = viewModel.setTheme(settings)
}
