// Stand-in for Tencent X5 (TBS) IEmbeddedWidgetClientFactory (X5 is not served; a plain stand-in): the app's factory
// the X5 core asks for a client when a page shows one of the registered widget tags.
package com.tencent.smtt.export.external.embeddedwidget.interfaces;

import java.util.Map;

public interface IEmbeddedWidgetClientFactory {
    IEmbeddedWidgetClient createWidgetClient(String tag, Map<String, String> attributes, IEmbeddedWidget widget);
}
