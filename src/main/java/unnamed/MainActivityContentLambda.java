/*
 * Captures every value the main screen's composable needs and replays them as one composable
 * lambda: result launchers, the view model, dictation objects, the snackbar host and many
 * observable state holders. Compose calls invoke with the current Composer and an int, and kind
 * picks which of two screen-content functions receives the full captured set plus those two
 * arguments. The class holds no logic of its own. Values are passed by position, so the order of
 * the captured fields must match the target functions' parameter order exactly.
 */
package unnamed;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.postr.DictationController;
import app.postr.DictationState;
import app.postr.FeedbackPermissionStore;
import app.postr.PostrScreenKt;
import app.postr.PostrViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MainActivityContentLambda implements Function2 {
    /**
     * Set once at construction: 0 routes to the alternate content function, and every other value
     * routes to the default one.
     */
    public final int kind;
    public final ManagedActivityResultLauncher permissionLauncher;
    public final PostrViewModel viewModel;
    public final ManagedActivityResultLauncher galleryLauncher;
    public final ManagedActivityResultLauncher cameraLauncher;
    public final Context context;
    public final Function1 onAttachmentPicked;
    public final ManagedActivityResultLauncher fileLauncher;
    /**
     * The coroutine scope is passed on unchanged, so any work the content launches in it lives as
     * long as that scope, not as long as this lambda.
     */
    public final CoroutineScope coroutineScope;
    public final DictationState dictationState;
    public final Function0 onDictationStop;
    public final DictationController dictationController;
    public final SnackbarHostState snackbarHostState;
    /**
     * State fields are read-only snapshot holders, while the MutableState and MutableIntState
     * fields can be written through. This lambda holds references to them that it shares with
     * whoever created them.
     */
    public final State isRecording;
    public final State isProcessing;
    public final MutableState pendingText;
    public final MutableState errorMessage;
    public final State isKeyboardOpen;
    public final MutableState showSheet;
    /**
     * selectedTab, scrollOffset and maxLength hold plain ints through MutableIntState rather than
     * a boxed Integer state.
     */
    public final MutableIntState selectedTab;
    public final FeedbackPermissionStore feedbackPermissionStore;
    public final State canPost;
    public final State isUploading;
    public final State hasPermission;
    public final State relayCount;
    public final State isDarkTheme;
    public final State isOnline;
    public final State draftText;
    public final State hasMedia;
    public final State attachmentCount;
    public final State isLoggedIn;
    public final State showDialog;
    public final State uiState;
    public final MutableState pendingAction;
    public final MutableIntState scrollOffset;
    public final MutableIntState maxLength;
    public final State isEnabled;

    /**
     * kind is the last parameter but is assigned first. All other arguments, nulls included, are
     * stored as given, since nothing is checked.
     */
    public MainActivityContentLambda(ManagedActivityResultLauncher permissionLauncher, PostrViewModel viewModel, ManagedActivityResultLauncher galleryLauncher, ManagedActivityResultLauncher cameraLauncher, Context context, Function1 onAttachmentPicked, ManagedActivityResultLauncher fileLauncher, CoroutineScope coroutineScope, DictationState dictationState, Function0 onDictationStop, DictationController dictationController, SnackbarHostState snackbarHostState, State isRecording, State isProcessing, MutableState pendingText, MutableState errorMessage, State isKeyboardOpen, MutableState showSheet, MutableIntState selectedTab, FeedbackPermissionStore feedbackPermissionStore, State canPost, State isUploading, State hasPermission, State relayCount, State isDarkTheme, State isOnline, State draftText, State hasMedia, State attachmentCount, State isLoggedIn, State showDialog, State uiState, MutableState pendingAction, MutableIntState scrollOffset, MutableIntState maxLength, State isEnabled, int kind) {
        this.kind = kind;
        this.permissionLauncher = permissionLauncher;
        this.viewModel = viewModel;
        this.galleryLauncher = galleryLauncher;
        this.cameraLauncher = cameraLauncher;
        this.context = context;
        this.onAttachmentPicked = onAttachmentPicked;
        this.fileLauncher = fileLauncher;
        this.coroutineScope = coroutineScope;
        this.dictationState = dictationState;
        this.onDictationStop = onDictationStop;
        this.dictationController = dictationController;
        this.snackbarHostState = snackbarHostState;
        this.isRecording = isRecording;
        this.isProcessing = isProcessing;
        this.pendingText = pendingText;
        this.errorMessage = errorMessage;
        this.isKeyboardOpen = isKeyboardOpen;
        this.showSheet = showSheet;
        this.selectedTab = selectedTab;
        this.feedbackPermissionStore = feedbackPermissionStore;
        this.canPost = canPost;
        this.isUploading = isUploading;
        this.hasPermission = hasPermission;
        this.relayCount = relayCount;
        this.isDarkTheme = isDarkTheme;
        this.isOnline = isOnline;
        this.draftText = draftText;
        this.hasMedia = hasMedia;
        this.attachmentCount = attachmentCount;
        this.isLoggedIn = isLoggedIn;
        this.showDialog = showDialog;
        this.uiState = uiState;
        this.pendingAction = pendingAction;
        this.scrollOffset = scrollOffset;
        this.maxLength = maxLength;
        this.isEnabled = isEnabled;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // Arguments go out in field-declaration order, with the Composer and the int
                // appended last. Moving one value here without changing the target's parameters
                // would shift every later value into the wrong slot. Neighbouring values of the
                // same type, such as the many State values, would still compile.
                return PostrScreenKt.composeMainContentAlt(this.permissionLauncher, this.viewModel, this.galleryLauncher, this.cameraLauncher, this.context, this.onAttachmentPicked, this.fileLauncher, this.coroutineScope, this.dictationState, this.onDictationStop, this.dictationController, this.snackbarHostState, this.isRecording, this.isProcessing, this.pendingText, this.errorMessage, this.isKeyboardOpen, this.showSheet, this.selectedTab, this.feedbackPermissionStore, this.canPost, this.isUploading, this.hasPermission, this.relayCount, this.isDarkTheme, this.isOnline, this.draftText, this.hasMedia, this.attachmentCount, this.isLoggedIn, this.showDialog, this.uiState, this.pendingAction, this.scrollOffset, this.maxLength, this.isEnabled, (Composer) p1, ((Integer) p2).intValue());
            default:
                // Uses the same argument list as the branch above; only the function called
                // differs.
                return PostrScreenKt.composeMainContent(this.permissionLauncher, this.viewModel, this.galleryLauncher, this.cameraLauncher, this.context, this.onAttachmentPicked, this.fileLauncher, this.coroutineScope, this.dictationState, this.onDictationStop, this.dictationController, this.snackbarHostState, this.isRecording, this.isProcessing, this.pendingText, this.errorMessage, this.isKeyboardOpen, this.showSheet, this.selectedTab, this.feedbackPermissionStore, this.canPost, this.isUploading, this.hasPermission, this.relayCount, this.isDarkTheme, this.isOnline, this.draftText, this.hasMedia, this.attachmentCount, this.isLoggedIn, this.showDialog, this.uiState, this.pendingAction, this.scrollOffset, this.maxLength, this.isEnabled, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
