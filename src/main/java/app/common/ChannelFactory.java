/*
 * Maps a capacity code to a new channel: -1 builds K4.o_2(1, 2), -2 passes K4.g_2.b, and 0 and
 * every other value go to K4.d_2 unchanged.
 */
package app.common;

public abstract class ChannelFactory {
    public static K4.d_2 create(int i) {
        Object obj = K4.d_2.c;
        if (i == 0) {
            return new K4.d_2(0);
        }
        if (i == -1) {
            return new K4.o_2(1, 2);
        }
        if (i != -2) {
            return i != Integer.MAX_VALUE ? new K4.d_2(i) : new K4.d_2(Integer.MAX_VALUE);
        }
        return new K4.d_2(K4.g_2.b);
    }
}
