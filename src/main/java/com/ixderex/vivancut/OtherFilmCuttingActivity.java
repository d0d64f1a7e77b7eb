package com.ixderex.vivancut;

import android.os.Bundle;

import com.ixderex.util.ParmUtil;

/**
 * The cutting screen for the every other film of the chosen model.
 */
public class OtherFilmCuttingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ParmUtil.modelShowName);
    }
}
