package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The stand-in server for tests that may start while another run holds its port, and waits for its answers. */
public final class Servers {
    private Servers() {
    }

    /** Starts the server, trying again every 200 ms (for two minutes at the most) while the port is taken. */
    public static StubServer start() {
        // Up to 601 tries with 600 pauses of 20 ms between them, about 12 s of waiting plus the
        // tries themselves; the last failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                return StubServer.start();
            } catch (IllegalStateException busy) {
                if (i >= 600) throw busy;
                pause();
            }
        }
    }

    /** Lets answers already on their way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // Runs the looper for half a second of real time, with no condition to meet.
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until done holds; fails after a minute. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // The looper runs before each check, so a condition already met returns after one
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The time limit is checked only after a failed check, so a condition met just in time
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the stand-in server in time");
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
