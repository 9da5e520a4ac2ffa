/*
 * Checks that PopupBuilder.build starts a fresh set of callbacks on each call. Within one build, a
 * later onConfirm replaces an earlier one, and a second build drops the listeners set by the
 * first. The listeners are invoked directly through getBuilder, so no popup is shown.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.popup.PopupBuilder;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PopupBuilderTest {

    @Test
    public void aNewBuildKeepsOnlyItsOwnListeners() {
        List<String> calls = new ArrayList<>();
        PopupBuilder popup = new PopupBuilder();
        popup.build(callbacks -> {
            callbacks.onConfirm(view -> { calls.add("confirm1"); return Unit.INSTANCE; });
            // Registered second, this listener is the one expected to remain, so confirm1 is never
            // recorded.
            callbacks.onConfirm(view -> { calls.add("confirm2"); return Unit.INSTANCE; });
            callbacks.onDismiss((dismissed, tag, view) -> { calls.add("dismiss " + tag); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        popup.getBuilder().getConfirmListener().invoke(null);
        popup.getBuilder().getDismissListener().invoke(true, "audio", null);
        assertEquals(List.of("confirm2", "dismiss audio"), calls);

        // This build sets only a back listener, and the confirm listener from the first build must
        // be gone.
        popup.build(callbacks -> {
            callbacks.onBack(() -> { calls.add("back"); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        assertNull(popup.getBuilder().getConfirmListener());
        popup.getBuilder().getBackListener().invoke();
        assertEquals("back", calls.get(calls.size() - 1));
    }
}
