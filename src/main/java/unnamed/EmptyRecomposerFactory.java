/*
 * Implements the window recomposer factory interface without adding any members of its own.
 */
package unnamed;

import androidx.compose.ui.platform.WindowRecomposerFactory;

public final class EmptyRecomposerFactory implements WindowRecomposerFactory {}
