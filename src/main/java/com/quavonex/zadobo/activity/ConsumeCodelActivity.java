/*
 * Displays a consume code from the intent as text and as a 500×500 QR image, with the screen title
 * taken from the name extra. ButterKnife binds the views in onCreate before initView reads the
 * extras and fills them. The falg extra picks one of four fixed colors for the fu layout's
 * background and the code text; any other value, including the default 0, keeps the layout's own
 * colors. getBitmap downloads an image from a URL and returns null on any error.
 */
package com.quavonex.zadobo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.util.QRCodeUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ConsumeCodelActivity extends BaseActivity {

    public static final String CONSUMECODE = "consumeCode";
    @Bind(R.id.go_back)
    ImageView goBack;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.qrCodeImage)
    ImageView qrCodeImage;
    @Bind(R.id.code)
    TextView code;
    @Bind(R.id.fu)
    LinearLayout fu;
    private String consumeCode;
    private String logo;
    private String name;
    private int falg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan_consume_code);
        // Must run before initView, which dereferences the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        consumeCode = getIntent().getStringExtra(CONSUMECODE);
        logo = getIntent().getStringExtra("logo");
        name = getIntent().getStringExtra("name");
        falg = getIntent().getIntExtra("falg", 0);
        code.setText(consumeCode);
        title.setText(name);
        // Each branch applies the same color to both the background and the code text, so the two
        // always match.
        if (falg == 5) {

            fu.setBackgroundColor(Color.parseColor("#27b052"));
            code.setTextColor(Color.parseColor("#27b052"));
        } else if (falg == 6) {
            fu.setBackgroundColor(Color.parseColor("#fa666c"));
            code.setTextColor(Color.parseColor("#fa666c"));
        } else if (falg == 7) {
            fu.setBackgroundColor(Color.parseColor("#f0a227"));
            code.setTextColor(Color.parseColor("#f0a227"));
        } else if (falg == 8) {
            fu.setBackgroundColor(Color.parseColor("#17bde0"));
            code.setTextColor(Color.parseColor("#17bde0"));
        }


        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // The QR content is exactly the consumeCode extra, rendered at 500 by 500 pixels.
        Bitmap bitmap = QRCodeUtil.createImage(consumeCode, 500, 500, null);

        qrCodeImage.setImageBitmap(bitmap);
        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * Does blocking network I/O, which Android refuses on the main thread. Any exception along the
     * way is printed, and the method then returns null.
     */
    private Bitmap getBitmap(String url) {
        URL myFileUrl;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);

            URLConnection con = myFileUrl.openConnection();
            HttpURLConnection conn = (HttpURLConnection) con;

            int length = conn.getContentLength();// 获取文件大小

            conn.connect();

            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
