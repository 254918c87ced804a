/*
 * Shows a web page in an in-app WebView, taking the URL and the title text from the starting
 * intent. onCreate turns on JavaScript, DOM storage, geolocation and file access, exposes a User
 * object to page scripts as android, and installs a WebViewClient that keeps navigation inside the
 * view while tel: links go to another app. The WebChromeClient asks the user before granting
 * location, shows page alerts as native dialogs and opens a system chooser for file inputs. The
 * chosen file comes back through onActivityResult, which hands it to the pending callback that
 * matches the request code. The back key steps through the WebView's history before leaving the
 * screen.
 */
package com.quavonex.zadobo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.ProgressWebView;

public class WebFandomActivity extends BaseActivity {
    /**
     * Request code for the single-Uri chooser path; FILE_SELECTED_ONE serves the Uri-array path of
     * onShowFileChooser, and onActivityResult tells the two apart by this value.
     */
    public static int FILE_SELECTED = 0x4;
    /**
     * Static, so every instance of this activity shares the pending callback; it holds the page's
     * file input until onActivityResult or a newer chooser answers it.
     */
    public static ValueCallback<Uri> valueCallback;

    public static final int FILE_SELECTED_ONE = 0x2c;

    private ProgressWebView webView;
    /**
     * Intent extra keys read in onCreate: the caller puts the page URL under URL and the header
     * text under TITLE.
     */
    public static String URL = "url";
    public static String TITLE = "title";

    /**
     * Pending callback from onShowFileChooser, kept until onActivityResult delivers the result for
     * FILE_SELECTED_ONE.
     */
    public ValueCallback<Uri[]> mUploadMessage;


    @JavascriptInterface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always call the superclass first
        setContentView(R.layout.activity_web);


        webView = (ProgressWebView) findViewById(R.id.webView);


        TextView title = (TextView) findViewById(R.id.title);
        String url = getIntent().getStringExtra(URL);
        MyLog.e(url);
        String t = getIntent().getStringExtra(TITLE);
        title.setText(t);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);

        // Geolocation data for the page is stored in this app-private directory.
        String databasePath = getApplicationContext()
                .getDir("database", MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach this User instance under the name android; from API 17 only its
        // methods marked with @JavascriptInterface can be called.
        webView.addJavascriptInterface(new User(), "android");
        webView.setSaveEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: URLs go to another app through ACTION_VIEW; if no app can handle them, the
                // exception is only logged and the page stays as it is.
                if (url.startsWith("tel:")) {  // 拨打电话

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MyLog.e(url);
                    }
                } else { // 在webView上显示

                    // Every other URL, whatever its scheme or host, loads in this same WebView;
                    // returning true tells WebView that the app has handled the navigation.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The page waits on callback until the user presses a button; the dialog cannot be
                // cancelled, so one of the two answers is always given.
                new AlertDialog.Builder(WebFandomActivity.this)
                        .setTitle("温馨提示")
                        .setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The last argument false means the grant is not retained, so the
                                // page asks again the next time.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These three overloads have the signatures that older WebView versions call for file
            // inputs. All three force an image filter and share valueCallback, and each first
            // answers any earlier pending callback with null so that page is not left waiting.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
                valueCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
                valueCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType,
                                        String capture) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
                valueCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED);
            }


            // onShowFileChooser is the public callback from API 21. It uses the page's first
            // accept type when that is present and non-empty and otherwise falls back to images,
            // and returning true means this activity will answer filePathCallback.
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                        && fileChooserParams.getAcceptTypes()[0] != null && !fileChooserParams.getAcceptTypes()[0].isEmpty()) {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    i.setType("image/*");
                }
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_SELECTED_ONE);
                return true;
            }


            // Replaces the page's alert with a native dialog; result.confirm lets the page's
            // script go on, and the single button of a dialog that cannot be cancelled is the only
            // way to reach it.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebFandomActivity.this)
                        .setTitle("温馨提示")
                        .setMessage(message)
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }
                        );
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch answers its pending callback once and then clears it, so a later chooser
        // does not pass null to a callback that was already answered.
        if (requestCode == FILE_SELECTED) {
            if (valueCallback == null) {
                return;
            }
            // A cancelled chooser (resultCode other than RESULT_OK) or a missing intent gives
            // null, which tells the page that no file was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (result == null) {
                valueCallback.onReceiveValue(null);
                valueCallback = null;
                return;
            }
            valueCallback.onReceiveValue(result);
            valueCallback = null;
        } else if (requestCode == FILE_SELECTED_ONE) {
            if (null == mUploadMessage)
                return;
            Uri[] uris = null;
            // Only the single data Uri is read; on cancel or an empty result uris stays null,
            // which WebView takes as no selection.
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            }

            mUploadMessage.onReceiveValue(uris);
            mUploadMessage = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // check if the webview can go back
        if   (keyCode==KeyEvent.KEYCODE_BACK) {
            // While there is page history, back moves through it; on the first page the key passes
            // to the superclass handling.
            if (webView.canGoBack()) {
                webView.goBack();//goBack()表示返回WebView的上一页面
            return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
