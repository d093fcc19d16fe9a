/*
 * Turns a set of no-argument static suppliers into Function0 instances: the constructor stores
 * only an integer kind, and invoke dispatches through a switch with explicit cases 0 to 28 plus a
 * default, returning the chosen supplier's result unchanged. Nothing is cached here, so every
 * invoke calls its supplier again. The targets come from unrelated parts of the program, so one
 * instance per kind is needed wherever a supplier is expected.
 */
package unnamed;

import androidx.activity.compose.LocalActivityResultRegistryOwner;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.ModalBottomSheet_androidKt;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.lifecycle.compose.LocalLifecycleOwnerKt;
import androidx.savedstate.compose.LocalSavedStateRegistryOwnerKt;

import app.postr.PostrScreenKt;
import app.postr.NightThemeKt;

import com.vitorpamplona.quartz.buzz.managedAgents.ManagedAgentContent;
import com.vitorpamplona.quartz.concord.cord04Roles.MetadataEntity;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.KeyInfoSet;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.namecoin.NamecoinBackend;
import com.vitorpamplona.quartz.nip05DnsIdentifiers.namecoin.NamecoinNameResolver;
import com.vitorpamplona.quartz.nip11RelayInfo.Nip11RelayInformation;
import com.vitorpamplona.quartz.nip15Marketplace.marketplace.MarketplaceData;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.KeysResponseDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.KeysetDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.KeysetListResponseDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.MeltBolt11RequestDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.MeltBolt11ResponseDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.MintBolt11RequestDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.MintBolt11ResponseDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.MintInfoDto;

import kotlin.jvm.functions.Function0;

public final class StaticSupplierRouter implements Function0 {
    // Selects which static supplier is invoked.
    public final int kind;

    /**
     * No range check is done; any kind outside 0 to 28, negatives included, falls to the default
     * branch.
     */
    public StaticSupplierRouter(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Callers pick a target only by this number, so inserting or renumbering a case
                // changes what existing callers receive.
                return KeyInfoSet.a();
            case 1:
                return KeyInfoSet.b();
            case 2:
                return KeysResponseDto.a();
            case 3:
                return KeysetDto.a();
            case 4:
                return KeysetListResponseDto.a();
            case 5:
                return LocalActivityResultRegistryOwner.a();
            case 6:
                return LocalLifecycleOwnerKt.a();
            case 7:
                return LocalRetainedValuesStoreKt.a();
            case 8:
                return LocalSavedStateRegistryOwnerKt.a();
            case 9:
                // Kinds 9, 10 and 11 each call their state function anew on every invoke, so two
                // invokes of the same instance make two separate calls.
                return PostrScreenKt.createPendingSignerState();
            case 10:
                return PostrScreenKt.createPendingPubkeyState();
            case 11:
                return PostrScreenKt.createLoginAttemptState();
            case 12:
                return ManagedAgentContent.a();
            case 13:
                return ManagedAgentContent.c();
            case 14:
                return MarketplaceData.a();
            case 15:
                return MaterialThemeKt.d();
            case 16:
                return MaterialThemeKt.b();
            case 17:
                return MeltBolt11RequestDto.a();
            case 18:
                return MeltBolt11RequestDto.b();
            case 19:
                return MeltBolt11ResponseDto.a();
            case 20:
                return MetadataEntity.a();
            case 21:
                return MintBolt11RequestDto.a();
            case 22:
                return MintBolt11ResponseDto.a();
            case 23:
                return MintInfoDto.a();
            case 24:
                return ModalBottomSheet_androidKt.a();
            case 25:
                return NamecoinBackend.a();
            case 26:
                return NamecoinNameResolver.a();
            case 27:
                return NightThemeKt.defaultImageColorFilter();
            case 28:
                return Nip11RelayInformation.e();
            // Handles kind 29 and every other unmatched value, for example 30 or -1, so a wrong
            // kind from a caller yields this result instead of an error.
            default:
                return Nip11RelayInformation.b();
        }
    }
}
