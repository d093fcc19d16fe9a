/*
 * A no-argument callback bound to one attachment, its change handler and an expanded-state holder.
 * The constructor used fixes which attachment action runs when it is invoked.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import app.postr.AttachmentUiKt;
import app.postr.ComposerAttachment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AttachmentActionLambda implements Function0 {
    public final int kind;
    public final ComposerAttachment attachment;
    public final Function1 onChange;
    public final MutableState expanded;

    public AttachmentActionLambda(ComposerAttachment attachment, Function1 onChange, MutableState expanded) {
        this.kind = 0;
        this.attachment = attachment;
        this.onChange = onChange;
        this.expanded = expanded;
    }

    /**
     * Takes the same values as the other constructor with the first two parameters swapped, and
     * that parameter order alone is what selects kind 1.
     */
    public AttachmentActionLambda(Function1 onChange, ComposerAttachment attachment, MutableState expanded) {
        this.kind = 1;
        this.onChange = onChange;
        this.attachment = attachment;
        this.expanded = expanded;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AttachmentUiKt.attachmentPrimaryAction(attachment, onChange, expanded);
            // Any kind other than 0 takes this branch, and only the second constructor produces
            // such a kind.
            default:
                return AttachmentUiKt.attachmentSecondaryAction(attachment, onChange, expanded);
        }
    }
}
