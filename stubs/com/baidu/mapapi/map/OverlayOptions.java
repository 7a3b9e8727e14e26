// Stand-in for the Baidu map SDK's OverlayOptions, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

/** 覆盖物选项 */
public abstract class OverlayOptions {
}
