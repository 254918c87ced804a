/*
 * Turns a server reply into a User and stores it in the application object.
 */
package com.quavonex.zadobo.util;

import android.text.TextUtils;

import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户实体对象设置工具类
 * */
public class UserUtil {

    private UserUtil() {
    }

    /**
     * Gson maps result.player onto a User, and then username and playerId are set again from the
     * same player object. If result is missing or empty, null is returned and the stored user is
     * left as it was. Malformed JSON throws JSONException to the caller.
     */
    public static User parseUser(String json) throws JSONException {
        User user = null;
        MyApplication instance = null;
        JSONObject obj = new JSONObject(json);

        String resultStr = obj.optString("result");
        if (!TextUtils.isEmpty(resultStr)) {

            // result must hold a JSON object, since it is parsed again here and read with
            // getJSONObject below.
            JSONObject result = new JSONObject(resultStr);
            user = JsonUtil.fromJson(result.optString("player"), User.class);
            instance = MyApplication.getInstance();
            User currentUser = instance.getUser_2();

            if (obj.has("result")) {

                JSONObject jsonResult = obj.getJSONObject("result");

                if (jsonResult != null) {

                    JSONObject jsonPlayer = jsonResult.optJSONObject("player");

                    String username = jsonPlayer.optString("username");
                    String playerId = jsonPlayer.optString("playerId");
                    user.setUsername(username);
                    user.setPlayerId(playerId);
                }

            } else {
                if (currentUser != null) {
                    user.setUsername(currentUser.getUsername());
                    user.setPlayerId(currentUser.getPlayerId());
                }
            }

            instance.setUser(user);
        }
        return user;
    }
}
