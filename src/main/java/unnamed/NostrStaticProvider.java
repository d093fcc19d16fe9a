/*
 * Provides one Function0 class that stands in for thirty no-argument suppliers, including the
 * app.postr OkHttp relay transport. The constructor fixes kind, and invoke switches on it on every
 * call. invoke returns the chosen supplier's result as a plain Object, so a caller must know which
 * type each kind yields and cast accordingly.
 */
package unnamed;

import androidx.compose.foundation.OverscrollConfiguration_androidKt;
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt;

import app.postr.OkHttpRelayPublishTransport;

import com.vitorpamplona.quartz.buzz.apPersonas.PersonaContent;
import com.vitorpamplona.quartz.buzz.pairing.PairingMessage;
import com.vitorpamplona.quartz.buzz.pairing.PayloadType;
import com.vitorpamplona.quartz.nip01Core.relay.server.NostrServer;
import com.vitorpamplona.quartz.nip03Timestamp.okhttp.OkHttpOtsResolverBuilder;
import com.vitorpamplona.quartz.nip11RelayInfo.Nip11RelayInformation;
import com.vitorpamplona.quartz.nip13Pow.miner.PoWMiner;
import com.vitorpamplona.quartz.nip46RemoteSigner.signer.NostrSignerRemote;
import com.vitorpamplona.quartz.nip89AppHandlers.clientTag.NostrSignerWithClientTag;
import com.vitorpamplona.quartz.nip96FileStorage.actions.PartialEvent;
import com.vitorpamplona.quartz.nip96FileStorage.info.Plan;
import com.vitorpamplona.quartz.nip98HttpAuth.Nip98AuthVerifier;

import kotlin.jvm.functions.Function0;

public final class NostrStaticProvider implements Function0 {
    // Selects which supplier invoke forwards to
    public final int kind;

    /**
     * The range is not checked. Values 0 to 28 map to explicit cases, and anything else, such as
     * 29 or -5, runs the default.
     */
    public NostrStaticProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The cases cover relay information and its fee
        // and retention parts, auth verification, the server, remote and client-tagged signers,
        // timestamp resolution, pairing, personas, file storage plans and proof of work. Two
        // Compose foundation defaults are included as well.
        switch (this.kind) {
            // Cases 0 to 4 all call Nip11RelayInformation, in the letter order c, a, f, d, g. The
            // case number cannot be derived from the suffix.
            case 0: {
                return Nip11RelayInformation.c();
            }
            case 1: {
                return Nip11RelayInformation.a();
            }
            case 2: {
                return Nip11RelayInformation.f();
            }
            case 3: {
                return Nip11RelayInformation.d();
            }
            case 4: {
                return Nip11RelayInformation.g();
            }
            case 5: {
                // Cases 5 to 9 move into the nested types. RelayInformationFees is reached as a,
                // c, b for kinds 6, 7 and 8.
                return Nip11RelayInformation.RelayInformationFee.a();
            }
            case 6: {
                return Nip11RelayInformation.RelayInformationFees.a();
            }
            case 7: {
                return Nip11RelayInformation.RelayInformationFees.c();
            }
            case 8: {
                return Nip11RelayInformation.RelayInformationFees.b();
            }
            case 9: {
                return Nip11RelayInformation.RelayInformationRetentionData.a();
            }
            case 10: {
                return Nip98AuthVerifier.a();
            }
            case 11: {
                return NostrServer.f();
            }
            case 12: {
                return NostrSignerRemote.b();
            }
            case 13: {
                return NostrSignerRemote.d();
            }
            case 14: {
                return NostrSignerWithClientTag.a();
            }
            case 15: {
                return OkHttpOtsResolverBuilder.a();
            }
            case 16: {
                // Kinds 16 and 17 are served by the app.postr transport class, one returning a
                // retry executor and the other an HTTP client. Every invoke calls the factory
                // again, so any reuse depends on the factory itself.
                return OkHttpRelayPublishTransport.newRetryExecutor();
            }
            case 17: {
                return OkHttpRelayPublishTransport.createHttpClient();
            }
            case 18: {
                // Kinds 18 and 27 are the two Compose foundation entries.
                return OverscrollConfiguration_androidKt.a();
            }
            case 19: {
                return PairingMessage.b();
            }
            case 20: {
                return PairingMessage.Payload.c();
            }
            case 21: {
                return PartialEvent.a();
            }
            case 22: {
                return PayloadType.a();
            }
            case 23: {
                return PersonaContent.a();
            }
            case 24: {
                return PersonaContent.c();
            }
            case 25: {
                return Plan.a();
            }
            case 26: {
                return Plan.b();
            }
            case 27: {
                return PlatformSelectionBehaviors_androidKt.a();
            }
            case 28: {
                // Kind 28 calls PoWMiner.a directly, while the default calls the companion's a.
                // These are two distinct targets despite sharing a letter.
                return PoWMiner.a();
            }
            // Kind 29 and all unlisted values reach here.
            default: {
                return PoWMiner.Companion.a();
            }
        }
    }
}
