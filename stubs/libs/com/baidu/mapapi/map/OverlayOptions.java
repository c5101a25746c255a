// Stand-in for Baidu map com.baidu.mapapi.map.OverlayOptions: describes an overlay to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
