// Stand-in for Flutter's io.flutter.embedding.engine.renderer.FlutterUiDisplayListener (method names as its callers use them).
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    /**
     * Flutter names these methods onFlutterUiDisplayed and onFlutterUiNoLongerDisplayed.
     */
    void onUiDisplayed();

    void onUiHidden();
}
