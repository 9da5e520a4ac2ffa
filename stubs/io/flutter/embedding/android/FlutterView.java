// Stand-in for Flutter's io.flutter.embedding.android.FlutterView: a plain container (no Dart draws into it);
// its first frame counts as shown once it is laid out, and the display listeners hear of it then.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FlutterView extends FrameLayout {
    private final List<FlutterUiDisplayListener> listeners = new ArrayList<>();
    private FlutterEngine attachedEngine;
    private boolean displayed;

    public FlutterView(Context context) {
        super(context);
    }

    /**
     * Only stores the engine. Unlike the real view, nothing is rendered from it.
     */
    public void attachToFlutterEngine(FlutterEngine engine) {
        attachedEngine = engine;
    }

    public void detachFromFlutterEngine() {
        attachedEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return attachedEngine;
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
        if (displayed) {
            listener.onUiDisplayed();
        }
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    /**
     * The real FlutterView holds a FlutterSurfaceView (or texture/image view) added with FrameLayout's default
     * match_parent params; such a surface takes all the room its parent offers (View.getDefaultSize), so the real
     * view fills its container even when added with wrap_content params (as a fragment's view in a
     * ConstraintLayout is). The stand-in has no surface child, so it measures as if it had one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fires the first-frame listeners on the first layout, whether or not an engine is
        // attached. The real view waits for the engine's renderer to show a frame.
        if (!displayed) {
            displayed = true;
            for (FlutterUiDisplayListener l : new ArrayList<>(listeners)) {
                l.onUiDisplayed();
            }
        }
    }
}
