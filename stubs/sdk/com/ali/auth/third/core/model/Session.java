// Stand-in for the Alibaba auth SDK (not rebuilt; lets the app's code run):
// the Taobao account fields of a login session.
package com.ali.auth.third.core.model;

public class Session {

    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
}
