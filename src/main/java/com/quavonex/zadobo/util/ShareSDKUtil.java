/*
 * Shares app content through the one-key share panel or the system share chooser, and reports a
 * finished share to the server. An instance holds the context and the application's share
 * settings. The four-argument showShare stores a share id and type in static fields, which share()
 * later posts along with the current user's player id. The showShare overloads differ mainly in
 * how the title and image are set: either a default image written to a cache file, or an image
 * URL.
 */
package com.quavonex.zadobo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.model.User;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 分享应用工具类
 * */
public class ShareSDKUtil {

    private Context context;
    private MyApplication instance;
    private ShareContent share;
    private User user;

    private static final String FILE_NAME = "shareImage.jpg";

    private static long shareId ;
    private static int type;

    /**
     * 消息分享弹出框
     * <p>
     * true：弹出
     * <p>
     * false：不弹出
     */
    public static boolean IS_POPUP;

    /**
     * The share object is fetched once here, and every showShare uses this reference for its
     * default title.
     */
    public ShareSDKUtil(Context context) {
        super();
        this.context = context;
        this.instance = MyApplication.getInstance();
        this.share = instance.getShare();
    }


    /**
     * Subclasses must implement onSuccess; onError and onCancel do nothing unless overridden.
     */
    public abstract static class MyCallback {
        public void onError() {
        }

        public void onCancel() {
        }

        public abstract void onSuccess();
    }

    /**
     * 记录分享id和类型后分享
     */
    public void showShare(String url, String text, long shareId, int type) {
        // These fields are static, so the values are shared by every instance until the next call
        // of this overload, and share() sends whatever was stored last.
        this.shareId = shareId;
        this.type = type;
        showShare(url, text);
    }

    public void showShare(String url, String text) {

        // The SDK is initialised on every show, before the panel is built.
        ShareSDK.initSDK(context);

        OnekeyShare oks = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用

        if (share != null) {
            oks.setTitle(share.getTitle());
        } else {
            oks.setTitle(context.getString(R.string.share_title));
        }
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setTitleUrl(url);
        // The same URL is used for the title link, the content link and the site link.
        oks.setUrl(url);
        oks.setSiteUrl(url);
        // The site name comes from the app name resource; the image set next is the default
        // picture, rewritten to the cache file on each call.
        oks.setSite(context.getString(R.string.app_name));
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(getImagePath(context, null));
        oks.setSilent(false);
        oks.setComment("");

        oks.show(context);
    }

    public void showShare(String url, String title, String text) {
        ShareSDK.initSDK(context);

        OnekeyShare oks = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用

        if (share != null) {
            oks.setTitle(share.getTitle());
        } else {
            oks.setTitle(context.getString(R.string.share_title));
        }
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // This call overwrites the default title set above, so the argument is what gets shared.
        oks.setTitle(title);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setSiteUrl(url);
        oks.setSite(context.getString(R.string.app_name));
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(getImagePath(context, null));
        oks.setSilent(false);
        oks.setComment("");

        oks.show(context);
    }

    /**
     * Uses a remote image URL instead of the local cache file, so no image is written here.
     */
    public void showShare(String url, String title, String icon, String text) {
        ShareSDK.initSDK(context);

        OnekeyShare oks = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用

        if (share != null) {
            oks.setTitle(share.getTitle());
        } else {
            oks.setTitle(context.getString(R.string.share_title));
        }
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        oks.setTitle(title);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setSiteUrl(url);
        oks.setSite(context.getString(R.string.app_name));
        // 网络图片地址
        oks.setImageUrl(icon);
        oks.setSilent(false);
        oks.setComment("");

        oks.show(context);
    }

    /**
     * 分享统计
     */
    public void share() {
        // The share is reported only when a user is logged in; otherwise nothing is sent and no
        // message is shown.
        user = instance.getUser_2();
        if (user != null) {
            RequestParams params = new RequestParams();
            params.put("playerId", user.getPlayerId());
            // shareId and type are 0 if the four-argument showShare has never been called.
            params.put("shareId", shareId);
            params.put("type", type);

            HttpUtil.post(context, ActionURL.SHARE_APP, params,
                    new shareHandler());
        }
    }

    /**
     * 调用分享接口
     *
     * @param context
     * @param subject
     * @param text
     */
    public void sharePage(final Context context, String subject, String text) {
        // 启动intent来启动分享
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Sends plain text through the system chooser; when no app can handle it, the exception is
        // swallowed and nothing is shown.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(Intent.createChooser(intent, "分享到"));
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * 获取图片路径
     */
    private static String getImagePath(Context context, Bitmap icon) {
        String imagePath = null;

        try {

            // 图片缓存路径
            imagePath = context.getCacheDir().getAbsolutePath() + File.separator + FILE_NAME;
            // The path is assigned before the file is written, so a failure while writing still
            // returns the path, possibly to an empty or stale file.
            File file = new File(imagePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            Bitmap iconBitmap = icon;
            // With no bitmap given, the default resource image is decoded; every caller in this
            // class passes null.
            if (iconBitmap == null) {
                iconBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.img_zhidaobao_default);
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Written as PNG at full quality into the fixed file name, replacing any earlier
            // content.
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Throwable t) {
            t.printStackTrace();

        }

        return imagePath;

    }

    /**
     * 分享回调
     * */
    private class shareHandler extends TextHttpResponseHandler {

        /**
         * A transport failure shows the same text as an unknown status.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String args2,
                              Throwable throwable) {
            Toast.makeText(context, "分享统计失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String s2) {

            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(s2);
                    int status = json.optInt("status");
                    // Status 0 means recorded, -1 shows the share-failed string resource, and any
                    // other value shows the generic failure text; bad JSON is only logged.
                    switch (status) {
                        case 0:

                            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();

                            break;
                        case -1:

                            Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG)
                                    .show();

                            break;
                        default:

                            Toast.makeText(context, "分享统计失败", Toast.LENGTH_LONG).show();

                            break;
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {

                // Only success codes other than 200 reach here.
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
            }
        }

    };
}
