/*
 * Plays the system download manager against Robolectric's shadow. run walks the requests the app
 * queued, fetches each address over HTTP into the destination file it named, marks the request
 * successful or failed, and sends the download-complete broadcast with its id. The done set is
 * kept across calls, so a host can call run after every looper pass and each request is handled
 * exactly once.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * The system's download manager, as the host plays it: each request the app queued is fetched to the
 * destination it named, its status set, and the manager's "download complete" broadcast sent, as Android
 * does. Prints "download: <address> -> <file> (<n> bytes)" or the failure.
 */
final class SystemDownloads {
    private final Set<Long> done = new HashSet<>();

    /** Runs the requests queued since the last call; true when there were any. */
    boolean run(Application app) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        boolean ran = false;
        // Ids are tried from 0 up to the request count inclusive; an id with no request is
        // skipped.
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            // done.add both tests and records the id, so a request is marked done before its
            // fetch, and a failed one is never tried again.
            if (request == null || !done.add(id)) {
                continue;
            }
            ran = true;
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            File file = new File(shadow.getDestination().getPath());
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
                // Parent folders are created before the output stream opens the file.
                file.getParentFile().mkdirs();
                long size = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks, adding each chunk's length to size, so a 20000-byte
                    // body is read as 8192, 8192 and 3616 bytes.
                    for (int n; (n = in.read(buffer)) > 0; size += n) {
                        out.write(buffer, 0, n);
                    }
                }
                // Total and downloaded sizes are both set to the bytes written, so the request
                // reads as complete.
                shadow.setTotalSize(size);
                shadow.setBytesSoFar(size);
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("download: " + shadow.getUri() + " -> " + file + " (" + size + " bytes)");
            } catch (Exception e) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("download failed: " + shadow.getUri() + " (" + e + ")");
            }
            // The broadcast is sent for failures too, carrying the id and limited to the app's
            // package.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
        }
        return ran;
    }
}
