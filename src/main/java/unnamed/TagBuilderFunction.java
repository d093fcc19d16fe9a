/*
 * A one-argument callback that captures a key tag and a follow-up function. Given a
 * TagArrayBuilder, it forwards all three to one of two helpers on the encryption key list event's
 * companion, chosen by kind.
 */
package unnamed;

import com.vitorpamplona.quartz.experimental.decoupling.setup.EncryptionKeyListEvent;
import com.vitorpamplona.quartz.experimental.decoupling.setup.tags.KeyTag;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;

import kotlin.jvm.functions.Function1;

public final class TagBuilderFunction implements Function1 {
    public final int kind;
    public final KeyTag keyTag;
    public final Function1 onBuilt;

    public TagBuilderFunction(KeyTag keyTag, Function1 function1, int i) {
        this.kind = i;
        this.keyTag = keyTag;
        this.onBuilt = function1;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return EncryptionKeyListEvent.Companion.b(this.keyTag, this.onBuilt, (TagArrayBuilder) p1);
            default:
                // Every kind other than 0 uses this helper.
                return EncryptionKeyListEvent.Companion.a(this.keyTag, this.onBuilt, (TagArrayBuilder) p1);
        }
    }
}
