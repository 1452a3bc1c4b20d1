// Stand-in for the Baidu search SDK (served by no registry): a kind of search answer the stand-in never
// gives (it offers nearby search only); named by the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
