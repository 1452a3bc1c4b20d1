/*
 * Single-method callback that carries the chosen Baidu Maps PoiInfo back to its caller.
 */
package org.telegram.ui.mvp.dynamic;

import com.baidu.mapapi.search.core.PoiInfo;

/** Hands back the place picked for a moment (SelectLocationFragment → PublishDynamicActivity). */
public interface OnSelectCallback {
    void onSelect(PoiInfo poiInfo);
}
