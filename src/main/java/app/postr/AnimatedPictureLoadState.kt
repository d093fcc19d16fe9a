/*
 * States of loading a possibly animated picture: loading, not animated, loaded with its drawable,
 * or failed.
 */
package app.postr

import android.graphics.drawable.Drawable

sealed interface AnimatedPictureLoadState {
    data object Loading : AnimatedPictureLoadState
    data object NotAnimated : AnimatedPictureLoadState
    data class Loaded(val drawable: Drawable) : AnimatedPictureLoadState
    data object Error : AnimatedPictureLoadState
}
