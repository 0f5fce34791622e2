/*
 * Sleeps the current thread, printing and swallowing any interruption instead of throwing it.
 */
package app.util.thread;

public class ThreadUtil {

    public static void sleep(long sleep) {
        try {
            Thread.sleep(sleep);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
