/*
 * Groups constant int arrays by name: attrSetA holds seven values, roundedCornersImage and
 * myListView one each, and tabTipView eight. The final fields fix the array references, not their
 * contents.
 */
package com.talrelia.weibo;

public final class StyleableAttrs {
	
    public static final int[] attrSetA = new int[] {
        2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977
    };

    public static final int[] roundedCornersImage = new int[] {
        2130771968
    };

    public static final int[] myListView = new int[] {
        2130771970
    };

    public static final int[] tabTipView = new int[] {
        2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985
    };

	
}
