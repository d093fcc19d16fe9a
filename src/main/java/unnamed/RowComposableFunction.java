/*
 * Dispatches a three-argument call to one static target chosen by the index. Indices 0 to 2 expect
 * a RowScope, a Composer and an Integer for SettingsUiKt content, index 3 expects a String and two
 * Longs, and any other index expects a String and two Integers.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

// Shared function object; the index selects which target is invoked.
public final class RowComposableFunction implements Function3 {
	public final int index;

	public RowComposableFunction(int i) {
		this.index = i;
	}

	@Override
	public final Object invoke(Object p0, Object p1, Object p2) {
		switch (this.index) {
			case 0:
				return app.postr.ComposableSingletons$SettingsUiKt.closeAndClearButtonContent((androidx.compose.foundation.layout.RowScope) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
			case 1:
				return app.postr.ComposableSingletons$SettingsUiKt.removeRelayButtonContent((androidx.compose.foundation.layout.RowScope) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
			case 2:
				return app.postr.ComposableSingletons$SettingsUiKt.addButtonContent((androidx.compose.foundation.layout.RowScope) p0, (androidx.compose.runtime.Composer) p1, (Integer) p2);
			case 3:
				// Arguments are cast, not converted, so passing Integers here where Longs are
				// expected throws ClassCastException.
				return com.vitorpamplona.quartz.concord.cord04Roles.EditionFold.d((java.lang.String) p0, (Long) p1, (Long) p2);
			default:
				return com.vitorpamplona.quartz.nip01Core.relay.client.reqs.stats.RelayReqStats.a((java.lang.String) p0, (Integer) p1, (Integer) p2);
		}
	}
}
