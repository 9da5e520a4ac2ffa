/*
 * Exposes a static instance field and a shared ExecutorService for other code to assign and read.
 */
package sls.executor;

import java.util.concurrent.ExecutorService;

public class ExecutorHolder {
    public static ExecutorHolder instance;

    public static ExecutorService executor;
}
