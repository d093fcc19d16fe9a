/*
 * Function1 that holds one captured object and, on each call, casts it and the single argument to
 * the parameter types of the helper kind selects, returning that helper's result. Kinds 0 to 28
 * each have their own branch. They span collection and map helpers, semantics and
 * disposable-effect callbacks, drawing, layout and font resolution, serialization descriptor
 * builders, and event-store, relay and signer code. Any other value, including negatives, reaches
 * the polymorphic-serializer branch. A mismatch between the captured object's type and the kind
 * shows up only at invoke time, as a ClassCastException.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.drawable.Drawable;

import androidx.collection.ObjectList;
import androidx.compose.foundation.BorderModifierNode;
import androidx.compose.foundation.gestures.DragGestureNode;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.material3.internal.ChildSemanticsNode;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.draw.CacheDrawScope;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.node.TraversableNode;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.font.FontFamilyResolverImpl;
import androidx.compose.ui.text.font.TypefaceRequest;
import androidx.datastore.core.DataStoreImpl;

import app.postr.AccountCopyPresentation;
import app.postr.AccountUiKt;
import app.postr.AttachmentUiKt;
import app.postr.ComposerUiKt;
import app.postr.MentionCandidate;

import com.github.bhlangonijr.chesslib.Board;
import com.github.bhlangonijr.chesslib.move.Move;
import com.github.bhlangonijr.chesslib.move.MoveGenerator;
import com.vitorpamplona.quartz.experimental.graperank.GrapeRankCrawler;
import com.vitorpamplona.quartz.marmot.MarmotOutboundProcessor;
import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.relay.server.backend.LiveEventStore;
import com.vitorpamplona.quartz.nip01Core.relay.server.inprocess.InProcessWebSocket;
import com.vitorpamplona.quartz.nip01Core.store.IEventStore;
import com.vitorpamplona.quartz.nip01Core.store.sqlite.DeletionRequestModule;
import com.vitorpamplona.quartz.nip46RemoteSigner.signer.NostrSignerRemote;
import com.vitorpamplona.quartz.nip55AndroidSigner.api.background.queries.LoginQuery;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.AbstractMap;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatcherMatchResult$groups$1;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt;

/**
 * Unary lambda that captures one reference and passes it, together with the
 * argument, to the static helper selected by kind.
 */
public final class MultiTargetFunction implements Function1 {
  public final int kind;

  /**
   * Typed as Object because each kind expects a different class; some branches need a concrete
   * type such as LinkedHashMap, HashMap, HashSet or a boxed Long rather than an interface.
   */
  public final Object target;

  public MultiTargetFunction(final Object target, final int kind) {
    this.kind = kind;
    this.target = target;
  }

  public final Object invoke(Object p) {

    // Both final fields are read into locals once, and each branch uses those locals.
    final int kind = this.kind;
    final Object target = this.target;
    switch (kind) {
      case 0: {
        // The argument is passed without a cast, so any element type reaches the helper.
        return AbstractCollection.a((AbstractCollection) target, p);
      }

      case 1: {
        return AbstractMap.a((AbstractMap) target, (Map.Entry) p);
      }

      case 2: {
        return AccountUiKt.describeCopyButton((AccountCopyPresentation) target, (SemanticsPropertyReceiver) p);
      }

      case 3: {
        return AndroidCursorHandle_androidKt.c((OffsetProvider) target, (SemanticsPropertyReceiver) p);
      }

      case 4: {
        // Ties the captured drawable to a disposable-effect scope; branches 5 and 6 take the same
        // scope type as their argument.
        return AttachmentUiKt.startAnimatedDrawable((Drawable) target, (DisposableEffectScope) p);
      }

      case 5: {
        return BasicTextContextMenuProviderKt.c((BasicTextContextMenuProvider) target, (DisposableEffectScope) p);
      }

      case 6: {
        return BasicTooltipKt.g((TooltipState) target, (DisposableEffectScope) p);
      }

      case 7: {
        return BorderModifierNode.b((BorderModifierNode) target, (CacheDrawScope) p);
      }

      case 8: {
        // Unlike most branches, the captured object is the semantics receiver and the argument is
        // the node.
        return ChildSemanticsNode.a((SemanticsPropertyReceiver) target, (TraversableNode) p);
      }

      case 9: {
        return ComposerUiKt.mentionCandidateSemantics((MentionCandidate) target, (SemanticsPropertyReceiver) p);
      }

      case 10: {
        // The only branch whose argument is cast to Throwable.
        return DataStoreImpl.b((DataStoreImpl) target, (Throwable) p);
      }

      case 11: {
        // The captured map must be a LinkedHashMap, and the argument is cast to a boxed Integer.
        return DeletionRequestModule.a((LinkedHashMap) target, (Integer) p);
      }

      case 12: {
        return DragGestureNode.a((DragGestureNode) target, (PointerType) p);
      }

      case 13: {
        return FlowLayoutKt.c((MutableVector) target, (Placeable.PlacementScope) p);
      }

      case 14: {
        return FontFamilyResolverImpl.b((FontFamilyResolverImpl) target, (TypefaceRequest) p);
      }

      case 15: {
        // Both the captured object and the argument go through without a cast.
        return GapComposer.e(target, p);
      }

      case 16: {
        return GrapeRankCrawler.RelayTelemetry.c((HashMap) target, (GrapeRankCrawler.RelayTelemetry.Outcome) p);
      }

      case 17: {
        return IEventStore.b((HashSet) target, (Event) p);
      }

      case 18: {
        return InProcessWebSocket.a((InProcessWebSocket) target, (String) p);
      }

      case 19: {
        // The capture is a CompletableDeferred and the argument an insert outcome from the event
        // store.
        return LiveEventStore.b((CompletableDeferred) target, (IEventStore.InsertOutcome) p);
      }

      case 20: {
        return LoginQuery.a((LoginQuery) target, (Cursor) p);
      }

      case 21: {
        // Here the capture is a boxed Long value and the argument a tag builder.
        return MarmotOutboundProcessor.a((Long) target, (TagArrayBuilder) p);
      }

      case 22: {
        return MatcherMatchResult$groups$1.b((MatcherMatchResult$groups$1) target, (Integer) p);
      }

      case 23: {
        // The captured board is paired with each move passed in.
        return MoveGenerator.a((Board) target, (Move) p);
      }

      case 24: {
        return NostrSignerRemote.h((NostrSignerRemote) target, (Event) p);
      }

      case 25: {
        return ObjectList.a((ObjectList) target, p);
      }

      case 26: {
        return ObjectSerializer.b((ObjectSerializer) target, (ClassSerialDescriptorBuilder) p);
      }

      case 27: {
        // only a null argument is accepted here; anything else is rejected
        PaddingValues explicit = (PaddingValues) target;
        Unit converted;
        // For example, invoke(null) returns the helper's result for the captured padding, while
        // any non-null argument calls the thrower and returns null only if that call returns
        // normally.
        if (p == null) {
          converted = PaddingKt.d(explicit);
        }
        else {
          UnexpectedValueThrower.throwClassCast();
          // Keeps converted definitely assigned on this path, as Java requires before the return
          // below.
          converted = null;
        }

        return converted;
      }

      case 28: {
        return PluginGeneratedSerialDescriptorKt.a((SerialDescriptor) target, (Integer) p);
      }

      // Kind 29 and every unlisted value reach this branch.
      default: {
        return PolymorphicSerializer.b((PolymorphicSerializer) target, (ClassSerialDescriptorBuilder) p);
      }

    }
  }
}
