/*
 * Sets the app status to 1 so the base state check passes, then rebuilds the shared parameters
 * from the files directory, restores the language, loads the model data and places HomeFragment in
 * layout_content.
 */
package com.ixderex.vivancut;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixderex.util.AppStatusManager;
import com.ixderex.util.ModelDataUtil;
import com.ixderex.util.ParmBaseUtil;

/**
 * The launcher and the screen every restart comes back to: it rebuilds the shared state, then shows
 * the home tab.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate; a -1 status there would close everything and
        // relaunch this screen.
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
        new ParmBaseUtil().init(getApplicationContext(), getFilesDir().toString());
        getParam.initLanguageState(this);
        ModelDataUtil.load(this);
        findViewById(R.id.tv_instructions).setOnClickListener(this);
        // After a recreation the fragment manager restores HomeFragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_content, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_instructions) {
            startActivity(new Intent(this, InstructionsActivity.class));
        }
    }
}
