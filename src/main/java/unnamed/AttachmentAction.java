/*
 * Pairs a Function1 callback with a ComposerAttachment so they can be passed around as a
 * no-argument action. When invoked, it hands both to one of two AttachmentUiKt dispatch functions,
 * chosen by kind, and returns that function's result.
 */
package unnamed;

import app.postr.AttachmentUiKt;
import app.postr.ComposerAttachment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AttachmentAction implements Function0 {
    public final Function1 callback;
    public final ComposerAttachment attachment;
    // Selects which attachment action invoke runs
    public final int kind;

    public AttachmentAction(Function1 function, ComposerAttachment composerAttachment, int kind) {
        this.kind = kind;
        this.callback = function;
        this.attachment = composerAttachment;
    }

    @Override
    public final Object invoke() {
        // Only 0 reaches the click dispatch. Any other value, negatives included, reaches the
        // remove dispatch.
        switch (this.kind) {
            case 0: {
                return AttachmentUiKt.dispatchAttachmentClick(callback, attachment);
            }
            default: {
                return AttachmentUiKt.dispatchAttachmentRemove(callback, attachment);
            }
        }
    }
}
