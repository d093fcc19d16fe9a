/*
 * A Function0 with no captured data, where variant alone picks one of thirty parameterless static
 * calls, cases 0 to 28 plus a default. invoke() returns that call's result each time, with no
 * caching. Cases are ordered alphabetically by target class name, so the eight ComposerUiKt calls
 * sit together from 22 on, with composerDismissAction as the default.
 */
package unnamed;

import androidx.activity.compose.ActivityResultRegistryKt;
import androidx.activity.result.ActivityResultRegistry;
import androidx.compose.foundation.text.AutofillHighlightKt;
import androidx.compose.foundation.text.BasicText_androidKt;
import androidx.compose.material3.AlertDialogKt;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt;

import app.postr.ComposerUiKt;

import com.vitorpamplona.quartz.buzz.agentProfiles.AgentProfileContent;
import com.vitorpamplona.quartz.concord.cord05Invites.CommunityInvite;
import com.vitorpamplona.quartz.nip06KeyDerivation.Bip39Mnemonics;
import com.vitorpamplona.quartz.nip15Marketplace.auction.AuctionData;
import com.vitorpamplona.quartz.nip28PublicChat.base.ChannelData;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.CheckStateRequestDto;
import com.vitorpamplona.quartz.nip60Cashu.mintApi.CheckStateResponseDto;
import com.vitorpamplona.quartz.nipB7Blossom.BlossomUploadResult;
import com.vitorpamplona.quartz.nipBCOnchainZaps.chain.CachingOnchainBackend;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

public final class NoArgDispatchFunction implements Function0 {
  // Selects which call invoke() makes.
  public final int variant;

  /**
   * Instances with the same variant behave the same, and the value is not range-checked.
   */
  public NoArgDispatchFunction(int i) {
    this.variant = i;
  }

  @Override // kotlin.jvm.functions.Function0
  public final Object invoke() {
    switch (this.variant) {
      case 0:
        return AccessibilityServiceStateProvider_androidKt.d();
      case 1:
        // Variants 1 and 2 reach ActivityResultRegistry and ActivityResultRegistryKt, two
        // different classes despite the shared prefix.
        return ActivityResultRegistry.a();
      case 2:
        return ActivityResultRegistryKt.c();
      case 3:
        return AgentProfileContent.b();
      case 4:
        return AgentProfileContent.c();
      case 5:
        return AlertDialogKt.a();
      case 6:
        // Variants 6, 7 and 8 call AuctionData in c, a, b order, so the number does not follow the
        // method letter.
        return AuctionData.c();
      case 7:
        return AuctionData.a();
      case 8:
        return AuctionData.b();
      case 9:
        return AutofillHighlightKt.a();
      case 10:
        return BasicText_androidKt.b();
      case 11:
        return Bip39Mnemonics.a();
      case 12:
        return BlossomUploadResult.a();
      case 13:
        return CachingOnchainBackend.a();
      case 14:
        return ChannelData.a();
      case 15:
        return CharDirectionality.a();
      case 16:
        return CheckStateRequestDto.a();
      case 17:
        return CheckStateResponseDto.a();
      case 18:
        // Likewise, 18 calls ColorSchemeKt.b and 19 calls ColorSchemeKt.a.
        return ColorSchemeKt.b();
      case 19:
        return ColorSchemeKt.a();
      case 20:
        return CommunityInvite.a();
      case 21:
        return CommunityInvite.b();
      case 22:
        return ComposerUiKt.composerBackAction();
      case 23:
        return ComposerUiKt.resetComposerState();
      case 24:
        return ComposerUiKt.clearComposerInput();
      case 25:
        return ComposerUiKt.composerResetAction();
      case 26:
        return ComposerUiKt.composerCloseAction();
      case 27:
        return ComposerUiKt.emptyAction();
      case 28:
        return ComposerUiKt.ComposeNoOp();
      default:
        // Reached by variant 29 and by any out-of-range value, negatives included, so a wrong
        // variant runs composerDismissAction instead of failing.
        return ComposerUiKt.composerDismissAction();
    }
  }
}
