/*
 * Captures up to five values in generic fields and replays them, with one runtime argument, into
 * one of seven static helpers selected by caseIndex. Three typed constructors fix caseIndex to 3,
 * 4 or 5. The generic constructor takes caseIndex from the caller and is the only way to reach
 * cases 0, 1, 2 and the default. Field names are slots, not meanings: each case casts them to its
 * own types, so the stored values must match the case that runs.
 */
package unnamed;

import androidx.activity.compose.ActivityResultLauncherHolder;
import androidx.activity.compose.ActivityResultRegistryKt;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.TextFieldCursorKt;
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter;
import androidx.compose.foundation.text.input.internal.CursorAnimationState;
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.text.input.ImeOptions;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TextFieldValue;

import app.postr.ComposerUiKt;
import app.postr.DictationController;
import app.postr.DictationState;
import app.postr.ExternalTextArbiter;
import app.postr.FeedbackPermissionStore;
import app.postr.PostrScreenKt;
import app.postr.PostrViewModel;

import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip39ExtIdentities.ExternalIdentitiesEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeDispatcher implements Function1 {
    /**
     * Values 0 to 5 select named branches; any other value, such as 6 or a negative number,
     * reaches the cursor-drawing default.
     */
    public final int caseIndex;
    /**
     * Each slot holds a different type depending on caseIndex; see each branch for the cast
     * applied.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Feedback form, caseIndex 4: the store and the four State values reach
     * handleAmberFeedbackResult in the constructor's parameter order.
     */
    public ComposeDispatcher(FeedbackPermissionStore store, MutableState secondState, State thirdState, MutableState fourthState, MutableState fifthState) {
        caseIndex = 4;
        this.first = store;
        this.second = secondState;
        this.third = thirdState;
        this.fourth = fourthState;
        this.fifth = fifthState;
    }

    /**
     * Dictation form, caseIndex 5: the callback lands in fourth and the two States in third and
     * fifth, which is the order case 5 reads them back in.
     */
    public ComposeDispatcher(PostrViewModel viewModel, DictationController controller, Function1 callback, State thirdState, State fifthState) {
        caseIndex = 5;
        this.first = viewModel;
        this.second = controller;
        this.fourth = callback;
        this.third = thirdState;
        this.fifth = fifthState;
    }

    /**
     * Identity form, caseIndex 3: the texts are stored out of parameter order, but case 3 reads
     * fourth, second, fifth, so the helper still gets fourthText, secondText, fifthText in that
     * order.
     */
    public ComposeDispatcher(ExternalIdentitiesEvent event, String fourthText, String secondText, String fifthText, Function1 callback) {
        caseIndex = 3;
        this.first = event;
        this.fourth = fourthText;
        this.second = secondText;
        this.fifth = fifthText;
        this.third = callback;
    }

    /**
     * Generic form: parameters are stored by slot name, not by position. A caller who lists values
     * in field order, first to fifth, would swap third and fourth.
     */
    public ComposeDispatcher(Object first, Object second, Object fourth, Object fifth, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.third = third;
    }

@Override
public final Object invoke(Object argument) {
    switch (this.caseIndex) {
        // Needs the launcher holder in first, the registry in second, a State in third, the String
        // key in fourth and the contract in fifth; the DisposableEffectScope arrives as the
        // argument.
        case 0: {
            ActivityResultRegistry registry = (ActivityResultRegistry) this.second;
            String key = (String) this.fourth;
            ActivityResultContract contract = (ActivityResultContract) this.fifth;
            State currentActivityResultLauncher = (State) this.third;
            DisposableEffectScope effectScope = (DisposableEffectScope) argument;
            ActivityResultLauncherHolder keyedLauncher = (ActivityResultLauncherHolder) this.first;
            return ActivityResultRegistryKt.b(keyedLauncher, registry, key, contract, currentActivityResultLauncher, effectScope);
        }
        // The LegacyTextInputMethodRequest arrives at call time. The text value, adapter,
        // ImeOptions and two Function1 callbacks must already be stored in first, second, fourth,
        // fifth and third.
        case 1: {
            AndroidLegacyPlatformTextInputServiceAdapter adapter = (AndroidLegacyPlatformTextInputServiceAdapter) this.second;
            TextFieldValue value = (TextFieldValue) this.first;
            return AndroidLegacyPlatformTextInputServiceAdapter.a(value,
                    adapter,
                    (ImeOptions) this.fourth,
                    (Function1) this.fifth,
                    (Function1) this.third,
                    (LegacyTextInputMethodRequest) argument);
        }
        // Runs on each new TextFieldValue and forwards it, along with the arbiter, the submit and
        // input callbacks and two MutableStates, to atomicMentionTextChanged.
        case 2: {
            ExternalTextArbiter arbiter = (ExternalTextArbiter) this.first;
            Function2 trySubmitAction = (Function2) this.second;
            Function1 processInputEvent = (Function1) this.fourth;
            MutableState noteSnapshot = (MutableState) this.fifth;
            MutableState composerAutofillReleaseNoteId = (MutableState) this.third;
            return ComposerUiKt.atomicMentionTextChanged(arbiter, trySubmitAction, processInputEvent, noteSnapshot, composerAutofillReleaseNoteId, (TextFieldValue) argument);
        }
        case 3: {
            return ExternalIdentitiesEvent.Companion.a((ExternalIdentitiesEvent) this.first,
                    (String) this.fourth,
                    (String) this.second,
                    (String) this.fifth,
                    (Function1) this.third,
                    (TagArrayBuilder) argument);
        }
        // The argument is the ActivityResult delivered to the launcher's callback.
        case 4:
            return PostrScreenKt.handleAmberFeedbackResult((FeedbackPermissionStore)this.first,
                    (MutableState)this.second, (State)this.third,
                    (MutableState)this.fourth, (MutableState)this.fifth,
                    (ActivityResult)argument);
        // The argument must be a DictationState.Completing; any other type throws
        // ClassCastException.
        case 5:
            return PostrScreenKt.applyDictationCompletion((PostrViewModel)this.first,
                    (DictationController)this.second,
                    (Function1)this.fourth,
                    (State)this.third,
                    (State)this.fifth,
                    (DictationState.Completing)argument);
        // The ContentDrawScope arrives at call time; the animation state, offset mapping, value,
        // field state and brush are fixed at construction.
        default:
            return TextFieldCursorKt.a((CursorAnimationState)this.first, (OffsetMapping)this.second, (TextFieldValue)this.fourth, (LegacyTextFieldState)this.fifth, (Brush)this.third, (ContentDrawScope)argument);
    }
}
}
