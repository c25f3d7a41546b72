package com.meltezo.adsdkgroup.tbs;

import com.meltezo.adsdkgroup.activity.BrowserBaseActivity;
import com.meltezo.adsdkgroup.utils.StringUtils;

public class TBSAdDetailActivity extends BrowserBaseActivity {

    @Override
    protected void onInit() {
        super.onInit();
        String url = getIntent().getStringExtra("url");
        if (StringUtils.isNotEmpty(url))
            loadUrl(url);
    }

}
