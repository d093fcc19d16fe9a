/*
 * Renders the settings screen as a full-screen dialog with three sections stacked in one scrolling
 * column: theme, relays, and private feedback. All persistent state is hoisted. Each section reads
 * the ThemeSettings, RelaySettingsView or FeedbackReviewState it is given and reports user actions
 * through callbacks, so a change shows only once the caller passes new values back. Local state
 * covers only UI details: the relay address being typed, whether a colour picker is open, and
 * slider positions. Colour edits travel from a slider or hex field through the picker's onChange
 * to onThemeChange, as a copy of the settings with one custom colour replaced.
 */
package app.postr

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** The settings flow laid out as a full-screen modal dialog. */
@Composable
internal fun SettingsScreen(
    settings: ThemeSettings,
    view: RelaySettingsView,
    onThemeChange: (ThemeSettings) -> Unit,
    onRelayAdd: (String) -> Unit,
    onRelayRemove: (String) -> Unit,
    onManualRelaysOn: () -> Unit,
    onManualRelaysOff: () -> Unit,
    onDismiss: () -> Unit,
    privateFeedbackEnabled: Boolean = false,
    feedbackReviewState: FeedbackReviewState = FeedbackReviewState.Closed,
    onFeedbackEnable: () -> Unit = {},
    onFeedbackReview: () -> Unit = {},
    onFeedbackDismiss: () -> Unit = {},
    onFeedbackDisable: () -> Unit = {},
) {
    // Both the system back action and the header's Close button route to the same onDismiss, so
    // the caller decides when the dialog actually goes away.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The padding order keeps content clear of system bars and the on-screen keyboard
            // before the fixed 20dp inset is applied.
            Column(Modifier.fillMaxSize().safeDrawingPadding().imePadding().padding(20.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The title takes all spare width, which pushes the Close button to the
                    // trailing edge.
                    Text("Settings", Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                    TextButton(onClick = onDismiss) { Text("Close") }
                }
                // Giving this column weight 1 before verticalScroll bounds it to the height left
                // under the header, so only the sections scroll and the header stays fixed.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    ThemeSection(settings, onThemeChange)
                    HorizontalDivider(Modifier.padding(vertical = 16.dp))
                    RelaySection(view, onRelayAdd, onRelayRemove, onManualRelaysOn, onManualRelaysOff)
                    HorizontalDivider(Modifier.padding(vertical = 16.dp))
                    PrivateFeedbackSection(
                        privateFeedbackEnabled,
                        feedbackReviewState,
                        onFeedbackEnable,
                        onFeedbackReview,
                        onFeedbackDismiss,
                        onFeedbackDisable,
                    )
                }
            }
        }
    }
}

/** Explains that decryption is optional, and gives both a grant opt-in and a review control. */
@Composable
private fun PrivateFeedbackSection(
    enabled: Boolean,
    state: FeedbackReviewState,
    onEnable: () -> Unit,
    onReview: () -> Unit,
    onDismiss: () -> Unit,
    onDisable: () -> Unit,
) {
    Text("Private feedback", style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
    // The explanation text switches with the opt-in flag, so it describes the current consent
    // state rather than both states at once.
    Text(
        if (enabled)
            "Enabled for this account. Postr may ask Amber to decrypt owner-addressed NIP-04 and NIP-44 gift-wrapped messages. Plaintext stays in this on-device review and is cleared when it closes."
        else
            "Off by default. If you opt in, Amber keeps your key and grants only NIP-04 and NIP-44 decryption. Postr fetches owner-addressed messages from its discovery relays; it does not upload, log, or reply to them.",
        style = MaterialTheme.typography.bodySmall,
    )
    Spacer(Modifier.height(8.dp))
    // When enabled, the user gets review and turn-off controls; otherwise the only action offered
    // is the opt-in button.
    if (enabled) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
            Button(onClick = onReview) { Text("Review on this device") }
            TextButton(onClick = onDisable) { Text("Turn off") }
        }
        Text(
            "Turning off immediately stops Postr from requesting decryption and clears this review. Remove Postr in Amber too if you also want Amber's saved grant revoked.",
            style = MaterialTheme.typography.labelSmall,
        )
    } else {
        Button(onClick = onEnable) { Text("Enable with Amber") }
    }
    // The review dialog appears for every state except Closed. Both an outside dismiss and the
    // Done button call onDismiss, leaving the caller to move the state back to Closed.
    if (state !is FeedbackReviewState.Closed) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onDismiss) { Text("Done") } },
            title = { Text("Private feedback") },
            text = {
                when (state) {
                    FeedbackReviewState.Loading -> Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(12.dp))
                        Text("Fetching encrypted messages and asking Amber to decrypt them…")
                    }

                    is FeedbackReviewState.Failed -> Text(state.message)
                    is FeedbackReviewState.Ready -> {
                        // The height cap of 420dp plus scrolling keeps a long message list inside
                        // the alert dialog instead of stretching it off screen.
                        Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                            if (state.messages.isEmpty()) {
                                // With an empty list this notice is the only content, because the
                                // forEach below then draws nothing.
                                Text("No decryptable private feedback found in the last 90 days.")
                            }
                            state.messages.forEach { feedback ->
                                Text("From ${feedback.senderPubkey.take(8)}…",
                                    style = MaterialTheme.typography.labelSmall)
                                Text(feedback.content)
                                HorizontalDivider(Modifier.padding(vertical = 10.dp))
                            }
                        }
                    }

                    // This branch only keeps the when exhaustive; the enclosing check already
                    // excludes Closed, so it cannot be reached here.
                    FeedbackReviewState.Closed -> Unit
                }
            },
        )
    }
}

/** The effective relay list with its source — advertised vs default vs the editable override. */
@Composable
private fun RelaySection(
    view: RelaySettingsView,
    onRelayAdd: (String) -> Unit,
    onRelayRemove: (String) -> Unit,
    onManualOn: () -> Unit,
    onManualOff: () -> Unit,
) {
    // rememberSaveable keeps a half-typed relay address across configuration changes such as
    // rotation.
    var next by rememberSaveable { mutableStateOf("") }
    Text("Relays", style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("Custom relay list")
            Text(
                if (view.usesManualOverride) "You choose exactly where notes publish."
                else "Your NIP-65 write relays plus the Postr defaults.",
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // The switch does not flip local state; it calls onManualOn or onManualOff and shows
        // whatever usesManualOverride the caller passes back.
        Switch(view.usesManualOverride, onCheckedChange = { if (it) onManualOn() else onManualOff() })
    }
    Spacer(Modifier.height(8.dp))
    if (view.usesManualOverride) {
        // In manual mode, only the user's own list is shown, and each row can remove its relay.
        view.manual.forEach { relay ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically) {
                RelayBadge(relay)
                Spacer(Modifier.width(10.dp))
                Text(displayRelayUrl(relay), modifier = Modifier.weight(1f), maxLines = 1,
                    style = MaterialTheme.typography.bodySmall)
                TextButton(onClick = { onRelayRemove(relay) }) {
                    Text("Remove")
                }
            }
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The field is flagged as an error whenever relayInputError returns a message for the
            // current text.
            OutlinedTextField(next, { next = it }, modifier = Modifier.weight(1f),
                isError = relayInputError(next) != null,
                label = { Text("wss://relay.example") },
                singleLine = true)
            Spacer(Modifier.width(8.dp))
            // Add is enabled only when normalizePublishRelay accepts the text. The click runs it
            // again, adds the normalized form rather than the raw input, and only then clears the
            // field.
            Button(
                onClick = {
                    normalizePublishRelay(next)?.let {
                        onRelayAdd(it)
                        next = ""
                    }
                },
                enabled = normalizePublishRelay(next) != null,
            ) { Text("Add") }
        }
        // The validation message sits under the input row whenever relayInputError returns one.
        relayInputError(next)?.let { Text(it, color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall) }
    } else {
        // Without the override, the list is read-only. Each relay is tagged by relaySourceLabel,
        // so a relay found in view.advertised reads "NIP-65" and any other relay reads "Default".
        view.effective.forEach { relay ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically) {
                RelayBadge(relay)
                Spacer(Modifier.width(10.dp))
                Text(displayRelayUrl(relay), modifier = Modifier.weight(1f), maxLines = 1,
                    style = MaterialTheme.typography.bodySmall)
                Text(relaySourceLabel(relay, view.advertised),
                    style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/**
 * Shows one chip per ThemePreset and, for the custom preset, three colour pickers; every change
 * goes out as a copy of the current settings.
 */
@Composable
private fun ThemeSection(settings: ThemeSettings, onThemeChange: (ThemeSettings) -> Unit) {
    Text("Theme", style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
    FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ThemePreset.entries.forEach { preset ->
            FilterChip(selected = settings.preset == preset,
                       onClick = {
                           onThemeChange(
                               if (preset == ThemePreset.CUSTOM) settings.copy(
                                   preset = preset,
                                   customBackground = settings.customBackground ?: settings.background,
                                   customText = settings.customText ?: settings.text,
                                   customButton = settings.customButton ?: settings.button,
                               ) else settings.copy(preset = preset)
                           )
                       },
                       label = { Text(preset.label) },
                       leadingIcon = {
                           Box(Modifier.size(14.dp).clip(CircleShape).background(
                               if (preset == ThemePreset.CUSTOM) settings.text else preset.text))
                       })
        }
    }
    // Each picker writes only its own custom field and keeps the other two as they are.
    if (settings.preset == ThemePreset.CUSTOM) {
        Spacer(Modifier.height(8.dp))
        ThemeColorPicker("Background", settings.background) { onThemeChange(settings.copy(customBackground = it)) }
        ThemeColorPicker("Text", settings.text) { onThemeChange(settings.copy(customText = it)) }
        ThemeColorPicker("Button", settings.button) { onThemeChange(settings.copy(customButton = it)) }
    }
}

/**
 * A collapsible row that edits one colour through HSV sliders or a hex field; every edit goes out
 * through onChange, and the parent's new value flows back in.
 */
@Composable
private fun ThemeColorPicker(label: String, value: Color, onChange: (Color) -> Unit) {
    // Keying on label gives each picker its own saveable expanded flag.
    var expanded by rememberSaveable(label) { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().heightIn(min = 48.dp).clip(MaterialTheme.shapes.small)
            .clickable { expanded = !expanded },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(28.dp).clip(CircleShape).background(value))
        Spacer(Modifier.width(12.dp))
        Text(label, modifier = Modifier.weight(1f))
        Text(value.themeColorHex(), style = MaterialTheme.typography.labelSmall)
    }
    if (expanded) {
        // The slider position that gave the last emitted colour, and that colour.
        var emitted by remember { mutableStateOf<Pair<Color, FloatArray>?>(null) }
        // Hue, saturation and value of the current colour, recomputed when it changes. A colour
        // the sliders gave keeps their position, so hue and saturation outlive black or gray.
        val hsv = remember(value) {
            // Example: sliders at hue 200, saturation 0.5, brightness 0 emit black, and colorToHSV
            // of black would return hue 0 and saturation 0. Because black matches the recorded
            // pair, the sliders stay at 200 and 0.5.
            emitted?.takeIf { it.first == value }?.second
                ?: FloatArray(3).also { AndroidColor.colorToHSV(value.toArgb(), it) }
        }
        // These three are keyed on value, so each new colour resets them to hsv. Slider positions
        // never drift from the colour the parent holds.
        var hue by remember(value) { mutableFloatStateOf(hsv[0]) }
        var saturation by remember(value) { mutableFloatStateOf(hsv[1]) }
        var brightness by remember(value) { mutableFloatStateOf(hsv[2]) }
        // Builds the colour from all three current positions and records that pair, so the hsv
        // block can recognise the colour when the parent passes it back.
        fun emitColor() {
            val position = floatArrayOf(hue, saturation, brightness)
            val color = Color(AndroidColor.HSVToColor(position))
            emitted = color to position
            onChange(color)
        }
        Column(Modifier.fillMaxWidth().padding(start = 40.dp, bottom = 8.dp)) {
            // Hue runs in degrees from 0 to 360, while saturation and brightness are fractions
            // from 0 to 1, matching Android's HSV arrays.
            ColorSlider("Hue", hue, 0f..360f) {
                hue = it
                emitColor()
            }
            ColorSlider("Saturation", saturation, 0f..1f) {
                saturation = it
                emitColor()
            }
            ColorSlider("Brightness", brightness, 0f..1f) {
                brightness = it
                emitColor()
            }
            // Keyed on value, the text resets to the hex of each new colour, including colours set
            // by the sliders.
            var hex by remember(value) { mutableStateOf(value.themeColorHex()) }
            OutlinedTextField(
                hex,
                {
                    hex = it
                    // Only text that parseThemeColor accepts is sent up. Partial input such as
                    // "#12" stays local and is marked as an error.
                    parseThemeColor(it)?.let { color -> onChange(color) }
                },
                modifier = Modifier.fillMaxWidth(),
                isError = parseThemeColor(hex) == null,
                label = { Text("#RRGGBB") },
                singleLine = true,
            )
        }
    }
}

/**
 * A labelled slider with a fixed 88dp label column, so all three sliders line up.
 */
@Composable
private fun ColorSlider(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(88.dp), style = MaterialTheme.typography.labelSmall)
        // coerceIn keeps the value passed to Slider within valueRange, even if the caller holds a
        // value outside it.
        Slider(value.coerceIn(range.start, range.endInclusive), onChange,
            Modifier.weight(1f), valueRange = range)
    }
}

/** A relay's label: advertised by the account, or a Postr default. */
fun relaySourceLabel(relay: String, advertised: List<String>): String =
    if (relay in advertised) "NIP-65" else "Default"
