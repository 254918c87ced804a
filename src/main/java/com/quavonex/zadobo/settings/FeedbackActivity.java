/*
 * Sends user feedback to the server. The submit button checks that the text is non-empty, shorter
 * than 500 characters, and that a user is signed in. CommitFeedback then posts it, and
 * CommitFeedbackHandler reports the result. The text is not trimmed, so input made only of spaces
 * passes the empty check.
 */
package com.quavonex.zadobo.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText content;
    private Button submitBtn;
    /**
     * Source of the signed-in user, read at click time and again in CommitFeedback.
     */
    private MyApplication appInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_feedback);

        appInstance = MyApplication.getInstance();
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        content = (EditText) findViewById(R.id.about_us_feedback_content);
        submitBtn = (Button) findViewById(R.id.about_us_feedback_submit);

        //点击事件
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stringContent= content.getText().toString();
                if(!TextUtils.isEmpty(stringContent)){
                    // The limit is strict: 499 characters pass, while 500 show the length toast.
                    if(stringContent.length()<500){
                        User user = appInstance.getUser_2();
                        // Without a user nothing is sent and the screen stays open.
                        if(user==null){
                            Toast.makeText(mContext, "请先登录！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        CommitFeedback();
                    }else {
                        Toast.makeText(mContext, "亲，意见反馈内容在500字以内", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext, "亲，提交的内容不能为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 提交意见反馈
     */
    public void CommitFeedback() {
        // playerId is added only when a user exists. On the button path the click handler has
        // already returned when there is no user, so there it is present.
        HashMap<String, String> requestMap = new HashMap<String, String>();
        User user = appInstance.getUser_2();
        if (null != user) {
            String playerId = user.getPlayerId();
            requestMap.put("playerId", playerId);
        }
        // Reads the EditText again instead of reusing the checked string, so it sends whatever the
        // field holds at this moment.
        requestMap.put("content",content.getText().toString());
        HttpUtil.post(mContext, ActionURL.FEEDBACK_ADD, requestMap, new CommitFeedbackHandler(),"正在提交");
    }

    /**
     * 提交结果回调
     */
    private class CommitFeedbackHandler extends HttpResponseHandler {
        @Override
        public void onSuccess(String content) throws Exception {
            JSONObject jsonObject = new JSONObject(content);
            int status = jsonObject.optInt("status");
            // A status of 0 shows success and closes the screen, and -1 shows the system error
            // text. Any other code gets a generic failure toast, and a missing status reads as 0
            // through optInt.
            switch (status) {
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // Adds its own toast only when HttpUtil.hasShowErrorToast returns false for this
            // error.
            if (!HttpUtil.hasShowErrorToast(error)) {
                Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
