package unnamed;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.TagNameValueHasher;

import kotlin.jvm.functions.Function0;

/**
 * Thunk over a TagNameValueHasher: kind 0 calls c, 1 calls b and every other value calls a.
 * Nothing is cached, so every invoke calls through again.
 */
public final class TagHashSupplier implements Function0 {
    public final int kind;
    public final TagNameValueHasher hasher;

    public TagHashSupplier(final TagNameValueHasher hasher, final int kind) {
        this.kind = kind;
        this.hasher = hasher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return TagNameValueHasher.a(this.hasher);
            }
            case 1: {
                return TagNameValueHasher.b(this.hasher);
            }
            case 0: {
                return TagNameValueHasher.c(this.hasher);
            }
        }
    }
}
