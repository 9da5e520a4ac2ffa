/*
 * Calls the uniapp bridge's create method with an appKey and checks that IMCenter already holds
 * that key when the callback answers. This shows the kit is started before the JS side hears back.
 * The answer's code is then compared with 30002.
 */
package factory;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.extension.module.HGRongCloudIMModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.rong.imkit.IMCenter;

@RunWith(RobolectricTestRunner.class)
public class HGRongCloudIMModuleTest {

    @Test
    public void createStartsTheKitWithThePagesAppKeyBeforeTheBridgeAnswers() {
        List<Object> answers = new ArrayList<>();
        List<String> keyWhenAnswered = new ArrayList<>();
        // Records the key IMCenter reports at the moment of each answer. invokeAndKeepAlive
        // delegates to invoke, so either way of answering is recorded.
        UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                keyWhenAnswered.add(IMCenter.getInstance().getAppKey());
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
        JSONObject call = JSONObject.parseObject("{\"name\":\"create\",\"params\":{\"appKey\":\"k-city\"}}");
        new HGRongCloudIMModule().invokeMethod(call, callback);
        assertEquals(List.of("k-city"), keyWhenAnswered);
        assertEquals(30002, ((JSONObject) answers.get(0)).getIntValue("code"));
    }
}
