/*
 * Recognises intents for system settings screens and the package installer, and renders and drives
 * those screens. settings and installer classify an intent, describe lists the lines shown, allow
 * turns the switch on for the app's own package, and result gives the activity result on back.
 * permission links them: it maps an intent whose data is package:<this app> to the install or
 * overlay permission. Both describe and allow show or change the switch only when that permission
 * is among the declared ones.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.shadows.ShadowSettings;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * The system's settings screens and its package installer as the start plays them. A settings screen
 * (any android.settings.* action) shows its action; for the app's own package, the screens of installs from
 * unknown sources and of drawing over other apps list the app's switch when its manifest asks for the
 * permission, and tap:Allow turns it on from then on. Leaving the screen gives the result the settings app
 * gives. The package installer shows the APK it was handed, by the byte size of what its uri reads.
 */
final class HostScreens {
    static final String APK = "application/vnd.android.package-archive";

    private HostScreens() {
    }

    /**
     * Any action with this prefix counts, so screens that have no switch still open and show just
     * their action.
     */
    static boolean settings(Intent asked) {
        return asked.getAction() != null && asked.getAction().startsWith("android.settings.");
    }

    static boolean installer(Intent asked) {
        // && binds before ||: the intent is either an install action, or a view action with the
        // APK mime type.
        return Intent.ACTION_INSTALL_PACKAGE.equals(asked.getAction())
                || Intent.ACTION_VIEW.equals(asked.getAction()) && APK.equals(asked.getType());
    }

    /** The permission whose switch the screen shows for the app, or null (another screen, another package). */
    private static String permission(Application app, Intent asked) {
        Uri data = asked.getData();
        // Example: package:<this app> with ACTION_MANAGE_OVERLAY_PERMISSION maps to
        // SYSTEM_ALERT_WINDOW, while another package or no data gives null.
        if (data == null || !"package".equals(data.getScheme()) || !app.getPackageName().equals(data.getSchemeSpecificPart())) {
            return null;
        }
        return Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(asked.getAction()) ? Manifest.permission.REQUEST_INSTALL_PACKAGES
                : Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.getAction()) ? Manifest.permission.SYSTEM_ALERT_WINDOW : null;
    }

    /** tap:Allow: turns the app's switch on; false when the screen shows none. */
    static boolean allow(Application app, Intent asked, Set<String> declared) {
        String permission = permission(app, asked);
        if (permission == null || !declared.contains(permission)) {
            return false;
        }
        if (permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            // The switch is held in the shadows' state, so later describe and result calls read it
            // as on.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        } else {
            ShadowSettings.setCanDrawOverlays(true);
        }
        return true;
    }

    /** What the settings app hands its requester on back: RESULT_OK when installs from the app are allowed. */
    static int result(Application app, Intent asked) {
        // Only the unknown sources screen can give RESULT_OK; the overlay screen gives
        // RESULT_CANCELED even once it is allowed.
        return Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(asked.getAction()) && app.getPackageManager().canRequestPackageInstalls()
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** The screen's lines: its title, then what it shows. */
    static void describe(Application app, Intent asked, Set<String> declared, List<String> lines) {
        if (settings(asked)) {
            lines.add("system settings " + asked.getAction());
            String permission = permission(app, asked);
            if (permission != null && declared.contains(permission)) {
                // The state is read live, so after tap:Allow this line reads allowed.
                boolean on = permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES) ? app.getPackageManager().canRequestPackageInstalls()
                        : Settings.canDrawOverlays(app);
                lines.add(app.getApplicationInfo().loadLabel(app.getPackageManager()) + " (" + app.getPackageName() + "): " + (on ? "allowed" : "not allowed"));
                // Allow is listed only when a switch is shown, which is exactly when allow returns
                // true.
                lines.add("Allow");
            }
        } else {
            // Any intent that is not a settings intent is described as the installer.
            lines.add("package installer " + asked.getData());
            // size reads the whole uri; null data or unreadable content gives a "cannot read" line
            // instead of failing.
            lines.add(size(app, asked.getData()));
        }
        lines.add("(back)");
    }

    private static String size(Application app, Uri uri) {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            long size = 0;
            byte[] buffer = new byte[8192];
            // Counts bytes in 8192-byte chunks until read returns -1, so the package is never held
            // whole in memory.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                size += n;
            }
            return size + " bytes";
        } catch (Exception e) {
            return "cannot read the package: " + e;
        }
    }
}
