/*
 * Passes a CancellationException with the message "Channel was cancelled", plus true, to the
 * channel's g.
 */
package app.common;

import java.util.concurrent.CancellationException;

public abstract class ChannelCancellation {
    public static void cancel(K4.d_2 channel) {
        channel.g(new CancellationException("Channel was cancelled"), true);
    }
}
