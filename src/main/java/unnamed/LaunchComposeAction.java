/*
 * Stores four arguments and a kind so that a no-argument callback can later pass them to one of
 * seven static functions from Compose, WorkManager or this app. Two typed constructors fix kind 3
 * and kind 5 and place their arguments in the slots those cases read. The general constructor
 * takes any objects, so their types are checked only by the casts in invoke.
 */
package unnamed;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.animation.core.Animatable;
import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.InfiniteRepeatableSpec;
import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.animation.core.InfiniteTransitionKt;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MovableContentStateReference;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.composer.gapbuffer.SlotReader;
import androidx.compose.runtime.composer.gapbuffer.changelist.ChangeList;
import androidx.work.ForegroundInfo;
import androidx.work.impl.utils.WorkForegroundUpdater;

import app.postr.PostrScreenKt;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

// Calls one of several four-argument functions, chosen by kind.
public final class LaunchComposeAction implements Function0 {
   public final int kind;
   public final Object first;
   public final Object second;
   /**
    * Declared before third; the kind 3 constructor stores its third parameter here.
    */
   public final Object fourth;
   public final Object third;

   /**
    * Stores firstState in fourth and secondState in third; case 3 passes fourth before third, so
    * the target receives them in constructor order.
    */
   public LaunchComposeAction(ManagedActivityResultLauncher launcher, State state, MutableState firstState, MutableState secondState) {
      this.kind = 3;
      this.first = launcher;
      this.second = state;
      this.fourth = firstState;
      this.third = secondState;
   }

   /**
    * Puts onDone in first and shifts the others up one slot; case 5 reads second, third, fourth
    * and then first, which restores constructor order.
    */
   public LaunchComposeAction(SheetState sheetState, CoroutineScope scope, Animatable animatable, Function0 onDone) {
      this.kind = 5;
      this.second = sheetState;
      this.third = scope;
      this.fourth = animatable;
      this.first = onDone;
   }

   /**
    * Kind comes last; the objects must match the casts of that kind's case, or invoke throws
    * ClassCastException.
    */
   public LaunchComposeAction(Object first, Object second, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      Object fourth = this.fourth;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch (kind) {
         case 0:
            return BasicTooltipKt.a((Function0)first, (TooltipState)second, (CoroutineScope)third, (MutableState)fourth);
         case 1:
            return GapComposer.f((GapComposer)first, (ChangeList)second, (SlotReader)third, (MovableContentStateReference)fourth);
         case 2:
            // The first and third arguments go through uncast, so this case accepts any objects in
            // those slots.
            return InfiniteTransitionKt.a(first, (InfiniteTransition.TransitionAnimationState)second, third, (InfiniteRepeatableSpec)fourth);
         case 3:
            return PostrScreenKt.requestPrivateFeedbackEnable((ManagedActivityResultLauncher)first, (State)second, (MutableState)fourth, (MutableState)third);
         case 4:
            return ModalBottomSheetKt.d((SheetState)first, (FiniteAnimationSpec)second, (FiniteAnimationSpec)third, (FiniteAnimationSpec)fourth);
         case 5:
            return ModalBottomSheetKt.b((SheetState)second, (CoroutineScope)third, (Animatable)fourth, (Function0)first);
         // Kind 6 and every out-of-range value land here.
         default:
            return WorkForegroundUpdater.a((WorkForegroundUpdater)first, (UUID)second, (ForegroundInfo)third, (Context)fourth);
      }
   }
}
