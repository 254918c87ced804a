// Stand-in for the ShareSDK share framework (not rebuilt; lets the app's code run):
// there is nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
