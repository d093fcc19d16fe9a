/*
 * Packs the arguments of one of two composable calls into a single Function2, so the call can be
 * run again later with a fresh Composer and change value. Each constructor fixes caseIndex and
 * stores its arguments in shared, loosely typed fields. invoke casts those fields back to the
 * types that constructor accepted. The field names follow the switch form, so in case 0 the fields
 * content, lambda1, interactionSource and shape hold the attachment and three Function0 actions.
 */
package unnamed;

import androidx.compose.foundation.interaction.InteractionSource;
import androidx.compose.material3.SwitchColors;
import androidx.compose.material3.SwitchKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import app.postr.AttachmentUiKt;
import app.postr.ComposerAttachment;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AttachmentSwitchLambda implements Function2 {
    public final int caseIndex;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean checked;
    /**
     * Holds the SwitchColors in case 1 and the ComposerAttachment in case 0.
     */
    public final Object content;
    public final Function lambda1;
    /**
     * In case 0 this holds the second Function0, not an InteractionSource.
     */
    public final Object interactionSource;
    public final Object shape;
    /**
     * Flags captured at construction; they are passed on unchanged, next to the change value that
     * arrives at invoke time.
     */
    public final int changedFlags;

    /**
     * Switch form: sets caseIndex to 1, which invoke handles through its default branch.
     */
    public AttachmentSwitchLambda(Modifier modifier, boolean enabled, boolean checked, SwitchColors colors, Function2 thumbContent, InteractionSource interactionSource, Shape shape, int changedFlags) {
        caseIndex = 1;
        this.modifier = modifier;
        this.enabled = enabled;
        this.checked = checked;
        content = colors;
        this.lambda1 = thumbContent;
        this.interactionSource = interactionSource;
        this.shape = shape;
        this.changedFlags = changedFlags;
    }

    /**
     * Attachment form: sets caseIndex to 0 and keeps the three actions in the order
     * restartAttachmentThumbnail receives them.
     */
    public AttachmentSwitchLambda(ComposerAttachment attachment, Modifier modifier, boolean enabled, boolean checked, Function0 firstAction, Function0 secondAction, Function0 thirdAction, int changedFlags) {
        caseIndex = 0;
        this.content = attachment;
        this.modifier = modifier;
        this.enabled = enabled;
        this.checked = checked;
        this.lambda1 = firstAction;
        this.interactionSource = secondAction;
        this.shape = thirdAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (caseIndex) {
            case 0:
                return AttachmentUiKt.restartAttachmentThumbnail((ComposerAttachment)content,
                        modifier,
                        enabled,
                        checked,
                        (Function0)lambda1,
                        (Function0)interactionSource,
                        (Function0)shape,
                        changedFlags,
                        (Composer)composer,
                        ((Number)changed).intValue());
            default:
                return SwitchKt.a(modifier, enabled, checked, (SwitchColors)content, (Function2)lambda1, (InteractionSource)interactionSource, (Shape)shape, changedFlags, (Composer)composer, ((Number)changed).intValue());
        }
    }
}
