/*
 * Shows one message's title, content and formatted time from the Message passed in the intent, and
 * tells the server the player has read it. onCreate calls initView before filling the text views,
 * since those fields are null until then. The read record is posted only when the message's
 * pnReadId is empty, and its reply is parsed, with any error only logged.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Message;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.TimeUtil;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

/*
消息详情
 */
public class MessageDetailActivity extends BaseActivity {
    /**
     * Intent extra key; MessageActivity puts the message under the same "message" string.
     */
    public static final String MESSAGE = "message";

    private Message message;
    //消息标题
    private TextView titleTxt;
    //消息内容
    private TextView contentTxt;
    //消息时间
    private TextView createTimeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initView();
        Serializable serializable = getIntent().getSerializableExtra(MESSAGE);
        // The instanceof check also rejects a missing extra, which leaves the screen without text
        // and sends no read record.
        if (serializable instanceof Message) {
            message = (Message) serializable;
            titleTxt.setText(message.getTitle());
            contentTxt.setText(message.getContent());
            createTimeTxt.setText(TimeUtil.formatTime(message.getCreateTime()));
            if (TextUtils.isEmpty(message.getPnReadId())) {
                // Sent only for messages without a read id, so reopening an already read message
                // posts nothing.
                addNoticeRecorded();
            }
        }
    }

    public void addNoticeRecorded() {
        RequestParams params = new RequestParams();
        User user = MyApplication.getInstance().getUser_2();
        params.put("playerId", user.getPlayerId());
        // Relies on message having been set in onCreate; calling this before that would hit a null
        // message.
        params.put("pnId", message.getPnId());
        HttpUtil.post(this,ActionURL.MESSAGERED, params, new MessageHandler());
    }

    public void initView() {
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        contentTxt = (TextView) findViewById(R.id.contentTxt);
        createTimeTxt = (TextView) findViewById(R.id.createTimeTxt);
    }

    /**
     * The reply is only parsed; a JSON error is logged and a network failure is ignored, so the
     * screen never depends on the read record being saved.
     */
    private class MessageHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    jsonObject.optInt("status");
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    }
}
