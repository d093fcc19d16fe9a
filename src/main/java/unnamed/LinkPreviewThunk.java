/*
 * Binds a callback and a link preview into a no-argument Function0 so the handler can be built
 * once and run later; invoke forwards both captured values to one of two handlers chosen by kind.
 */
package unnamed;

import app.postr.AttachmentUiKt;
import app.postr.LinkPreview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LinkPreviewThunk implements Function0 {
    // Selects which link preview handler is invoked.
    public final int kind;
    public final Function1 callback;
    public final LinkPreview preview;

    public LinkPreviewThunk(Function1 function1, LinkPreview linkPreview, int kind) {
        this.kind = kind;
        this.callback = function1;
        this.preview = linkPreview;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AttachmentUiKt.onLinkPreviewClick(this.callback, this.preview);
            // Every kind except 0 uses this handler.
            default:
                return AttachmentUiKt.onLinkPreviewButtonClick(this.callback, this.preview);
        }
    }
}
