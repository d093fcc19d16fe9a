package app.postr

import android.app.Application
import androidx.work.WorkManager
import com.vitorpamplona.quartz.nip01Core.core.Event
import com.vitorpamplona.quartz.nip01Core.crypto.EventHasher
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplate
import fr.acinq.secp256k1.Secp256k1
import standin.StandIns
import java.util.HexFormat

// Robolectric runs every test class in one sandbox, so what the app keeps in statics outlives a test:
// the store (one DataStore per process), AppGraph's outbox (bound to the files dir of the test that
// made it first), WorkManager (initialised once, by the first test's application) and the stand-ins.

/** The one reset every test that launches the app starts with. */
internal fun resetApp(application: Application) {
    // The previous test's publish work would go on in this one: stop it and forget it.
    WorkManager.getInstance(application).run {
        cancelAllWork().result.get()
        pruneWork().result.get()
    }
    // The next model makes a fresh outbox in this test's files dir.
    AppGraph::class.java.getDeclaredField("outboxInstance").apply { isAccessible = true }.set(AppGraph, null)
    clearStore(application)
    StandIns.reset()
}

/** [template] signed with the secret key [secretHex], as the signer app signs it. */
internal fun signed(secretHex: String, template: EventTemplate<*>): Event {
    val hex = HexFormat.of()
    val pubkey = hex.formatHex(Secp256k1.pubkeyCreate(hex.parseHex(secretHex)).copyOfRange(1, 33))
    val id = EventHasher.hashId(pubkey, template.createdAt, template.kind, template.tags, template.content)
    val sig = hex.formatHex(Secp256k1.signSchnorr(hex.parseHex(id), hex.parseHex(secretHex), null))
    return Event.create(id, pubkey, template.createdAt, template.kind, template.tags, template.content, sig)
}
