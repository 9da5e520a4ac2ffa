/*
 * Calls ReflectJSBCUtils' two entry points where the JSBCGovernmentUtils class is absent from the
 * classpath. Each failure is expected to be caught and logged under the SafeExecuteUtil tag.
 * ShadowLog captures those logs, so the test counts exactly two entries and checks that each names
 * the missing class.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import com.zenbefen.android.lib_architecture.reflect.ReflectJSBCUtils;

@RunWith(RobolectricTestRunner.class)
public class ReflectJSBCUtilsTest {

    @Test
    public void withoutTheGovernmentModuleBothCallsAreLoggedNotThrown() {
        ReflectJSBCUtils.INSTANCE.goAuthenticate();
        // This call also reaches the missing class, which adds the second log entry.
        ReflectJSBCUtils.INSTANCE.goJSBCGovernment(RuntimeEnvironment.getApplication(), "token", "https://example.invalid/app");

        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("SafeExecuteUtil");
        assertEquals(2, logged.size());
        for (ShadowLog.LogItem item : logged) {
            assertTrue(item.msg, item.msg.contains("ClassNotFoundException: com.zenbefen.android.comp_jsbcgovernment.JSBCGovernmentUtils"));
        }
    }
}
