/*
 * Acts as one Function0 that can stand in for any of thirty no-argument suppliers. These come from
 * Nostr protocol types, podcast metadata, Cashu mint DTOs, Compose runtime and material helpers,
 * and the app.postr send and settings code. kind is fixed in the constructor and picks the
 * supplier, and invoke returns that supplier's result directly. invoke keeps nothing between
 * calls, so each call runs the chosen supplier again.
 */
package unnamed;

import androidx.compose.foundation.text.selection.SelectionRegistrarKt;
import androidx.compose.material3.RippleKt;
import androidx.compose.runtime.saveable.SaveableStateRegistryKt;

import app.postr.SendLogicKt;
import app.postr.SettingsUiKt;

import com.vitorpamplona.quartz.buzz.erReminders.ReminderTarget;
import com.vitorpamplona.quartz.buzz.managedAgents.RespondTo;
import com.vitorpamplona.quartz.buzz.plPushLease.PushLeaseDescriptor;
import com.vitorpamplona.quartz.buzz.plPushLease.PushSubscription;
import com.vitorpamplona.quartz.buzz.rsReadState.ReadStateContent;
import com.vitorpamplona.quartz.buzz.stream.sidecars.PresenceSnapshotPayload;
import com.vitorpamplona.quartz.nip01Core.relay.server.policies.RejectFutureEventsPolicy;
import com.vitorpamplona.quartz.nip13Pow.miner.PoWMiner;
import com.vitorpamplona.quartz.nip13Pow.signer.PoWNostrSigner;
import com.vitorpamplona.quartz.nip15Marketplace.product.ProductData;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.RestoreRequestDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.RestoreResponseDto;
import com.vitorpamplona.quartz.nip96FileStorage.info.ServerInfo;
import com.vitorpamplona.quartz.nipXXPodcasting20.metadata.Podcasting20PodcastMetadata;
import com.vitorpamplona.quartz.podcasts.PodcastChapters;
import com.vitorpamplona.quartz.podcasts.PodcastValue;

import kotlin.jvm.functions.Function0;

public final class MiscStaticProvider implements Function0 {
    // Selects which supplier invoke forwards to
    public final int kind;

    /**
     * Any int is accepted. Values outside 0 to 28 select the default branch rather than raising an
     * error.
     */
    public MiscStaticProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Several classes supply more than one entry, and the letter suffixes do not follow case
        // order. For example, ProductData goes c, a, b for kinds 8 to 10, and ServerInfo goes b,
        // c, a for kinds 24 to 26. Map each kind to its exact call when editing.
        switch (this.kind) {
            case 0: {
                // Kind 0 uses the PoWMiner companion's b. NostrStaticProvider reaches different
                // PoWMiner functions, so the two providers do not yield the same thing for the
                // same kind.
                return PoWMiner.Companion.b();
            }
            case 1: {
                return PoWNostrSigner.a();
            }
            case 2: {
                return PodcastChapters.a();
            }
            case 3: {
                return PodcastValue.a();
            }
            case 4: {
                return Podcasting20PodcastMetadata.Content.a();
            }
            case 5: {
                return Podcasting20PodcastMetadata.Content.b();
            }
            case 6: {
                return Podcasting20PodcastMetadata.Content.c();
            }
            case 7: {
                return PresenceSnapshotPayload.b();
            }
            case 8: {
                return ProductData.c();
            }
            case 9: {
                return ProductData.a();
            }
            case 10: {
                return ProductData.b();
            }
            case 11: {
                return PushLeaseDescriptor.a();
            }
            case 12: {
                return PushSubscription.a();
            }
            case 13: {
                return ReadStateContent.a();
            }
            case 14: {
                return RejectFutureEventsPolicy.a();
            }
            case 15: {
                return ReminderTarget.a();
            }
            case 16: {
                return RespondTo.a();
            }
            case 17: {
                return RestoreRequestDto.a();
            }
            case 18: {
                return RestoreResponseDto.a();
            }
            case 19: {
                return RestoreResponseDto.b();
            }
            case 20: {
                return RippleKt.a();
            }
            case 21: {
                return SaveableStateRegistryKt.a();
            }
            case 22: {
                // This is the only case whose call result is not passed back.
                // SelectionRegistrarKt.a is called, and invoke then yields null, so a caller of
                // kind 22 always receives null.
                SelectionRegistrarKt.a();
                return null;
            }
            case 23: {
                // Kinds 23, 27, 28 and the default come from the app.postr package rather than a
                // library.
                return SendLogicKt.emptyPublishingCallback();
            }
            case 24: {
                return ServerInfo.b();
            }
            case 25: {
                return ServerInfo.c();
            }
            case 26: {
                return ServerInfo.a();
            }
            case 27: {
                return SettingsUiKt.doNothingFourth();
            }
            case 28: {
                return SettingsUiKt.doNothingThird();
            }
            // Kind 29 and every unlisted value, negatives included, land here.
            default: {
                return SettingsUiKt.doNothing();
            }
        }
    }
}
