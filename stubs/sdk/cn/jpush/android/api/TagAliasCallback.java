// Stand-in for the JPush push SDK (not rebuilt; lets the app's code run):
// answer of JPushInterface.setAliasAndTags; 0 means accepted.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
