/*
 * Function0 that holds one object and, each time it is invoked, casts it to the type expected by
 * the static helper kind selects and returns that helper's result. Kinds 0 to 10 each map to one
 * helper across sheet, slider, snapshot-observer, text-node, colour, TLV record, version and
 * work-continuation types. Every other value, including negatives, goes to the work-manager
 * helper.
 */
package unnamed;

import androidx.compose.foundation.text.TextDelegate;
import androidx.compose.foundation.text.TextFieldDelegate;
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuToolbarHandlerNode;
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode;
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.SliderState;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.runtime.snapshots.SnapshotStateObserver;
import androidx.window.core.Version;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import com.vitorpamplona.quartz.nipB1Bolt12Zaps.bolt12.TlvRecord;

import kotlin.jvm.functions.Function0;

/**
 * Zero-arg thunks that close over a single reference and pass it to the static
 * helper selected by kind.
 */
public final class ComponentGetterLambda implements Function0 {
  public final int kind;

  /**
   * Its runtime type must match the kind; a mismatch shows up only when invoke runs, as a
   * ClassCastException, not at construction.
   */
  public final Object target;

  public ComponentGetterLambda(final Object target, final int kind) {
    this.kind = kind;
    this.target = target;
  }

  public final Object invoke() {

    switch (kind) {
      case 0: {
        return SheetState.a((SheetState) target);
      }

      case 1: {
        return SliderState.a((SliderState) target);
      }

      case 2: {
        return SnapshotStateObserver.a((SnapshotStateObserver) target);
      }

      case 3: {
        return TextAnnotatedStringNode.c((TextAnnotatedStringNode) target);
      }

      case 4: {
        return TextContextMenuToolbarHandlerNode.a((TextContextMenuToolbarHandlerNode) target);
      }

      case 5: {
        return TextFieldColors.a((TextFieldColors) target);
      }

      // The cast here is to TextDelegate, the parameter type of the companion helper, not to
      // TextFieldDelegate itself.
      case 6: {
        return TextFieldDelegate.Companion.b((TextDelegate) target);
      }

      case 7: {
        return TextStringSimpleNode.b((TextStringSimpleNode) target);
      }

      case 8: {
        return TlvRecord.a((TlvRecord) target);
      }

      case 9: {
        return Version.a((Version) target);
      }

      case 10: {
        return WorkContinuationImpl.a((WorkContinuationImpl) target);
      }

      // Kind 11 and any other unlisted value land here.
      default: {
        return WorkManagerImpl.a((WorkManagerImpl) target);
      }

    }
  }
}
