// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterContainerManager.
package com.idlefish.flutterboost.containers;

import java.util.LinkedList;

public class FlutterContainerManager {
    private static final FlutterContainerManager INSTANCE = new FlutterContainerManager();
    private final LinkedList<FlutterViewContainer> containers = new LinkedList<>();

    public static FlutterContainerManager instance() {
        return INSTANCE;
    }

    public void addContainer(FlutterViewContainer container) {
        containers.remove(container);
        containers.add(container);
    }

    public void activateContainer(FlutterViewContainer container) {
        addContainer(container);
    }

    public void removeContainer(FlutterViewContainer container) {
        containers.remove(container);
    }

    public FlutterViewContainer getTopContainer() {
        return containers.isEmpty() ? null : containers.getLast();
    }

    /** The container on top (the one the user sees), or null. */
    public FlutterViewContainer foreground() {
        return getTopContainer();
    }

    /** The container under the top one, or null. */
    public FlutterViewContainer background() {
        return containers.size() < 2 ? null : containers.get(containers.size() - 2);
    }

    public int getContainerSize() {
        return containers.size();
    }
}
