/*
 * Three states of a picture load: loading, a bitmap, or an error.
 */
package app.postr

import androidx.compose.ui.graphics.ImageBitmap

sealed interface PictureLoadState {
    data object Loading : PictureLoadState
    data class Loaded(val bitmap: ImageBitmap) : PictureLoadState
    data object Error : PictureLoadState
}
