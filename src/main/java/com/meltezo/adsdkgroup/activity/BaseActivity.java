package com.meltezo.adsdkgroup.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A page of the SDK built from one layout: getLayoutId() is shown, then initViews() runs;
 * rootView is the page's content.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ViewGroup rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        rootView = findViewById(android.R.id.content);
        initViews();
    }
}
