/*
 * Shows a fixed legend of film cut codes in English or Chinese, and reports Bluetooth and Wi-Fi
 * link changes while the screen is visible. onCreate keeps the screen on, registers with
 * AppManager and checks the app status, which may restart the app from SplashActivity. It then
 * builds the views and helpers and registers a receiver for Bluetooth ACL connect and disconnect
 * broadcasts. The receiver turns each broadcast into a Handler message. MyHandler updates the
 * static ParmUtil link flags and shows a message, but only while isInpage is true. onDestroy
 * unregisters the receiver and clears the handler queue.
 */
package com.ixderex.vivancut;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.util.AppManager;
import com.ixderex.util.AppStatusManager;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

//说明
public class InstructionsActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    private TextView tv_tip;
    private LinearLayout layout_back;
    /**
     * True from onResume until onStop. While it is false, MyHandler drops status messages, so link
     * changes seen in the background update neither the ParmUtil flags nor the screen.
     */
    private boolean isInpage = true;
    /**
     * Created in initParm before the receiver is registered, so a broadcast never finds it null;
     * onDestroy empties its queue.
     */
    private MyHandler mHandler;
    private CommonTool getComm;
    /**
     * Used for the language checks: initLanguageState in validateAppStatus and getEnglishState in
     * initTipText.
     */
    private ParmUtil getParam = new ParmUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        // Window features must be requested before content is set, which is why this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        AppManager.getAppManager().addActivity(this);
        // Runs before the layout is set. A missing AppStatusManager or a status of -1 goes to
        // protectApp, while status 1 calls initLanguageState before initTipText picks the
        // language.
        validateAppStatus();
        setContentView(R.layout.activity_instructions);
        // Order matters: initParm creates getComm and mHandler before the receiver is registered,
        // and initView must look up tv_tip before initTipText writes to it.
        initParm();
        initView();
        initTipText();
        registerBoradcastReceiver();//注册广播
    }

    //初始化参数
    private void initParm(){
        // The crash handler is given both the application context and this activity.
        CrashHandler.getInstance().init(getApplicationContext(),this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isInpage = true;
    }
    //进入后台
    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    /**
     * Builds the whole legend as one string with CRLF line endings; the dashed rules split it into
     * the A, B, C, D and UV groups. The language is chosen once here, so a later language switch
     * only shows after the activity is recreated.
     */
    private void initTipText() {
        String tip;
        if(getParam.getEnglishState()){
            tip = "------------------------------------------------\r\n";
            tip += "-A: Front film (full screen)\r\n";
            tip += "With cover-A: slightly smaller than A can be set (suitable for UV film, explosion-proof film)\r\n";
            tip += "Frosted-A: open sensor hole position (use frosted and frosted anti-peep material)\r\n";
            tip += "Frosted-with cover-A: Open the sensing hole position/slightly smaller than A to cover the shell (use frosted material)\r\n";
            tip += "-A+: front film is larger than A\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-B: back sticker\r\n";
            tip += "-B+: Back film fully covered\r\n";
            tip += "-B-: Back film half covered\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-C: Flat explosion-proof film (curved screen is not recommended)\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-DA: full screen edge wrapped front film\r\n";
            tip += "-DB: full screen edge  wrapped rear film\r\n";
            tip += "-DC: 100% covered film\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-UV: UV film\r\n";
            tip += "------------------------------------------------\r\n";
        }else{
            tip = "------------------------------------------------\r\n";
            tip += "-A: 前膜(满屏)\r\n";
            tip += "带壳-A: 略小于A可套壳（适用与UV膜、 防爆膜）\r\n";
            tip += "磨砂-A: 开感应孔位(使用磨砂和磨砂防窥材质)\r\n";
            tip += "磨砂-带壳-A:开感应孔位/略小于A可套壳(使用磨砂材质)\r\n";
            tip += "-A+:前膜大于A\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-B:背贴\r\n";
            tip += "-B+:背膜全包\r\n";
            tip += "-B-:背膜半包\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-C:平面防爆膜（曲面屏不推荐使用）\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-DA: 全屏包边前膜\r\n";
            tip += "-DB: 全屏包边后膜\r\n";
            tip += "-DC: 全覆盖膜\r\n";
            tip += "------------------------------------------------\r\n";
            tip += "-UV: UV膜\r\n";
            tip += "------------------------------------------------\r\n";
        }
        tv_tip.setText(tip);
    }

    private void initView() {
        tv_tip = findViewById(R.id.tv_tip);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            //点击返回
            case R.id.layout_back:
                finish();
                break;
        }
    }

    //禁止横屏
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Any requested orientation is replaced with portrait, so callers cannot switch this
        // screen to landscape through this method.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key simply closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //蓝牙连接后改变
    private void registerBoradcastReceiver(){
        // These actions fire for any remote Bluetooth device's link, not for one particular
        // device.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//断开连接
        myIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);// 已连接
        //注册广播
        registerReceiver(stateChangeReceiver, myIntentFilter);
    }
    /**
     * 广播接收器
     */
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //拿到状态
            String action = intent.getAction();
            // Turns each broadcast into message what 0 for disconnected or 1 for connected, so the
            // handling runs in MyHandler on the handler's looper.
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {//断开连接
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {//已连接
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * 广播状态
     */
    private static class MyHandler extends Handler {
        //持有弱引用HandlerActivity,GC回收时会被回收掉.
        private WeakReference<InstructionsActivity> mWeakReference;

        public MyHandler(InstructionsActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is cleared once the activity has been collected, and the message
            // is then dropped.
            if(mWeakReference.get() == null){
                return;
            }
            InstructionsActivity activity = mWeakReference.get();
            if(activity != null && activity.isInpage){
                switch (msg.what) {
                    case 0://蓝牙断开
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.tip_ble_close));
                        break;
                    case 1://蓝牙已连接
                        ParmUtil.isConnectBle = true;
                        activity.getComm.showText(activity.getString(R.string.tip_ble_connected));
                        break;
                    case 6:
                        String result = (String) msg.obj;
                        // Case 6 expects msg.obj to be a String. Only the exact text "BREAK;"
                        // marks Wi-Fi as disconnected; any other text does nothing.
                        if(result.equals("BREAK;")){
                            ParmUtil.isConnectWifi = false;
                            activity.getComm.showText(activity.getString(R.string.tip_wifi_close));
                        }
                        break;
                }
            }
        }
    }

    private void validateAppStatus(){
        if(AppStatusManager.getInstance() != null){
            int status = AppStatusManager.getInstance().getAppStatus();
            // Trace: a status of -1 restarts through protectApp, a status of 1 loads the language
            // setting, and any other value continues with no action.
            if (status == -1) {
                protectApp();
            }else if(status == 1){
                getParam.initLanguageState(this);
            }
        }else{
            protectApp();
        }
    }

    /**
     * Finishes every activity tracked by AppManager, starts SplashActivity, then finishes this one
     * as well.
     */
    private void protectApp() {
        AppManager.getAppManager().finishAllActivity();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        AppManager.getAppManager().finishActivity(this);
        if (stateChangeReceiver != null){
            unregisterReceiver(stateChangeReceiver);
        }
        if(mHandler != null){
            // Passing null removes every pending callback and message, so nothing already queued
            // reaches handleMessage after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /*autoSize适配*/
    @Override
    public boolean isBaseOnWidth() {//是否按照宽度进行等比例适配
        // Returning false makes AutoSize scale by screen height instead of width.
        return false;
    }

    @Override
    public float getSizeInDp() {//设置适配基准
        // The design size in dp along the chosen axis, here the height.
        return 750;
    }
}
