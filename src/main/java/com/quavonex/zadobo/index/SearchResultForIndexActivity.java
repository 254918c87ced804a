/*
 * Shows search results: it titles the screen with the search text and hands that text and the
 * category to IndexLayoutForResult, which loads the first page.
 */
package com.quavonex.zadobo.index;

import android.os.Bundle;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;

public class SearchResultForIndexActivity extends BaseActivity {
    private IndexLayoutForResult mIndexLayout;
    private String seachtext="";
    private int categoryId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_result_for_index);
        seachtext=getIntent().getStringExtra("seachtext");
        // categoryId falls back to 0 when the extra is absent, while a missing "seachtext" gives
        // null.
        categoryId=getIntent().getIntExtra("categoryId",0);
        ((TextView)findViewById(R.id.title)).setText(seachtext);
        mIndexLayout=(IndexLayoutForResult)findViewById(R.id.voucherlayout1);
        mIndexLayout.loadFirstPageData(seachtext,categoryId);
    }
}
