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

    public int getContainerSize() {
        return containers.size();
    }
}
