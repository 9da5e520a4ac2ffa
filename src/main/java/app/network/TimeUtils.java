/*
 * A static utility whose single entry point is synchronized, so concurrent callers of recordTime
 * run one at a time.
 */
package app.network;

public class TimeUtils {


    // 目前只读取当前时间，不做任何记录
    public static synchronized void recordTime(long time) {
        // The value is discarded and the argument is ignored, so this call records nothing.
        System.currentTimeMillis();
    }

}
