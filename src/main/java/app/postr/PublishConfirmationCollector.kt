/*
 * Maps each update of an observed publish job onto the view model's UI state for the text being
 * sent. Non-null updates become the latest outbox job, and the job's event JSON is parsed to learn
 * its signer. Accepted, rejected and transport-failed states remove and cancel the job's entry in
 * observedPublishJobs, though acceptance keeps it while any relay outcome is ambiguous. Any other
 * state shows Publishing, but only for the attempt this observer owns.
 */
package app.postr

import com.vitorpamplona.quartz.nip01Core.core.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class PublishConfirmationCollector(
    private val viewModel: PostrViewModel,
    private val text: String,
    private val eventId: String,
    private val scope: CoroutineScope,
) : FlowCollector<PublishJob?> {
    override suspend fun emit(value: PublishJob?) {
        if (value != null) {
            viewModel.latestOutboxJob = value
            viewModel.refreshRelaySettingsView()
        }
        val confirmedEvent = value?.let {
            runCatching { Event.fromJson(it.eventJson) }.getOrNull()
        }
        // True only for a parsed event signed by the active account whose job matches the current
        // draft text; it feeds the ownership checks below.
        val confirmedCurrent = value != null && confirmedEvent != null &&
            confirmedEvent.pubKey == viewModel.mutableAccounts.value.activePubkey &&
            viewModel.publishMatchesCurrentDraft(value, confirmedEvent.pubKey, text)
        val confirmationState = value?.state
        if (confirmationState is PublishJobState.Accepted) {
            // The value is non-null here because its state matched Accepted.
            val confirmedJob = value!!
            val currentState = viewModel.mutableState.value
            if (currentState is UiState.Posted && currentState.eventId == confirmedJob.eventId) {
                // An acceptance is shown as at least one relay, so an empty relayUrls list gives
                // relayCount 1.
                viewModel.mutableState.value =
                    currentState.copy(relayCount = confirmationState.relayUrls.size.coerceAtLeast(1))
            } else if (shouldReconcileObservedAccepted(
                    currentState,
                    confirmedJob.eventId,
                    viewModel.foregroundPublishEventId,
                    viewModel.reconciledAcceptedJobs,
                ) &&
                confirmedEvent != null
            ) {
                // Reached when the UI is not already Posted for this event, the helper asks for
                // reconciliation and the event JSON parsed.
                viewModel.reconcileAcceptedPublish(
                    value,
                    confirmedEvent.pubKey,
                    text,
                    observedDurableSuccess = true,
                )
            }
            // Keep observing while any relay outcome is still ambiguous.
            val mayCancel = value.relayDiagnostics
                .none { it.outcome == PublishRelayOutcome.AMBIGUOUS }
            if (mayCancel) {
                viewModel.observedPublishJobs.remove(eventId)?.cancel()
            }
        } else if (confirmationState is PublishJobState.Rejected) {
            // Clearing the signing attempt needs the parsed signer, so a rejection whose JSON does
            // not parse only stops observation.
            if (confirmedEvent != null &&
                observerOwnsForegroundAttempt(
                    viewModel.mutableState.value,
                    eventId,
                    viewModel.foregroundPublishEventId,
                    confirmedCurrent,
                )
            ) {
                viewModel.clearSigningAttempt(confirmedEvent.pubKey)
                viewModel.mutableState.value = UiState.Error(text, SendResult.Rejected)
            }
            // The entry is removed and cancelled whether or not the UI changed.
            viewModel.observedPublishJobs.remove(eventId)?.cancel()
        } else if (confirmationState is PublishJobState.TransportFailed) {
            if (observerOwnsForegroundAttempt(
                    viewModel.mutableState.value,
                    eventId,
                    viewModel.foregroundPublishEventId,
                    confirmedCurrent,
                )
            ) {
                viewModel.mutableState.value = UiState.Error(text, SendResult.TransportFailed)
            }
            viewModel.observedPublishJobs.remove(eventId)?.cancel()
        } else {
            // Null updates and any other job state land here.
            if (observerOwnsForegroundAttempt(
                    viewModel.mutableState.value,
                    eventId,
                    viewModel.foregroundPublishEventId,
                    confirmedCurrent,
                )
            ) {
                viewModel.mutableState.value = UiState.Publishing(text)
            }
        }
    }
}
