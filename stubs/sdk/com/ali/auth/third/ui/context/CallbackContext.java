// Stand-in for the Alibaba auth SDK (not rebuilt; lets the app's code run):
// no login page is ever started, so there is no result to take.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
