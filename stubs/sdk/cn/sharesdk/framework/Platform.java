// Stand-in for the ShareSDK share framework (not rebuilt; lets the app's code run):
// a share target (none exists).
package cn.sharesdk.framework;

public abstract class Platform {
}
