package com.syvonix.lib.applet.page

/**
 * Description: 页面关闭监听，
 *              两种 close type 分别为：
 *              1. navigateBack
 *              2. navigateTo
 *
 */
interface PageCloseListener {

  fun onNavigateBack() {
    // Do nothing
  }

  fun onNavigateTo() {
      // Do nothing
  }

  /**
   * Only navigateBack and navigateTo are handled; any other close type does nothing.
   */
  fun onClose(closeType: String) {
      if (closeType == "navigateBack") {
          onNavigateBack()
      }
      if (closeType == "navigateTo") {
          onNavigateTo()
      }
  }

  fun onOpen(openType: String) {
      // Do nothing
  }
  
}
