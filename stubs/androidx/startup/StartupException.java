// Stand-in for androidx.startup.StartupException.
package androidx.startup;

/**
 * One-argument constructors only, unlike AndroidX.
 */
public final class StartupException extends RuntimeException {
    public StartupException(Throwable t) {
        super(t);
    }

    public StartupException(String message) {
        super(message);
    }
}
