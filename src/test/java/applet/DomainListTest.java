/*
 * Opens the applet by its id and makes the same GET request against two host names for the local
 * machine. The host listed in the store's answer returns status 200. The other host is refused
 * with the domain-list error.
 */
package applet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A release applet's requests are checked against the domain lists the store's answer gives it. */
@RunWith(RobolectricTestRunner.class)
public class DomainListTest {

    @Test
    public void aRequestReachesOnlyTheStoresDomains() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        // The path also ends the JSON: it closes the url string and adds the GET method, so each
        // call only puts the host in front.
        String path = "/api/v1/mop/runtime/applet/search?text=API\",\"method\":\"GET\"}";
        JSONObject listed = new JSONObject(applet.call("request", "{\"url\":\"http://127.0.0.1:18080" + path));
        assertEquals(200, listed.getInt("statusCode"));
        assertEquals("request:fail url not in domain list",
                new JSONObject(applet.call("request", "{\"url\":\"http://localhost:18080" + path)).getString("errMsg"));
    }
}
