/*
 * Gives an Activity-bound set of helpers for screens that talk to a cutting device. Connection,
 * command and delay tasks are queued on the shared executor in CommonParmUtil, so those calls
 * return before the work runs. The Activity passed to the constructor backs the toast, the connect
 * dialog and the keyboard helper. isNeedUpdate compares a given version code with the installed
 * one. removeListLast trims a string list to at most 20 distinct entries.
 */
package com.ixderex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixderex.thread.ConnectDevicesThread;
import com.ixderex.thread.SendDataThread;
import com.ixderex.thread.SleepThread;
import com.ixderex.view.CommonDialog;
import com.ixderex.vivancut.R;
import com.ixderex.vivancut.SearchBleActivity;
import com.ixderex.vivancut.WiFiConnectActivity;

import java.util.ArrayList;
import java.util.List;

public class CommonTool {

    private Activity mActivity;

    public static final String ID_NAME = "ID_NAME";

    public static final String URL_PATH = "URL_PATH";

    /**
     * The stored key string is IS_BACK_MAIN_POSITION, not the constant's own name, so code that
     * reads the extra directly must use that string.
     */
    public static final String BACK_POSITION = "IS_BACK_MAIN_POSITION";

    public CommonTool(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void connectDevice(Handler mHandler){
        // The ConnectDevicesThread task runs later on a pooled thread, and the caller's Handler is
        // handed to it; this method itself reports nothing back.
        CommonParmUtil.mExecutorService.execute(new ConnectDevicesThread(mHandler));
    }

    public void sendCmd(String cmd){
        CommonParmUtil.mExecutorService.execute(new SendDataThread(cmd));
    }

    public void onDelay(Handler mHandler, boolean state){
        // Both the handler and the state flag are passed unchanged to SleepThread, which runs on
        // the same shared executor.
        CommonParmUtil.mExecutorService.execute(new SleepThread(mHandler, state));
    }

    public void showText(String text){
        Toast.makeText(mActivity,text,Toast.LENGTH_SHORT).show();
    }

    public void showConnDeviceDialog(boolean isBle){
        // On confirm, the dialog opens SearchBleActivity when isBle is true and
        // WiFiConnectActivity otherwise; on cancel it only closes.
        CommonDialog dialog = new CommonDialog(mActivity);
        dialog.setMessage(mActivity.getString(R.string.show_state81))
                .setTitle(mActivity.getString(R.string.tip))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The dialog is dismissed before the next screen starts, so it does not
                        // stay open over the launching Activity.
                        dialog.dismiss();
                        if(isBle){
                            Intent mIntent = new Intent(mActivity, SearchBleActivity.class);
                            mActivity.startActivity(mIntent);
                        }else{
                            Intent intent = new Intent(mActivity, WiFiConnectActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    //收起键盘
    public void hideInput(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor view has not been created yet; in that
        // case there is no token and nothing is hidden.
        View v = mActivity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 校验服务器版本
     * @param mCode 版本号
     * @return false or true
     */
    public boolean isNeedUpdate(int mCode, Context mContext){
        Log.e("获取到的版本号：",mCode + "");
        int versionCode = 0;
        try {
            // If the package lookup throws NameNotFoundException, versionCode stays 0, so any
            // positive mCode reports that an update is needed.
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            Log.e("当前版本号：", String.valueOf(versionCode));
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The comparison is strict: installed 5 against server 6 returns true, while 6 against 6
        // returns false.
        if (versionCode < mCode) {
            //需要更新，返回true
            return true;
        }
        return false;
    }


    public List<String> removeListLast(List<String> list){
        // tmpList is first filled with min(size, 20) placeholder entries, so that set(i, …) below
        // always has a slot to write to.
        List<String> tmpList = new ArrayList<>();
        List<String> result = new ArrayList<>();
        String temp = null;
        if(list != null){
            for(int i=0;i<list.size(); i++) {
                tmpList.add("1");
                if(i == 19){
                    break;
                }
            }
            //往列表中赋值
            for(int i=0;i<list.size(); i++) {
                // For lists longer than 20, each slot takes the previous element. For 22 items
                // a0..a21 this gives [a21, a0, …, a18], so the last item moves to the front and
                // everything after a18 is dropped. Shorter lists are copied in order.
                if(list.size() > 20){
                    if(i==0){
                        temp = list.get(i);
                        tmpList.set(i, list.get(list.size() - 1));
                    }else{
                        tmpList.set(i, temp);
                        temp = list.get(i);
                    }
                    if(i == 19){
                        break;
                    }
                }else{
                    tmpList.set(i, list.get(i));
                }
            }
        }
        // Only the first occurrence of each value is kept, so duplicates make the result shorter
        // than 20. A null or empty input returns an empty list.
        if(!tmpList.isEmpty()){
            for(String str : tmpList){
                if(!result.contains(str)){
                    result.add(str);
                }
            }
        }
        return result;
    }

}
