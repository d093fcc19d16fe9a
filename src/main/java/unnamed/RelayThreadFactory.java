/*
 * Supplies threads for three network components from one ThreadFactory class. The kind fixed at
 * construction selects the thread builder that wraps the runnable: 0 the publish transport's
 * daemon thread builder, 1 SurgeDns, and any other value TcpProber.
 */
package unnamed;

import app.postr.OkHttpRelayPublishTransport;

import com.vitorpamplona.quartz.nip01Core.relay.sockets.okhttp.SurgeDns;
import com.vitorpamplona.quartz.nip66RelayMonitor.reachability.TcpProber;

import java.util.concurrent.ThreadFactory;

public final class RelayThreadFactory implements ThreadFactory {
    public final int kind;

    public RelayThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                return OkHttpRelayPublishTransport.newDaemonThread(runnable);
            case 1:
                return SurgeDns.a(runnable);
            default:
                return TcpProber.a(runnable);
        }
    }
}
