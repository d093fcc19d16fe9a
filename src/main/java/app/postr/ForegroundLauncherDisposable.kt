/*
 * Effect cleanup that unregisters the captured intent callback from whatever signer the state
 * holds at dispose time. It does nothing when that signer is null.
 */
package app.postr

import android.content.Intent
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import com.vitorpamplona.quartz.nip55AndroidSigner.client.NostrSignerExternal

internal class ForegroundLauncherDisposable(
    private val callback: (Intent) -> Unit,
    private val signer: State<NostrSignerExternal?>,
) : DisposableEffectResult {
    override fun dispose() {
        signer.value?.unregisterForegroundLauncher(callback)
    }
}
