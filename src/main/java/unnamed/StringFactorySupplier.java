/*
 * Calls one static target with the string captured at construction each time it is invoked and
 * returns the result. Indices 0 and 1 go to event classes, while 2 and every other value go to two
 * methods of the same relay prober listener class.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

// Shared supplier over a captured string; the index selects which target is invoked.
public final class StringFactorySupplier implements Function0 {
	public final int index;

	public final String arg;

	public StringFactorySupplier(String str, int i) {
		this.index = i;
		this.arg = str;
	}

	@Override
	public final Object invoke() {
		int i = this.index;
		java.lang.String str = this.arg;
		switch (i) {
			case 0:
				return com.vitorpamplona.quartz.nipACWebRtcCalls.events.CallIceCandidateEvent.a(str);
			case 1:
				return com.vitorpamplona.quartz.nip64Chess.jester.JesterEvent.a(str);
			case 2:
				return com.vitorpamplona.quartz.nip66RelayMonitor.reachability.RelayProber$probeWave$subListener$1.c(str);
			default:
				return com.vitorpamplona.quartz.nip66RelayMonitor.reachability.RelayProber$probeWave$subListener$1.a(str);
		}
	}
}
