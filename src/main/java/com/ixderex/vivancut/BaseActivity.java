/*
 * The base for the app's screens. onCreate first checks whether the process has lost its state; if
 * so it closes every tracked screen and restarts at SplashActivity, otherwise it restores the
 * language. It then inflates the subclass layout and sets up the crash handler, the status bar and
 * the back control. Each screen registers its own Bluetooth link receiver, which acts only while
 * the screen is not stopped. ConnectHandler passes connection results to the screen that asked for
 * them.
 */
package com.ixderex.vivancut;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ConnectDevicesThread;
import com.ixderex.util.AppManager;
import com.ixderex.util.AppStatusManager;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * What every screen does, for the screens that have no other content: restart from SplashActivity
 * when the app state is lost, the crash handler, the status bar, the back control and the
 * Bluetooth connect and disconnect tips.
 */
public abstract class BaseActivity extends AppCompatActivity implements CustomAdapt {

    protected ParmUtil getParam = new ParmUtil();
    protected CommonTool getComm;
    private boolean isInpage = true;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which is why setContentView
        // comes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tracking every screen lets finishAllActivity close them all, and onDestroy removes the
        // screen again.
        AppManager.getAppManager().addActivity(this);
        validateAppStatus();
        setContentView(getLayoutId());
        CrashHandler.getInstance().init(getApplicationContext(), this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        getComm = new CommonTool(this);
        // A layout without layout_back simply gets no back handler.
        View back = findViewById(R.id.layout_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // Every open screen registers its own receiver. isInpage is true from creation until
        // onStop and again from onResume, so a stopped screen lower in the stack ignores the
        // broadcast.
        registerReceiver(stateChangeReceiver, intentFilter);
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    private final BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInpage) {
                return;
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                // ParmUtil.isConnectBle is static, so the change is seen by every screen. The
                // filter does not check which device's link changed.
                ParmUtil.isConnectBle = false;
                getComm.showText(getString(R.string.tip_ble_close));
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                ParmUtil.isConnectBle = true;
                getComm.showText(getString(R.string.tip_ble_connected));
            }
        }
    };

    /**
     * A connect screen closes once the machine is connected and stays open with a tip otherwise.
     */
    private void onConnectResult(boolean isSuccess) {
        if (isSuccess) {
            getComm.showText(getString(R.string.tip_connect_succ));
            finish();
        } else {
            getComm.showText(getString(R.string.tip_connect_fail));
        }
    }

    /**
     * Takes ConnectDevicesThread's result back to the screen that asked for the connection.
     */
    protected static class ConnectHandler extends Handler {
        /**
         * The screen is held weakly, so a pending result does not keep a closed screen alive.
         * Results that arrive after the screen is gone or finishing are dropped.
         */
        private WeakReference<BaseActivity> mWeakReference;

        public ConnectHandler(BaseActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Any other what value is ignored.
            if (msg.what == ConnectDevicesThread.CONNECT_SUCCESS) {
                activity.onConnectResult(true);
            } else if (msg.what == ConnectDevicesThread.CONNECT_FAIL) {
                activity.onConnectResult(false);
            }
        }
    }

    private void validateAppStatus() {
        // Only -1 triggers the restart; SplashActivity sets 1 before calling super.onCreate, so
        // its own check passes.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(this, SplashActivity.class));
            // finish() does not end onCreate: the layout and receiver setup that follow still run
            // on the finishing screen, and onDestroy later unregisters the receiver.
            finish();
        } else {
            getParam.initLanguageState(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        AppManager.getAppManager().finishActivity(this);
        // Matches the registration in onCreate, so each screen's receiver lives exactly as long as
        // the screen.
        unregisterReceiver(stateChangeReceiver);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }
}
