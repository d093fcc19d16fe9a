/*
 * Renders the account switcher: a clickable header showing the active account's avatar and name,
 * which opens a dropdown listing every stored account followed by the fixed menu actions.
 * AccountMenu reads the account records and a pubkey-to-metadata map, and hands each pubkey to
 * ProfileBadge, which shows a loaded profile picture or falls back to an identicon drawn from a
 * hash of the pubkey. Name text comes from accountIdentityLabel, so a profile with no non-blank
 * display name or name shows only the shortened npub. Every user choice leaves through the
 * callbacks, and the only local state is whether the menu is open.
 */
package app.postr

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.security.MessageDigest

/**
 * Menu actions appear in the enum's declaration order.
 */
private val ACCOUNT_MENU_ACTIONS = AccountMenuAction.entries

@Composable
fun AccountMenu(state: AccountState,metadataByPubkey:Map<String,ProfileMetadata>,enabled:Boolean,onSignIn:()->Unit,onSelectAccount:(String)->Unit,onSignOut:()->Unit,onRelaySettings:()->Unit,onCopied:(String)->Unit,onZapTheDev:()->Unit) {
    val context = LocalContext.current
    var expanded by remember { mutableStateOf(false) }
    // With no active account the composable returns before drawing anything, so neither the header
    // nor the menu appears.
    val active = state.active ?: return
    val activeProfile = metadataByPubkey[active.pubkey]
    Box {
        Box(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clip(MaterialTheme.shapes.small)
                .clickable(enabled = enabled) { expanded = true }
                .padding(start = 12.dp)
                .alpha(if (enabled) 1f else 0.5f),
            contentAlignment = Alignment.CenterStart
        ) { AccountIdentity(active.pubkey, activeProfile) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // One row per stored account, and the row whose pubkey equals the active pubkey gets a
            // trailing check mark.
            state.accounts.forEach { record ->
                val profile = metadataByPubkey[record.pubkey]
                val label = profile.preferredName()
                // Choosing a row closes the menu before reporting the pubkey. The trailing button
                // copies the full npub from accountCopyPresentation to the clipboard, not the
                // shortened form, then passes that presentation's confirmation text to onCopied.
                DropdownMenuItem(
                    text = { Row(verticalAlignment = Alignment.CenterVertically) {
                        ProfileBadge(record.pubkey, profile)
                        Spacer(Modifier.width(8.dp))
                        // A blank label gives a single shortened-npub line, while a present label
                        // is stacked above the shortened npub.
                        if (label.isBlank()) Text(shortenNpub(record.pubkey), Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.labelSmall) else Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { Text(label); Text(shortenNpub(record.pubkey), maxLines = 1, style = MaterialTheme.typography.labelSmall) }; if (record.pubkey == active.pubkey) Text("✓", Modifier.padding(start = 12.dp))
                    } },
                    onClick = { expanded = false; onSelectAccount(record.pubkey) },
                    trailingIcon = {
                        val copy = accountCopyPresentation(record.pubkey)
                        IconButton(
                            onClick = {
                                val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                manager.setPrimaryClip(ClipData.newPlainText("npub", copy.value))
                                onCopied(copy.confirmation)
                            },
                            modifier = Modifier.semantics { contentDescription = copy.accessibilityLabel }
                        ) { ComposableSingletonsAccountUi.insertLinkIcon() }
                    }
                )
            }
            HorizontalDivider()
            // Each action closes the menu first, then calls the callback that matches its entry.
            ACCOUNT_MENU_ACTIONS.forEach { action -> DropdownMenuItem(text = { Text(action.label) }, onClick = {
                expanded = false
                when (action) {
                    AccountMenuAction.SIGN_IN -> onSignIn()
                    AccountMenuAction.SIGN_OUT -> onSignOut()
                    AccountMenuAction.RELAY_SETTINGS -> onRelaySettings()
                    AccountMenuAction.ZAP_THE_DEV -> onZapTheDev()
                }
            }) }
        }
    }
}

@Composable
private fun AccountIdentity(pubkey: String, profile: ProfileMetadata?) {
    // The layout sets the row's minimum height and the avatar size for this profile, and the
    // presentation supplies the name and shortened npub shown beside it.
    val layout = accountHeaderLayout(profile)
    val presentation = accountIdentityPresentation(pubkey, profile)
    Row(Modifier.fillMaxWidth().heightIn(min = layout.minimumHeightDp.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        ProfileBadge(pubkey, profile, layout.avatarSizeDp)
        Spacer(Modifier.width(8.dp))
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            if (presentation.showsName) {
                Text(presentation.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
            }
            Text(presentation.npub, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable fun ProfileBadge(pubkey: String, metadata: ProfileMetadata?, size: Int = 32) {
    val label = metadata.displayLabel(pubkey)
    // The delegated value is copied into a plain local on the next line because a delegated
    // property cannot be smart-cast after the null check.
    val bitmap by rememberProfilePicture(pubkey, metadata?.picture)
    val pictureBitmap = bitmap
    if (pictureBitmap != null) {
        // The picture is cropped to a circle of size dp and tinted by whatever
        // LocalImageColorFilter currently provides.
        Image(pictureBitmap, "Profile picture for $label", Modifier.size(size.dp).clip(CircleShape), contentScale = ContentScale.Crop, colorFilter = LocalImageColorFilter.current)
    } else { DeterministicIdenticon(pubkey, label, size) }
}

@Composable
private fun DeterministicIdenticon(pubkey: String, label: String, size: Int = 32) {
    // Hashing runs inside remember, so cells are recomputed only when the pubkey changes.
    val cells = remember(pubkey) { identiconCells(pubkey) }
    val color = Color(fallbackAvatarColor(pubkey))
    Canvas(Modifier.size(size.dp).clip(CircleShape).background(NIGHT_IDENTICON_BACKGROUND).semantics { contentDescription = "Identicon for $label" }) {
        // The canvas is split into a 5x5 grid. For example, index 7 maps to column 2, row 1, so
        // its square starts at (2*cell, 1*cell).
        val cell = this.size.width / 5f
        cells.forEachIndexed { index, active -> if (active) drawRect(color, Offset((index % 5) * cell, (index / 5) * cell), Size(cell, cell)) }
    }
}

fun accountCopyPresentation(pubkey: String): AccountCopyPresentation {
    val npub = npub(pubkey)
    // The first string is the full npub placed on the clipboard, the second is the button's
    // accessibility label, and the third is the confirmation passed to onCopied.
    return AccountCopyPresentation(npub, "Copy $npub", "npub copied")
}

fun accountHeaderLayout(profile: ProfileMetadata?): AccountHeaderLayout =
    AccountHeaderLayout(identityLines = if (accountIdentityLabel("", profile).isNotBlank()) 2 else 1)

/**
 * Prefers a non-blank displayName, then a non-blank name, and otherwise returns the empty string.
 * For example, displayName "  " with name "alice" yields "alice". The pubkey parameter is unused.
 */
fun accountIdentityLabel(pubkey: String, profile: ProfileMetadata?): String =
    profile?.displayName?.takeIf { it.isNotBlank() }
        ?: profile?.name?.takeIf { it.isNotBlank() }
        ?: ""

fun accountIdentityPresentation(pubkey: String, profile: ProfileMetadata?): AccountIdentityPresentation =
    AccountIdentityPresentation(accountIdentityLabel(pubkey, profile), shortenNpub(pubkey))

// 5x5 grid mirrored around the middle column; each cell is one bit of the SHA-256 digest.
fun identiconCells(pubkey: String): List<Boolean> {
    // The pubkey's UTF-8 bytes are hashed, so the same pubkey always produces the same pattern.
    val digest = MessageDigest.getInstance("SHA-256").digest(pubkey.toByteArray(Charsets.UTF_8))
    val cells = ArrayList<Boolean>(25)
    for (index in 0 until 25) {
        val row = index / 5
        var column = index % 5
        // Columns 3 and 4 fold onto columns 1 and 0, so each row reads only three distinct bits.
        if (column >= 3) {
            column = 4 - column
        }
        // Only bits 0 to 14 are read, all within the digest's first two bytes. For example, index
        // 13 is row 2, column 3 folded to 1, which gives bit 7 in byte 0 with mask 128.
        val bit = row * 3 + column
        val value = digest[bit / 8].toInt()
        // The mask picks bit (bit % 8) of the byte, counting from the least significant, and the
        // cell is on when the masked value is non-zero.
        cells.add((1 shl (bit % 8)) and value != 0)
    }
    return cells
}
