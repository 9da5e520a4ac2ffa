package support;

import server.StubServer;

/** The stand-in server for tests that may start while another run holds its port. */
public final class Servers {
    private Servers() {
    }

    /** Starts the server, trying again every 200 ms (for two minutes at the most) while the port is taken. */
    public static StubServer start() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return StubServer.start();
            } catch (IllegalStateException busy) {
                if (i >= 600) throw busy;
                Thread.sleep(200);
            }
        }
    }
}
