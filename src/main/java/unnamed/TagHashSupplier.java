package unnamed;

import com.vitorpamplona.quartz.nip01Core.store.sqlite.TagNameValueHasher;

import kotlin.jvm.functions.Function0;

/**
 * Thunk over a TagNameValueHasher: $arity 0 calls c, 1 calls b and every other value calls a.
 * Nothing is cached, so every invoke calls through again.
 */
public final class TagHashSupplier implements Function0 {
    public final int $arity;
    public final TagNameValueHasher hasher;

    public TagHashSupplier(final TagNameValueHasher hasher, final int $arity) {
        this.$arity = $arity;
        this.hasher = hasher;
    }

    @Override
    public final Object invoke() {
        switch (this.$arity) {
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
