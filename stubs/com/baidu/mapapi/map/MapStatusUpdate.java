// Stand-in for the Baidu map SDK's MapStatusUpdate, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

/** 改成给定的地图状态 */
public final class MapStatusUpdate {
}
