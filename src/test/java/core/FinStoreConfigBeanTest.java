/*
 * Checks parseConfigs on a FinStoreConfigBean instance, which reads store configs from a JSON
 * array, a single object or an empty object.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fin.store.FinStoreConfigBean;

@RunWith(RobolectricTestRunner.class)
public class FinStoreConfigBeanTest {

    @Test
    public void storeConfigsAreReadFromAnArrayOrOneObject() {
        FinStoreConfigBean parser = new FinStoreConfigBean();
        List<FinStoreConfigBean> stores = parser.parseConfigs(
                "[{\"sdkKey\":\"k1\",\"sdkSecret\":\"s1\",\"apiServer\":\"http://127.0.0.1:18080\",\"apiPrefix\":\"/api/v1/mop\"},"
                        + "{\"sdkKey\":\"k2\",\"sdkSecret\":\"s2\",\"cryptType\":\"SM\"}]");
        assertEquals(2, stores.size());
        assertEquals("http://127.0.0.1:18080", stores.get(0).getApiServer());
        // An entry without cryptType is given MD5; one that names SM keeps it.
        assertEquals("MD5", stores.get(0).getCryptType());
        assertEquals("SM", stores.get(1).getCryptType());
        // Equality holds with a bean built from key and secret alone, so the parsed entry's other
        // fields must match that constructor's values.
        assertEquals(new FinStoreConfigBean("k2", "s2"), stores.get(1));

        assertEquals(1, parser.parseConfigs("{\"sdkKey\":\"k3\",\"sdkSecret\":\"s3\"}").size());
        // An object with no keys yields an empty list, not one blank store.
        assertTrue(parser.parseConfigs("{}").isEmpty());
    }
}
