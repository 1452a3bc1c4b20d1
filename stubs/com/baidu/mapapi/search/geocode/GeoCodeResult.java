// Stand-in for the Baidu search SDK (served by no registry): the answer to an address lookup, which the
// stand-in's GeoCoder never gives (it offers reverse lookups only); named by the listener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
