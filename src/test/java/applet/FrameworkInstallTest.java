/*
 * Builds a small password-sealed zip with zip4j and hands it to
 * FrameworkInstaller.installFramework together with a FrameworkInfo for its version. With a
 * password that is the MD5 of a fixed prefix followed by the version, the install must succeed.
 * The page is then unpacked into the framework folder, the ready check passes and the stored info
 * reads back the version. Any other password must make the install return false, delete the
 * archive and leave that version not ready.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.framework.FrameworkInstaller;
import com.syvonix.lib.applet.rest.model.FrameworkInfo;
import com.syvonix.lib.applet.utils.MD5Utils;
import com.syvonix.lib.applet.utils.StorageUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A store's base library archive is sealed with a password made from its version when the store gives
 * none: installed, its files, marker and info are there; an archive that does not open is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkInstallTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A store with empty key and secret; its store name names the folders the install writes into.
     */
    private final FinStoreConfig store = new FinStoreConfig("", "", "http://127.0.0.1:18080",
            "http://127.0.0.1:18080", "/api/v1/mop/", "", "MD5");

    /**
     * Writes one HTML page into a fresh temp folder and zips it with ZIP_STANDARD encryption under
     * the given password. The archive's name always carries 1.2.3, while the version under test
     * comes from FrameworkInfo.
     */
    private File archive(String password) throws Exception {
        File dir = Files.createTempDirectory("fw").toFile();
        File page = new File(dir, "service.html");
        Files.write(page.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        File zip = new File(dir, "framework-1.2.3.zip");
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        new ZipFile(zip, password.toCharArray()).addFile(page, parameters);
        return zip;
    }

    @Test
    public void anArchiveSealedWithTheVersionPasswordInstalls() throws Exception {
        // Only the version is set; every other field is empty, null or zero.
        FrameworkInfo info = new FrameworkInfo("1.2.3", "", "", null, null, null, 0);
        // The password is the MD5 of the prefix followed by 1.2.3, the same version the info
        // carries.
        File zip = archive(MD5Utils.getMD5String("miniprogram1.2.3"));

        assertTrue(FrameworkInstaller.INSTANCE.installFramework(context, store, zip, info));

        String storeName = store.getStoreName();
        assertTrue(new File(StorageUtil.getFrameworkDir(context, storeName, "1.2.3"), "service.html").exists());
        assertTrue(StorageUtil.isFrameworkReady(context, storeName, "1.2.3"));
        // loadFrameworkInfo reads back the info stored under the store name by the install.
        assertEquals("1.2.3", FrameworkInstaller.INSTANCE.loadFrameworkInfo(context, storeName).getVersion());
    }

    @Test
    public void anArchiveThatDoesNotOpenIsDropped() throws Exception {
        FrameworkInfo info = new FrameworkInfo("2.0.0", "", "", null, null, null, 0);
        // A password not made from the version leaves the archive unable to open.
        File zip = archive("some-other-password");

        assertFalse(FrameworkInstaller.INSTANCE.installFramework(context, store, zip, info));
        // The archive that did not open is deleted from disk, not just skipped.
        assertFalse(zip.exists());
        assertFalse(StorageUtil.isFrameworkReady(context, store.getStoreName(), "2.0.0"));
    }
}
