/*
 * Declares fourteen bare anchor constants: four view edges, four content edges, two centre axes
 * and four edge-centre variants.
 */
package com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT,
    TOP ,
    RIGHT ,
    BOTTOM,
    CONTENT_LEFT ,
    CONTENT_TOP ,
    CONTENT_RIGHT ,
    CONTENT_BOTTOM,
    CENTER_X,
    CENTER_Y,
    LEFT_EDGE_CENTER_X,
    TOP_EDGE_CENTER_Y,
    RIGHT_EDGE_CENTER_X,
    BOTTOM_EDGE_CENTER_Y,
}
