/*
 * Runs the whole app under Robolectric and drives the Settings screen through Compose semantics,
 * checking theme and publish-relay settings both on screen and in the stored DataStore values.
 * Each UI test starts from a reset app, seeds a stored account, launches the app and opens
 * Settings from the account menu. It then reads back what was saved by decoding the stored strings
 * with the app's own codecs. The remaining tests call those codecs and the relay URL rules
 * directly, without any UI.
 */
package app.postr

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics makes Robolectric really draw, so captureToImage returns the actual background
 * pixels the colour checks read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobsTest {
    /**
     * The empty rule launches no activity; the tests start the app themselves and use the rule
     * only to find and act on nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Clears stored state before each test, so no test sees settings saved by another.
     */
    @Before
    fun reset() = resetApp(appContext)

    /** Launches the app with a stored account and opens Settings from the account menu. */
    private fun launchSettings() = launchApp().also {
        // The composer shows the account's shortened npub, which is also the button that opens the
        // account menu.
        compose.awaitNode("the composer", hasText(shortenNpub(ALICE)))
        compose.onNodeWithText(shortenNpub(ALICE)).performClick()
        compose.onNodeWithText("Settings").performClick()
        // "Custom relay list" appears only on Settings, so its absence later shows that Settings
        // has closed.
        compose.awaitNode("the settings", hasText("Custom relay list"))
    }

    /** The colour drawn behind the node showing [text]. */
    private fun backgroundBehind(text: String) = compose.onNodeWithText(text).captureToImage().asAndroidBitmap().getPixel(0, 0)

    /**
     * The stored theme decoded the way the app decodes it, so the checks see what the next start
     * will apply.
     */
    private fun storedTheme() = ThemeCodec.decode(appContext.dataStore.read("theme_settings_v1"))

    // Jobs 29/30: a preset recolours the app at once; custom colours come from the hex field; the
    // choice is kept and applied on the next start.
    @Test
    fun themePresetAndCustomColourApplyAndPersist() {
        // Stores ALICE as the signed-in account before launch.
        appContext.dataStore.seed(ALICE)
        launchSettings().use {
            // Paper's background shows as soon as the preset is picked, before the stored value is
            // checked.
            compose.onNodeWithText("Paper").performClick()
            compose.waitForIdle()
            // The pixel at the top-left corner of the Settings title's node is the colour drawn
            // behind it.
            assertEquals(Color.White.toArgb(), backgroundBehind("Settings"))
            // The choice is also written to the store, not only applied on screen.
            awaitReal("the stored preset") { storedTheme().preset == ThemePreset.PAPER }
            compose.onNodeWithText("Custom").performClick()
            compose.onNodeWithText("Background").performClick()
            // The hex field is found by its placeholder text.
            compose.onNodeWithText("#RRGGBB").performTextReplacement("#102030")
            // A custom background keeps the previous preset's text and button colours: here
            // Paper's.
            awaitReal("the stored custom colour") { storedTheme() == ThemeSettings(ThemePreset.CUSTOM, Color(0xFF102030), ThemePreset.PAPER.text, ThemePreset.PAPER.button) }
            // Brightness down to black and up again keeps the hue and saturation picked before.
            val brightness = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[2]
            // Brightness 0 gives pure black, which has no hue or saturation of its own.
            brightness.performSemanticsAction(SemanticsActions.SetProgress) { it(0f) }
            awaitReal("the black colour") { storedTheme().customBackground == Color.Black }
            // Raising brightness again must bring back a colour rather than stay black.
            brightness.performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
            awaitReal("the brighter colour") { storedTheme().customBackground != Color.Black }
            // Worked: #102030 is R 16, G 32, B 48. The hue is 240 + 60 × (16 − 32) / 32 = 210 and
            // the saturation is (48 − 16) / 48 ≈ 0.67, so the picker kept both through black.
            val hsv = FloatArray(3).also { AndroidColor.colorToHSV(storedTheme().customBackground!!.toArgb(), it) }
            assertEquals(210f, hsv[0], 2f)
            assertEquals(0.67f, hsv[1], 0.02f)
            // Half brightness is a different colour, so the hex is entered again to restore
            // exactly #102030 for the restart check.
            compose.onNodeWithText("#RRGGBB").performTextReplacement("#102030")
            awaitReal("the hex colour again") { storedTheme().customBackground == Color(0xFF102030) }
            // Close leaves Settings, which the missing "Custom relay list" text confirms.
            compose.onNodeWithText("Close").performClick()
            compose.waitForIdle()
            assertFalse(compose.has(hasText("Custom relay list")))
        }
        // A second launch shows that the stored custom colour is applied on start.
        launchApp().use {
            compose.awaitNode("the composer", hasText(shortenNpub(ALICE)))
            // The pixel behind the npub button is exactly the saved background.
            assertEquals(Color(0xFF102030).toArgb(), backgroundBehind(shortenNpub(ALICE)))
        }
    }

    // Job 31: custom list on, an invalid relay refused with its message, add, remove, and back to automatic.
    @Test
    fun customPublishRelays() {
        // Cached at the current time, so the NIP-65 list is fresh; the empty event id doesn't
        // matter here.
        val nip65 = CachedRelayList(ALICE, 1, listOf("wss://mine.example/"), System.currentTimeMillis(), "")
        // Seeds the cached relay lists alongside the account.
        appContext.dataStore.seed(ALICE) { it[key("relay_lists_v1")] = RelayListCodec.encode(listOf(nip65)) }
        launchSettings().use {
            // Relays are listed by their display form, not as stored URLs.
            val defaults = DEFAULT_KIND1_PUBLISH_RELAYS.map(::displayRelayUrl)
            (defaults + "mine.example").forEach { compose.onNodeWithText(it).assertExists() }
            // Each default relay carries exactly one "Default" label.
            assertEquals(defaults.size, compose.onAllNodesWithText("Default").fetchSemanticsNodes().size)
            // The relay taken from the NIP-65 list is labelled by its source.
            compose.onNodeWithText("NIP-65").assertExists()
            // The custom-list switch is the only toggleable node on the screen.
            compose.onNode(isToggleable()).performClick()
            // Once the custom list is on, each relay shows a Remove button.
            compose.awaitNode("the custom list", hasText("Remove"))
            // The input is found by its placeholder; a plain ws URL is refused as it is typed.
            compose.onNodeWithText("wss://relay.example").performTextInput("ws://relay.example.com")
            // The expected message comes from relayInputError on another ws URL, so this relies on
            // the message not naming the input.
            compose.onNodeWithText(relayInputError("ws://x")!!).assertExists()
            // Mixed case is accepted and normalized.
            compose.onNodeWithText("wss://relay.example").performTextReplacement("wss://Relay.Example.com")
            compose.onNodeWithText("Add").performClick()
            // The added relay shows in lower case without its scheme.
            compose.awaitNode("the added relay", hasText("relay.example.com"))
            // The first row is the NIP-65 relay: the custom list starts as the automatic one,
            // mine.example followed by the defaults.
            compose.onAllNodesWithText("Remove")[0].performClick()
            // Traced: after removing mine.example, the stored list is the defaults with the new
            // relay added last, in normalized form.
            awaitReal("the stored list") {
                PublishRelaySettingsCodec.decode(appContext.dataStore.read("publish_relay_settings_v1"))[ALICE]?.relays ==
                    normalizePublishRelays(DEFAULT_KIND1_PUBLISH_RELAYS) + "wss://relay.example.com/"
            }
            // Switching custom off again returns the account to the automatic list.
            compose.onNode(isToggleable()).performClick()
            // Going back to automatic deletes the account's entry instead of storing an empty
            // list.
            awaitReal("the automatic list") {
                PublishRelaySettingsCodec.decode(appContext.dataStore.read("publish_relay_settings_v1"))[ALICE] == null
            }
            // The automatic list is shown again, defaults first.
            compose.onNodeWithText(defaults[0]).assertExists()
        }
    }

    @Test
    fun themeCodecKeepsCustomColoursAndFallsBack() {
        // A null text colour survives a round trip as null.
        val custom = ThemeSettings(ThemePreset.CUSTOM, Color(0xFF1A2B3C), null, Color(0xFFFFFFFF))
        assertEquals(custom, ThemeCodec.decode(ThemeCodec.encode(custom)))
        // An unknown preset name falls back to NIGHT_AMBER.
        assertEquals(ThemePreset.NIGHT_AMBER, ThemeCodec.decode("""{"preset":"GONE"}""").preset)
        // JSON that is not an object decodes to the default settings.
        assertEquals(ThemeSettings(), ThemeCodec.decode("[1]"))
        // A colour with only five hex digits is dropped while the rest of the settings are kept.
        assertNull(ThemeCodec.decode("""{"preset":"CUSTOM","text":"#12345"}""").customText)
        // Leading spaces, a missing # and mixed case are all accepted.
        assertEquals(Color(0xFF1A2B3C), parseThemeColor(" 1a2B3c"))
        // A non-hex digit gives null.
        assertNull(parseThemeColor("#1a2b3g"))
    }

    @Test
    fun relayUrlValidation() {
        // The scheme and host are lowercased, the default port 443 is dropped and a trailing slash
        // is added.
        assertEquals("wss://relay.example.com/", normalizePublishRelay(" WSS://Relay.Example.com:443"))
        // Plain ws is refused.
        assertNull(normalizePublishRelay("ws://relay.example.com"))
        // A URL with user info is refused.
        assertNull(normalizePublishRelay("wss://user@relay.example.com"))
        // A URL without a host is refused.
        assertNull(normalizePublishRelay("wss://"))
        // Blank input shows no error.
        assertNull(relayInputError(" "))
        // A missing scheme gets the message that asks for a secure URL.
        assertEquals("Use a secure relay URL such as wss://relay.example.", relayInputError("relay.example.com"))
    }

    @Test
    fun effectiveListIsManualElseNip65WritesPlusDefaultsCappedAt12() {
        // A fixed clock; the NIP-65 list is cached at this instant.
        val now = 1_000_000_000_000L
        // Eleven write relays leave room for only one default under the cap of 12.
        val writes = (1..11).map { "wss://w$it.example/" }
        val advertised = mapOf(ALICE to CachedRelayList(ALICE, 1, writes, cachedAt = now, eventId = "e"))
        val effective = effectiveKind1PublishRelays(ALICE, emptyMap(), advertised, now)
        // Traced: 11 writes plus the first default make 12; the other defaults are cut.
        assertEquals(writes + normalizePublishRelays(DEFAULT_KIND1_PUBLISH_RELAYS).first(), effective)
        // A list older than 7 days no longer counts.
        val stale = advertised.mapValues { it.value.copy(cachedAt = now - 7L * 86_400_000L - 1) }
        // The stale list is ignored and only the defaults remain.
        assertEquals(normalizePublishRelays(DEFAULT_KIND1_PUBLISH_RELAYS), effectiveKind1PublishRelays(ALICE, emptyMap(), stale, now))
        // The same relay written with and without the trailing slash becomes one entry.
        val manual = mapOf(ALICE to AccountPublishRelaySettings(ALICE, listOf("wss://mine.example", "wss://mine.example/")))
        // The manual list wins even over a fresh NIP-65 list.
        assertEquals(listOf("wss://mine.example/"), effectiveKind1PublishRelays(ALICE, manual, advertised, now))
        // A write relay is labelled "NIP-65".
        assertEquals("NIP-65", relaySourceLabel(writes[0], effective))
        // The last effective entry, the one default that fit, is labelled "Default".
        assertEquals("Default", relaySourceLabel(effective.last(), writes))
    }
}
