// Stand-in for Tencent X5 (TBS) IEmbeddedWidget (X5 is not served; a plain stand-in): a native widget the X5 core
// places in a page. No X5 core is installed here, so no widget is ever handed out.
package com.tencent.smtt.export.external.embeddedwidget.interfaces;

public interface IEmbeddedWidget {
}
