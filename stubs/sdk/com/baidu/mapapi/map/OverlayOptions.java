// Stand-in for the Baidu map SDK (not rebuilt; lets the app's code run):
// base type of the things a map can be given to show.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
