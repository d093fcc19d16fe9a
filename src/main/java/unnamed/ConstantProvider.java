/*
 * Supplies values with no inputs. Each instance holds a fixed kind, and invoke calls the matching
 * static no-argument method and returns whatever it produces. Targets include the app's settings
 * UI, Compose material and text classes, Room's invalidation tracker and several classes from the
 * quartz packages. Kinds 0 to 28 each have their own target, and every other kind goes to the
 * default. The class keeps no state beyond the kind, so two instances with equal kinds behave the
 * same.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt;
import androidx.compose.foundation.text.selection.TextSelectionColorsKt;
import androidx.compose.material3.ShapesKt;
import androidx.compose.material3.SnackbarHostKt;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.TypographyKt;
import androidx.compose.ui.text.SpanStyleKt;
import androidx.room.TriggerBasedInvalidationTracker;

import app.postr.SettingsUiKt;

import com.vitorpamplona.quartz.buzz.amTurnMetrics.StopReason;
import com.vitorpamplona.quartz.buzz.cwChannelWindow.ThreadSummaryContent;
import com.vitorpamplona.quartz.buzz.stream.SystemMessagePayload;
import com.vitorpamplona.quartz.buzz.teams.TeamContent;
import com.vitorpamplona.quartz.nip15Marketplace.stall.ShippingZone;
import com.vitorpamplona.quartz.nip15Marketplace.stall.StallData;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.SwapRequestDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.SwapResponseDto;
import com.vitorpamplona.quartz.nip60Cashu.token.TokenContentJson;
import com.vitorpamplona.quartz.nip60Cashu.token.V3TokenEntryJson;
import com.vitorpamplona.quartz.nip60Cashu.token.V3TokenJson;
import com.vitorpamplona.quartz.nip60Cashu.token.V4T;
import com.vitorpamplona.quartz.nipBCOnchainZaps.psbt.TaprootSigHash;
import com.vitorpamplona.quartz.nipBCOnchainZaps.taproot.TaprootAddress;

import kotlin.jvm.functions.Function0;

public final class ConstantProvider implements Function0 {
    // Selects which provider the call is forwarded to.
    public final int kind;

    /**
     * Any int is accepted. A value outside 0 to 28 does not fail; it reaches the default branch.
     */
    public ConstantProvider(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // No argument reaches the target, so the result depends only on the kind and on the target
        // method itself.
        switch (this.kind) {
            case 0: {
                // Kinds 0 to 2 reach the three StatusIcon lambdas in SettingsUiKt, numbered the
                // same as the kind.
                return SettingsUiKt.StatusIcon$lambda$0();
            }
            case 1: {
                return SettingsUiKt.StatusIcon$lambda$1();
            }
            case 2: {
                return SettingsUiKt.StatusIcon$lambda$2();
            }
            case 3: {
                return ShapesKt.a();
            }
            case 4: {
                // Kinds 4 and 5 both come from ShippingZone, with kind 4 calling b and kind 5
                // calling a. Kind order does not follow member order here, and the same holds for
                // SwapRequestDto at kinds 11 and 12.
                return ShippingZone.b();
            }
            case 5: {
                return ShippingZone.a();
            }
            case 6: {
                return SnackbarHostKt.b();
            }
            case 7: {
                return SpanStyleKt.a();
            }
            case 8: {
                return StallData.a();
            }
            case 9: {
                return StopReason.a();
            }
            case 10: {
                return SurfaceKt.a();
            }
            case 11: {
                return SwapRequestDto.b();
            }
            case 12: {
                return SwapRequestDto.a();
            }
            case 13: {
                return SwapResponseDto.a();
            }
            case 14: {
                return SystemMessagePayload.a();
            }
            case 15: {
                return TaprootAddress.a();
            }
            case 16: {
                return TaprootSigHash.a();
            }
            case 17: {
                return TeamContent.a();
            }
            case 18: {
                // Kinds 18 and 19 both reach TextContextMenuProviderKt, and kinds 23 and 24 both
                // reach TokenContentJson. Each pair differs only in the member called.
                return TextContextMenuProviderKt.a();
            }
            case 19: {
                return TextContextMenuProviderKt.b();
            }
            case 20: {
                return TextKt.a();
            }
            case 21: {
                return TextSelectionColorsKt.a();
            }
            case 22: {
                return ThreadSummaryContent.b();
            }
            case 23: {
                return TokenContentJson.a();
            }
            case 24: {
                return TokenContentJson.b();
            }
            case 25: {
                return TriggerBasedInvalidationTracker.b();
            }
            case 26: {
                return TypographyKt.a();
            }
            case 27: {
                return V3TokenEntryJson.a();
            }
            case 28: {
                return V3TokenJson.a();
            }
            default: {
                // Kind 29 and every unmatched kind, such as -1 or 30, reach V4T.a.
                return V4T.a();
            }
        }
    }
}
