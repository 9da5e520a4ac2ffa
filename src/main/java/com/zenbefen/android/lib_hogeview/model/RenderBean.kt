package com.zenbefen.android.lib_hogeview.model

/**
 * The native views a page asks to lay over itself (getHMASMarkInfo): one RenderBeanItem each.
 */
class RenderBean : ArrayList<RenderBeanItem>()
