package androidx.compose.ui.input.pointer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

/**
 * This [PointerInputScope] provides a set of functions to await pointer events.
 */
interface AwaitPointerEventScope : Density {
    /**
     * Suspends a pointer input block to wait for a [PointerEvent] during the given [pass]
     * [PointerEventPass].
     * Typically this function is called in a loop to handle streams of incoming [PointerEvent]s.
     *
     * A simple example of how to use this is:
     * ```
     * Modifier.pointerInput(key1) {
     *     while(true) {
     *         val event = awaitPointerEvent()
     *         // handle pointer event
     *     }
     * }
     * ```
     */
    suspend fun awaitPointerEvent(
        pass: PointerEventPass = PointerEventPass.Main
    ): PointerEvent

    /**
     * The size of the pointer input modifier area.
     */
    val size: IntSize

    /**
     * The most recent [PointerEvent].
     */
    val currentEvent: PointerEvent

    /**
     * The Android [ViewConfiguration] interface for accessing standard Android system
     * gesture values.
     */
    val viewConfiguration: ViewConfiguration

    /**
     * Suspends a pointer input block like [awaitPointerEvent] but fails after given
     * [timeMillis].
     */
    suspend fun <T> withTimeout(
        timeMillis: Long,
        block: suspend AwaitPointerEventScope.() -> T
    ): T

    /**
     * Suspends a pointer input block like [awaitPointerEvent] but returns null after given
     * [timeMillis].
     */
    suspend fun <T> withTimeoutOrNull(
        timeMillis: Long,
        block: suspend AwaitPointerEventScope.() -> T
    ): T?

    /**
     * The [extendedTouchPadding][Size] around the element within which events are still captured.
     */
    val extendedTouchPadding: Size
}
