package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

import app.urlopener.UrlOpener;

/** The query of a link that the web page hands over, read into its parameters. */
public class UrlOpenerTest {
    @Test
    public void aParameterWithoutAValueIsReadAsEmpty() {
        Map<String, String> params = UrlOpener.INSTANCE.parseQueryParams(
                "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1&debug&referer=https%3A%2F%2Fshop.example");
        assertEquals("", params.get("debug"));
        assertEquals("https://shop.example", params.get("referer"));
    }
}
