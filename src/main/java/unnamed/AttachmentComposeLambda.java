/*
 * Draws one of two attachment icons for a fixed attachment when called with a Composer and a
 * change value. The Number argument is unboxed to an int before the call.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import app.postr.AttachmentUiKt;
import app.postr.ComposerAttachment;

import kotlin.jvm.functions.Function2;

public final class AttachmentComposeLambda implements Function2 {
    public final int caseIndex;
    public final ComposerAttachment attachment;

    public AttachmentComposeLambda(ComposerAttachment attachment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.attachment = attachment;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only 0 selects the insert-link icon; every other value, including negatives, falls to
        // the remove icon.
        switch (this.caseIndex) {
            case 0:
                return AttachmentUiKt.attachmentInsertLinkIcon(attachment, (Composer)composer, ((Number)changed).intValue());
            default:
                return AttachmentUiKt.attachmentRemoveIcon(attachment, (Composer)composer, ((Number)changed).intValue());
        }
    }
}
