// Stand-in for the Baidu map SDK's BitmapDescriptor, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

/** 图标 */
public final class BitmapDescriptor {
}
