/*
 * Captures an Http2Connection, a stream id and an ErrorCode so that a later no-argument call can
 * pass all three to one of two static Http2Connection functions. Kind 0 picks k, and any other
 * value picks e.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;

public final class Http2ConnectionAction implements Function0 {
    /**
     * The stream id is a primitive int, so it is captured by value when the action is built.
     */
    public final int streamId;
    public final Http2Connection connection;
    public final ErrorCode errorCode;
    // Selects which connection callback invoke runs
    public final int kind;

    public Http2ConnectionAction(Http2Connection connection, int streamId, ErrorCode errorCode, int kind) {
        this.kind = kind;
        this.connection = connection;
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return Http2Connection.k(this.connection, this.streamId, this.errorCode);
            }
            default: {
                return Http2Connection.e(this.connection, this.streamId, this.errorCode);
            }
        }
    }
}
