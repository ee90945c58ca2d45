/*
 * States of ZoomTouchListener's gesture: undecided, panning, or long-press zooming.
 */
package com.talrelia.weibo.view.widget;

/**
 * Touch mode.
 * 
 */
enum TouchMode {
    UNDEFINED, PAN, ZOOM,
}
