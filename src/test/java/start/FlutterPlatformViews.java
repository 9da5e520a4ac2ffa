/*
 * Creates a registered platform view inside the shown FlutterView of the top activity, and hands
 * TextureViews the surface a renderer would. create finds that FlutterView, decodes the params
 * with Gson and asks the FlutterBoost engine's registry for the view under a running id. It then
 * adds the view at full size and ties its dispose to the activity's destroy. giveSurfaces is a
 * separate static walk over any view tree; it only acts after layout, because it skips views of
 * zero width.
 */
package start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.platform.PlatformView;

/**
 * Flutter's platform views, as the engine creates them when a Flutter page shows one (no Dart runs here):
 * "flutter-view:<viewType> [JSON creation params]" asks the engine's registry for a view of the registered type,
 * with the next view id and the params decoded as the page's codec hands them over, and shows it over the current
 * Flutter screen's FlutterView. The view is disposed when its screen is destroyed, as the engine does.
 */
final class FlutterPlatformViews {
    /**
     * Ids start at 0 and grow by one on every create that reaches the registry, including calls
     * where the registry throws.
     */
    private int nextId;

    void create(Activity top, String viewType, String json) {
        FlutterView flutter = top == null ? null : find(top.getWindow().getDecorView());
        if (flutter == null) {
            System.out.println("no Flutter screen");
            return;
        }
        // Gson's decoding to Object gives a Double for every number and maps for objects.
        Object params = json == null ? null : new com.google.gson.Gson().fromJson(json, Object.class);
        PlatformView view;
        try {
            view = com.idlefish.flutterboost.FlutterBoost.instance().getEngine().getPlatformViewRegistry()
                    .create(viewType, top, nextId++, params);
        } catch (IllegalStateException unregistered) {
            System.out.println(unregistered.getMessage());
            return;
        }
        flutter.addView(view.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Activities that are not LifecycleOwners never have their view disposed by this code.
        if (top instanceof androidx.lifecycle.LifecycleOwner) {
            ((androidx.lifecycle.LifecycleOwner) top).getLifecycle().addObserver(new androidx.lifecycle.DefaultLifecycleObserver() {
                @Override
                public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
                    view.dispose();
                }
            });
        }
        // nextId - 1 is the id just used; the first view created prints id 0.
        System.out.println("platform view " + (nextId - 1) + ": " + viewType);
    }

    /**
     * The display's part for a shown TextureView (a platform view's video): once it is attached and laid out, the
     * renderer gives it its SurfaceTexture and tells its listener, as Android's hardware renderer does.
     */
    static void giveSurfaces(View view) {
        // A surface is given only once, because isAvailable turns true after setSurfaceTexture. A
        // view that has no listener yet, or is not laid out yet, is left for a later call.
        if (view instanceof android.view.TextureView && view.isAttachedToWindow() && view.getWidth() > 0
                && !((android.view.TextureView) view).isAvailable() && ((android.view.TextureView) view).getSurfaceTextureListener() != null) {
            android.graphics.SurfaceTexture surface = new android.graphics.SurfaceTexture(false);
            ((android.view.TextureView) view).setSurfaceTexture(surface);
            ((android.view.TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        }
        // Recurses into every child whatever happened to the parent, so nested TextureViews are
        // reached too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private static FlutterView find(View view) {
        if (view instanceof FlutterView && view.isShown()) {
            return (FlutterView) view;
        }
        if (view instanceof ViewGroup) {
            // Searches children from last to first, so the last added shown FlutterView wins;
            // isShown skips hidden screens stacked beneath it.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                FlutterView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
