/*
 * Gathers the composer screen's fixed labels, titles, placeholder and icons as composable lambdas,
 * each built once when the object is first used and then reused by reference. Values with a
 * RowScope receiver fit row-shaped slots such as button content, while plain lambdas suit title,
 * message, icon or placeholder slots. None takes parameters, so changing a wording or icon means
 * editing the value here. The same text held in the account, attachment or settings objects is a
 * separate copy and will not follow such an edit.
 */
package app.postr

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

object ComposableSingletonsComposerUi {

    internal val retryText: @Composable RowScope.() -> Unit = {
        Text(text = "Retry")
    }

    /**
     * Matches the account object's link icon but is a distinct instance; the null description
     * keeps screen readers from announcing it.
     */
    internal val insertLinkIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_insert_link),
            contentDescription = null,
        )
    }

    internal val closeText: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }

    internal val restoreText: @Composable RowScope.() -> Unit = {
        Text(text = "Restore")
    }

    internal val writePostPlaceholder: @Composable () -> Unit = {
        Text(text = "Write a post…")
    }

    /**
     * Adds 2 dp of padding on every side of the icon, which no other icon in this object has.
     */
    internal val followingIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_following),
            contentDescription = null,
            modifier = Modifier.padding(2.dp),
        )
    }

    internal val postText: @Composable RowScope.() -> Unit = {
        Text(text = "Post")
    }

    internal val dismissText: @Composable RowScope.() -> Unit = {
        Text(text = "Dismiss")
    }

    internal val replaceText: @Composable RowScope.() -> Unit = {
        Text(text = "Replace")
    }

    internal val keepDraftTitle: @Composable () -> Unit = {
        Text(text = "Keep your current draft?")
    }

    internal val saveOldText: @Composable RowScope.() -> Unit = {
        Text(text = "Save old")
    }

    internal val discardDraftTitle: @Composable () -> Unit = {
        Text(text = "Discard this draft?")
    }

    internal val appendText: @Composable RowScope.() -> Unit = {
        Text(text = "Append")
    }

    internal val keepEditingText: @Composable RowScope.() -> Unit = {
        Text(text = "Keep editing")
    }

    internal val newPostText: @Composable RowScope.() -> Unit = {
        Text(text = "New post")
    }

    internal val deleteText: @Composable RowScope.() -> Unit = {
        Text(text = "Delete")
    }

    internal val pasteText: @Composable RowScope.() -> Unit = {
        Text(text = "Paste")
    }

    internal val discardText: @Composable RowScope.() -> Unit = {
        Text(text = "Discard")
    }

    internal val savedDraftsTitle: @Composable () -> Unit = {
        Text(text = "Saved drafts")
    }

    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * A plain lambda without RowScope, so it suits a message slot rather than button content; the
     * sentence names the app, so a rename needs an edit here.
     */
    internal val sharedTextConflictMessage: @Composable () -> Unit = {
        Text(text = "Postr received shared text while this account already has a draft.")
    }

    /**
     * The only icon here with a content description, so screen readers announce it while the other
     * icons stay silent.
     */
    internal val discardDraftIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_remove),
            contentDescription = "Discard draft",
        )
    }

    internal val discardDraftMessage: @Composable () -> Unit = {
        Text(text = "This removes the text and attachments from this device.")
    }
}
