/*
 * Builds the app's single screen and wires it to PostrViewModel: it collects the model's flows and
 * shows a spinner while loading, the login panel while a login is needed, and otherwise the
 * Composer with all its callbacks. Activity-result launchers connect the screen to the signer app
 * (login, signing requests, private-feedback permission), the media and document pickers, the
 * microphone permission and the speech engine's own activity. Dictation runs as a loop between
 * DictationController state and the effects here: the button starts, stops or cancels by state,
 * ProviderActivityRequired launches the engine screen, and Completing applies the transcript to
 * the draft. Private-feedback reviews share a generation counter so results from superseded
 * requests are dropped.
 */
package app.postr

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalAccessibilityManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.postr.signer.Amber
import kotlinx.coroutines.launch

/**
 * Draws the launcher logo tinted by LocalImageColorFilter, then either a connecting message or an
 * issue message with a retry button, chosen by loginPanelMode.
 */
@Composable
private fun LoginPanel(
    issue: LoginIssue,
    onRetry: () -> Unit,
) {
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painterResource(R.drawable.ic_launcher_foreground),
                "Postr",
                Modifier.size(108.dp),
                colorFilter = LocalImageColorFilter.current)
            Spacer(Modifier.height(12.dp))
            // Issues without a message in the inner when still show the retry button, just without
            // explanatory text.
            when (loginPanelMode(issue)) {
                // No button is offered in this mode; the panel only waits for the login already in
                // flight.
                LoginPanelMode.OPENING_AMBER -> Text("Connecting to Amber…")
                LoginPanelMode.RETRY_AMBER -> {
                    when (issue) {
                        LoginIssue.DENIED -> "Sign-in wasn't approved."
                        LoginIssue.AMBER_MISSING -> "Amber isn't available."
                        LoginIssue.ACCOUNT_MISMATCH ->
                            "Amber's account or app identity changed."

                        LoginIssue.MALFORMED_RESPONSE ->
                            "Amber returned an invalid response."

                        else -> null
                    }?.let { Text(it) }
                    Spacer(Modifier.height(16.dp))
                    // The retry action comes from the caller, which launches the login intent
                    // again.
                    OutlinedButton(onRetry) { Text("Sign in with Amber") }
                }
            }
        }
    }
}

/** Returns to a fresh draft a while after the active account's post went out, once the screen is resumed. */
@Composable
internal fun PostedAutoResetEffect(
    state: UiState,
    activePubkey: String?,
    onReset: (String, String) -> Unit,
) {
    val accessibilityManager = LocalAccessibilityManager.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Null for every state other than Posted, which makes the effect return at once.
    val posted = state as? UiState.Posted
    // Changing the posted event, its author, the active account or the lifecycle owner restarts
    // the effect and cancels a pending delay.
    LaunchedEffect(posted?.eventId, posted?.author, activePubkey, lifecycleOwner) {
        if (posted == null) return@LaunchedEffect
        // Only a post by the currently active account resets the draft; after an account switch
        // the Posted screen stays.
        if (activePubkey != posted.author) return@LaunchedEffect
        // Lets accessibility settings lengthen the 3 second wait; without an accessibility manager
        // the wait is 3_000 ms.
        val timeoutMillis = accessibilityManager?.calculateRecommendedTimeoutMillis(
            3_000L,
            containsIcons = true,
            containsText = true,
            containsControls = true) ?: 3_000L
        // The delay restarts from zero on every resume, so leaving the screen before it ends
        // postpones the reset until a full delay passes while resumed.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            postedAutoReset(timeoutMillis, onReset, posted)
        }
    }
}

/**
 * Every piece of UI state is collected from the model's flows with collectAsStateWithLifecycle, so
 * collection pauses while the screen is below STARTED.
 */
@Composable
internal fun PostrScreen(model: PostrViewModel) {
    val context = LocalContext.current
    val state by model.state.collectAsStateWithLifecycle()
    val signer by model.signer.collectAsStateWithLifecycle()
    // Kept as a State object as well as delegated, so fetchPrivateFeedbackReview can read the
    // accounts again after it suspends.
    val accountsState = model.accounts.collectAsStateWithLifecycle()
    val accounts by accountsState
    val profiles by model.profiles.collectAsStateWithLifecycle()
    val previews by model.previews.collectAsStateWithLifecycle()
    val uploading by model.uploading.collectAsStateWithLifecycle()
    val attachmentWork by model.attachmentState.collectAsStateWithLifecycle()
    val media by model.attachments.collectAsStateWithLifecycle()
    val mentionResults by model.mentionResults.collectAsStateWithLifecycle()
    val mentionSearching by model.mentionSearching.collectAsStateWithLifecycle()
    val followedPubkeys by model.followedPubkeys.collectAsStateWithLifecycle()
    val selectedMentionRanges by model.selectedMentionRanges.collectAsStateWithLifecycle()
    val incomingConflict by model.incomingConflict.collectAsStateWithLifecycle()
    val savedDrafts by model.savedDrafts.collectAsStateWithLifecycle()
    val relayState by model.relaySettings.collectAsStateWithLifecycle()
    // resetAfterPosted receives the event id and author of the Posted state, the same pair the
    // dismiss button passes.
    PostedAutoResetEffect(state, accounts.activePubkey, model::resetAfterPosted)
    // Reported on each state change past Loading, once real content is on screen.
    LaunchedEffect(state) { if (state !is UiState.Loading) (context as? Activity)?.reportFullyDrawn() }
    // A share that reaches the running activity (MainActivity.onNewIntent sets it as the
    // activity's intent) is offered again below.
    var newIntents by remember { mutableIntStateOf(0) }
    // Keyed on context, so a new activity instance registers its own listener and the old one is
    // removed on dispose; each new intent bumps the counter, which re-runs the effect below.
    DisposableEffect(context) {
        val listener = Consumer<Intent> { newIntents += 1 }
        (context as? ComponentActivity)?.addOnNewIntentListener(listener)
        onDispose { (context as? ComponentActivity)?.removeOnNewIntentListener(listener) }
    }
    // The current intent is offered to receiveIncoming on every state change past Loading, as well
    // as on each new intent.
    LaunchedEffect(state, newIntents) {
        if (state !is UiState.Loading)
            // The launching intent is offered to the model only after loading, so it is handled
            // against a loaded state.
            model.receiveIncoming((context as? Activity)?.intent)
    }

    // Shared by the automatic login, the retry button and the account button; any result other
    // than RESULT_OK counts as a cancellation.
    val loginLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) model.onLoginResult(result.data) else model.onLoginCancelled()
        }
    // Remembered per context, so the provider is rebuilt only for a new activity.
    val dictationProvider = remember(context) { AndroidDictationProvider(context) }
    // Discovered once when first composed and again at the start of every dictation, so an engine
    // installed meanwhile is picked up.
    val dictationRouteState = remember { mutableStateOf<DictationRoute>(dictationProvider.discover()) }
    var dictationRoute by dictationRouteState
    // Both ends start at 0 and are updated by the composer's selection callback.
    var composerSelectionStart by remember { mutableIntStateOf(0) }
    var composerSelectionEnd by remember { mutableIntStateOf(0) }
    // Built from the last range reported by the composer, which is what dictation captures as its
    // insertion target.
    val selection = TextRange(composerSelectionStart, composerSelectionEnd)
    val dictationController = model.dictationController
    val dictationState = dictationController.state
    // Used when dictation goes through the engine's speech screen instead of a native session; the
    // controller is told the result whether or not text came back.
    val dictationActivity = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        dictationController.onProviderActivityResult(
            if (result.resultCode == Activity.RESULT_OK) {
                // Only the first, highest-ranked recognition alternative is used; any non-OK
                // result is passed on as null.
                result.data
                    ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    ?.firstOrNull()
            } else {
                null
            })
    }
    // Asks for RECORD_AUDIO through the multi-permission contract; a missing entry in the grant
    // map counts as denied.
    val recordAudioPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            dictationController.onRecordPermission(grants[Manifest.permission.RECORD_AUDIO] == true)
        }
    // Holds per account whether private feedback is enabled; privateFeedbackEnabled mirrors the
    // flag of the active account only.
    val feedbackPermissionStore = remember(context) { FeedbackPermissionStore(context) }
    var privateFeedbackEnabled by remember { mutableStateOf(false) }
    // The review panel state and its generation are held as State objects so
    // fetchPrivateFeedbackReview can compare and write them after it suspends.
    val privateFeedbackReview = remember { mutableStateOf<FeedbackReviewState>(FeedbackReviewState.Closed) }
    var privateFeedbackState by privateFeedbackReview
    val privateFeedbackGenerationState = remember { mutableIntStateOf(0) }
    var privateFeedbackGeneration by privateFeedbackGenerationState
    // Saveable, so the account that asked survives activity recreation while the permission screen
    // is open.
    var pendingFeedbackPermissionPubkey by rememberSaveable { mutableStateOf<String?>(null) }
    // Switching accounts invalidates any in-flight review through the generation counter, closes
    // the panel and reloads this account's enabled flag.
    LaunchedEffect(accounts.activePubkey) {
        privateFeedbackGeneration += 1
        privateFeedbackState = FeedbackReviewState.Closed
        privateFeedbackEnabled = feedbackPermissionStore.isEnabled(accounts.activePubkey)
    }
    // Keys include the Loading flag so this re-runs when loading ends; pruning is skipped while
    // state is Loading.
    LaunchedEffect(accounts.accounts, state is UiState.Loading) {
        if (state !is UiState.Loading)
            // Accounts no longer listed lose their stored permission; with accounts {A, B},
            // removing B leaves only A's flag.
            feedbackPermissionStore.retainAccounts(
                accounts.accounts.map { it.pubkey }.toSet())
    }
    // The pending account is read and cleared first, so one result is matched to at most one
    // request.
    val feedbackPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val requestedAccount = pendingFeedbackPermissionPubkey
            pendingFeedbackPermissionPubkey = null
            val parsedLogin =
                if (result.resultCode == Activity.RESULT_OK) {
                    // Parse failures become null here and are left to decideFeedbackPermission,
                    // which also receives the result code and both accounts.
                    runCatching { result.data?.let { Amber.parseLoginDetailed(it) } }.getOrNull()
                } else null
            // Enable names the account to store; LeaveDisabled shows a failure only while the
            // requesting account is still the active one, so a result arriving after a switch
            // stays silent.
            val decision = decideFeedbackPermission(
                result.resultCode,
                requestedAccount,
                accounts.activePubkey,
                parsedLogin,
            )
            when (decision) {
                is FeedbackPermissionDecision.Enable -> {
                    feedbackPermissionStore.enable(decision.pubkey)
                    privateFeedbackEnabled = true
                    privateFeedbackState = FeedbackReviewState.Closed
                }
                FeedbackPermissionDecision.LeaveDisabled ->
                    if (requestedAccount != null &&
                        requestedAccount == accounts.activePubkey
                    ) {
                        privateFeedbackState =
                            FeedbackReviewState.Failed(
                                "Amber did not grant private-message " +
                                    "decryption. Nothing was enabled.",
                            )
                    }
            }
        }
    var pendingSigningId by rememberSaveable { mutableStateOf<String?>(null) }
    // normalizeSigningActivityResult compares the reply with pendingSigningId and returns Deliver,
    // Malformed or Ignore.
    val signingLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            when (val result = Amber.normalizeSigningActivityResult(
                activityResult.resultCode, activityResult.data, pendingSigningId)) {
                is Amber.SigningActivityResult.Deliver -> {
                    // Cleared only once a result is accepted or found malformed.
                    pendingSigningId = null
                    model.onSigningResult(result.data)
                }
                Amber.SigningActivityResult.Malformed -> {
                    pendingSigningId = null
                    model.onSigningActivityMalformed()
                }

                // An ignored result leaves pendingSigningId in place, so the request it names can
                // still be delivered by a later result.
                Amber.SigningActivityResult.Ignore -> {}
            }
        }
    // Image-only picker; a cancelled pick is reported to the model as well.
    val mediaPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri == null) {
            model.onFilePickerCancelled()
        } else {
            model.uploadFile(uri)
        }
    }
    // Long-press picker for any MIME type; unlike the media picker it tries to keep a persistable
    // read grant for the document.
    val documentPicker =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri == null) {
                model.onFilePickerCancelled()
            } else {
                try {
                    // Providers that offer no persistable grant throw here; the failure is ignored
                    // and the upload still goes ahead.
                    context.contentResolver.takePersistableUriPermission(
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (_: Throwable) {
                }
                model.uploadFile(uri)
            }
        }
    // Saved across recreation so a rotation or process restore does not open Amber a second time.
    var automaticLoginAttempted by rememberSaveable { mutableStateOf(false) }
    // Opens Amber on its own only once, and only while no earlier login problem is shown.
    LaunchedEffect(state) {
        if (state is UiState.NeedsLogin) {
            // The automatic attempt is skipped once any login issue is set, leaving the retry
            // button to the user.
            if ((state as UiState.NeedsLogin).issue == LoginIssue.NONE && !automaticLoginAttempted) {
                // Set before launching, so a failed launch still counts as the one automatic
                // attempt.
                automaticLoginAttempted = true
                try {
                    loginLauncher.launch(Amber.loginIntent())
                } catch (_: ActivityNotFoundException) {
                    // When no app handles the login intent, the model is told that login is
                    // unavailable.
                    model.onLoginUnavailable()
                }
            }
        }
    }
    // Keyed on signer: when the signer changes, the same lambda instance is unregistered from the
    // old signer before being registered with the new one.
    DisposableEffect(signer) {
        // Posting to the main looper makes the id write and the launch happen on the main thread,
        // whatever thread calls this lambda.
        val foregroundLauncher: (Intent) -> Unit = { intent ->
            Handler(Looper.getMainLooper()).post {
                // Stored before launching so the result callback can match the reply against this
                // request id; rememberSaveable keeps it across activity recreation while the
                // signing screen is open.
                pendingSigningId = intent.getStringExtra("id")
                signingLauncher.launch(intent)
            }
        }
        // A null signer registers nothing, and disposal then unregisters nothing.
        signer?.registerForegroundLauncher(foregroundLauncher)
        onDispose { signer?.unregisterForegroundLauncher(foregroundLauncher) }
    }
    val theme by model.themeSettings.collectAsStateWithLifecycle()
    // The colour scheme and image filter are rebuilt only when the theme settings change.
    val colors = remember(theme) { postrColorScheme(theme.background, theme.text, theme.button) }
    val imageColorFilter = remember(theme) { theme.imageFilter() }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Each message gets its own coroutine; showSnackbar suspends while another snackbar is shown,
    // so messages appear one after another.
    val notify: (String) -> Unit = { message -> scope.launch { snackbar.showSnackbar(message) } }
    // The route is rediscovered synchronously before the coroutine starts, so beginDictation reads
    // the new route from dictationRouteState; the selection passed is the one from this
    // composition.
    val beginDictation: () -> Unit = {
        dictationRoute = dictationProvider.discover()
        scope.launch {
            // Captures the dictation target from the current selection, then starts the route just
            // discovered, asking for the microphone first when a native session needs it.
            app.postr.beginDictation(
                model,
                selection,
                notify,
                dictationController,
                context,
                recordAudioPermissionLauncher,
                dictationRouteState,
            )
        }
    }
    // States not listed, such as Completing or a pending provider launch, ignore the button.
    val onDictationButton: () -> Unit = {
        when (dictationState) {
            is DictationState.Starting, is DictationState.Listening -> dictationController.stop()
            is DictationState.Checking -> dictationController.cancel()
            // Idle and Failed both start a new dictation from scratch.
            DictationState.Idle, is DictationState.Failed -> beginDictation()
            else -> {}
        }
    }
    LaunchedEffect(dictationState) {
        if (dictationState is DictationState.ProviderActivityRequired) {
            // Launches only when the controller accepts the launch; otherwise this state change
            // starts nothing.
            if (dictationController.beginProviderActivityLaunch()) {
                // runCatching turns a launch failure, such as ActivityNotFoundException for a
                // package without a speech screen, into a failed result instead of a crash.
                val launched = runCatching {
                    dictationActivity.launch(providerRecognitionIntent(dictationState.providerPackage))
                }
                // A missing speech activity cancels the session instead of leaving it waiting for
                // a result that never arrives.
                if (launched.exceptionOrNull() != null) {
                    dictationController.cancel()
                    notify("The selected speech engine has no usable speech screen.")
                }
            }
        } else if (dictationState is DictationState.Failed) {
            // The failure message is shown once, then the review is dismissed.
            notify(dictationState.message)
            dictationController.dismissReview()
        }
    }
    // When the model reports no current dictation draft, the captured draft is used with the
    // current active account; no active account gives an empty key.
    val applyRecognized: (DictationState.Completing) -> Unit = { completing ->
        val post = completing.action == DictationCompletionAction.Post
        val activeDraft = model.currentDictationDraft()
            ?: completing.target.capturedDraft.copy(
                accountPubkey = accounts.activePubkey.orEmpty())
        when (val applied = applyDictationTranscript(completing.target, activeDraft, completing.transcript)) {
            is DictationApplyResult.Inserted -> {
                // A false result means the draft could not be applied; the text is kept as a saved
                // conflict instead of being lost.
                if (model.applyDictationDraft(applied.draft)) {
                    // Post continues only after the draft was applied, so the request is built
                    // from the draft now current.
                    if (post) {
                        // The attachment count is taken at confirmation time and goes into the
                        // post request.
                        val request = captureDictationPostRequest(applied.draft, media.size)
                        // Accepted and Rejected both end the review; only Rejected shows a
                        // message.
                        when (val outcome = model.onDictationPostConfirmed(request)) {
                            DictationPostConfirmationOutcome.Accepted -> dictationController.dismissReview()
                            is DictationPostConfirmationOutcome.Rejected -> {
                                dictationController.dismissReview()
                                notify(outcome.message)
                            }
                        }
                    } else {
                        // Paste ends here, with the transcript already in the draft.
                        dictationController.dismissReview()
                    }
                } else {
                    model.saveDictationConflict(applied.draft)
                    dictationController.dismissReview()
                    notify(
                        "The account changed. Recognized text was saved without replacing the current draft.",
                    )
                }
            }
            is DictationApplyResult.Conflict -> {
                // The transcript draft is saved rather than merged, so neither the edited draft
                // nor the recognized text is overwritten.
                model.saveDictationConflict(applied.transcriptDraft)
                dictationController.dismissReview()
                notify(
                    "The draft changed while you spoke. Recognized text was saved under Saved drafts.",
                )
            }
            is DictationApplyResult.Rejected -> {
                // The reason from applyDictationTranscript is shown inside the message, and the
                // transcript is not kept.
                dictationController.dismissReview()
                notify("Recognized text could not be inserted: ${applied.reason}.")
            }
        }
    }
    // Runs whenever the controller reaches Completing, which is triggered by the Paste and Post
    // buttons below.
    LaunchedEffect(dictationState) {
        (dictationState as? DictationState.Completing)?.let(applyRecognized)
    }
    // The theme wraps everything, the conflict dialog and snackbar host included, so they use the
    // chosen colours.
    MaterialTheme(colorScheme = colors) {
        CompositionLocalProvider(LocalImageColorFilter provides imageColorFilter) {
            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                Box(Modifier.fillMaxSize()) {
                    // Copied to a local because state is a delegated property, which cannot be
                    // smart-cast in the checks below.
                    val uiState = state
                    if (uiState is UiState.Loading) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    } else if (uiState is UiState.NeedsLogin) {
                        // Retry launches the same login intent as the automatic attempt, with no
                        // once-only guard.
                        LoginPanel(uiState.issue) {
                            try {
                                loginLauncher.launch(Amber.loginIntent())
                            } catch (_: ActivityNotFoundException) {
                                model.onLoginUnavailable()
                            }
                        }
                    } else {
                        // Shown for every state other than Loading and NeedsLogin, Posted
                        // included.
                        Composer(
                            state = uiState,
                            accountState = accounts,
                            profiles = profiles,
                            linkPreviews = previews,
                            isUploading = uploading,
                            uploadState = attachmentWork,
                            attachments = media,
                            mentionCandidates = mentionResults,
                            showMentions = mentionSearching,
                            mentionPubkeys = followedPubkeys,
                            selectedMentions = selectedMentionRanges,
                            drafts = savedDrafts,
                            relaySettings = relayState,
                            themeSettings = theme,
                            onTextChanged = OnTextChangeAction(model),
                            onDiscardConfirmed = DiscardDraftAction(model),
                            onDraftLoad = RestoreSavedDraftAction(model),
                            onDraftDelete = DeleteSavedDraftAction(model),
                            onSend = OnSendClickAction(model),
                            onPostedDismiss = {
                                (uiState as? UiState.Posted)?.let {
                                    // Manual reset uses the same event id and author as the
                                    // automatic one.
                                    model.resetAfterPosted(it.eventId, it.author)
                                }
                            },
                            onOpenAccount = {
                                try {
                                    loginLauncher.launch(Amber.loginIntent())
                                } catch (_: ActivityNotFoundException) {
                                    model.onLoginUnavailable()
                                }
                            },
                            onAccountSelect = SwitchAccountAction(model),
                            onSignOut = RemoveActiveAccountAction(model),
                            onAttachClick = {
                                mediaPicker.launch(
                                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                            },
                            onAttachLongClick = { documentPicker.launch(arrayOf("*/*")) },
                            onRetryUpload = RetryFileUploadAction(model),
                            onDismissUploadError = DismissFileUploadErrorAction(model),
                            onAttachmentInsert = InsertAttachmentAction(model),
                            onAttachmentRemove = RemoveAttachmentAction(model),
                            onLinkPreviewLoad = LoadPreviewAction(model),
                            onMentionPicked = SelectMentionAction(model),
                            onRelayAdd = AddPublishRelayAction(model),
                            onRelayRemove = RemovePublishRelayAction(model),
                            onManualRelaysOn = UseCustomPublishRelaysAction(model),
                            onManualRelaysOff = UseAutomaticPublishRelaysAction(model),
                            onThemeChange = SetThemeAction(model),
                            onSnackbar = notify,
                            onOpenUrl = { url: String ->
                                try {
                                    // Any url is opened with ACTION_VIEW; when no app handles it,
                                    // a snackbar says so.
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                } catch (_: ActivityNotFoundException) {
                                    notify("No browser found")
                                }
                            },
                            onZapTheDev = {
                                try {
                                    // Opens a lightning: URI in whichever wallet app handles that
                                    // scheme.
                                    context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("lightning:donations@tips.example")))
                                } catch (_: ActivityNotFoundException) {
                                    notify("No Lightning wallet found")
                                }
                            },
                            privateFeedbackEnabled = privateFeedbackEnabled,
                            feedbackReview = privateFeedbackState,
                            onFeedbackEnable = {
                                val account = accounts.activePubkey
                                if (account != null) {
                                    // Recorded before launching so the result callback knows which
                                    // account asked; cleared again if Amber cannot be started.
                                    pendingFeedbackPermissionPubkey = account
                                    try {
                                        feedbackPermissionLauncher.launch(Amber.privateFeedbackIntent())
                                    } catch (_: ActivityNotFoundException) {
                                        pendingFeedbackPermissionPubkey = null
                                        privateFeedbackState =
                                            FeedbackReviewState.Failed(
                                                "Amber is not available. Nothing was enabled.",
                                            )
                                    }
                                }
                            },
                            onFeedbackReview = {
                                val activePubkey = accounts.activePubkey
                                val currentSigner = signer
                                if (privateFeedbackEnabled && activePubkey != null && currentSigner != null) {
                                    // Each review request takes a new generation; the result is
                                    // applied only if no later request, close, revoke or account
                                    // switch bumped it meanwhile.
                                    privateFeedbackGeneration += 1
                                    // Copied, so the coroutine can compare its own number with the
                                    // shared counter when the result comes back.
                                    val generation = privateFeedbackGeneration
                                    // Loading is shown at once, before the fetch starts.
                                    privateFeedbackState = FeedbackReviewState.Loading
                                    scope.launch {
                                        // Drops the result if the account or the review request changed meanwhile.
                                        fetchPrivateFeedbackReview(
                                            activePubkey,
                                            feedbackPermissionStore,
                                            generation,
                                            currentSigner,
                                            accountsState,
                                            privateFeedbackGenerationState,
                                            privateFeedbackReview,
                                        )
                                    }
                                } else {
                                    // Reached when feedback is off, no account is active or no
                                    // signer is connected.
                                    privateFeedbackState =
                                        FeedbackReviewState.Failed("Private feedback is not enabled for this account.")
                                }
                            },
                            onFeedbackDismiss = {
                                // Bumping the generation makes any review still running discard
                                // its result.
                                privateFeedbackGeneration += 1
                                privateFeedbackState = FeedbackReviewState.Closed
                            },
                            onFeedbackDisable = {
                                // Bumped first so a review in flight cannot reopen the panel after
                                // the permission is revoked.
                                privateFeedbackGeneration += 1
                                accounts.activePubkey?.let { feedbackPermissionStore.revoke(it) }
                                privateFeedbackEnabled = false
                                privateFeedbackState = FeedbackReviewState.Closed
                            },
                            dictationEnabled = dictationControlEnabled(uiState, dictationRoute, dictationState),
                            dictationState = dictationState,
                            onDictationStart = onDictationButton,
                            onDictationCancel = CancelDictationAction(dictationController),
                            onDictationPaste = { dictationController.requestCompletion(DictationCompletionAction.Paste) },
                            onDictationPost = { dictationController.requestCompletion(DictationCompletionAction.Post) },
                            onSelectionChange = { range: TextRange ->
                                composerSelectionStart = range.start
                                composerSelectionEnd = range.end
                                model.onComposerSelectionChange(range)
                            },
                        )
                    }
                    // Drawn in every state, on top of the panel chosen above; it receives both the
                    // conflict and the current state.
                    IncomingDraftConflictDialog(
                        incomingConflict,
                        state,
                        DismissIncomingAction(model),
                        ResolveIncomingAction(model))
                    // Aligned to the bottom of the outer box, so messages appear over any panel.
                    SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
                }
            }
        }
    }
}

/**
 * The microphone permission is requested only when not already granted; with it, dictation
 * proceeds without a prompt.
 */
internal fun decideNativeDictationPermission(microphoneGranted: Boolean): NativeDictationPermissionDecision =
    if (!microphoneGranted) {
        NativeDictationPermissionDecision.RequestMicrophone
    } else {
        NativeDictationPermissionDecision.Proceed
    }
