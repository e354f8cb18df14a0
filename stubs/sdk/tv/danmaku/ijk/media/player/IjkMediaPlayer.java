// Stand-in for ijkplayer (tv.danmaku.ijk, not served by any registry). Its native player libraries are not
// available here: loading them fails with UnsatisfiedLinkError, as on a device without them.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    private static final String NOT_AVAILABLE = "ijkplayer native libraries are not available";

    public static void loadLibrariesOnce(Object libLoader) {
        throw new UnsatisfiedLinkError(NOT_AVAILABLE);
    }

    public static void native_profileBegin(String libName) {
        throw new UnsatisfiedLinkError(NOT_AVAILABLE);
    }
}
