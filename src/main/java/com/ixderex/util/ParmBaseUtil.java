/*
 * Restores saved settings into a ParmUtil instance, one preference key at a time. Most flags fall
 * back to a default when the key is absent or "0", and take the other value for any other stored
 * text. Some values, such as the token, user and device fields, are copied as stored with no
 * default. The order matters in one place: the token is chosen only after the "time" flag has been
 * resolved. init then starts a background thread that clears the cut-record lists and reloads them
 * from files under the given app path, so it returns before that data is loaded.
 */
package com.ixderex.util;

import android.content.Context;

public class ParmBaseUtil {

    private Context mContext;

    /**
     * Every restored value is written here. The loader thread started by init keeps writing into
     * this same object after init has returned.
     */
    private ParmUtil getParam = new ParmUtil();

    public void init(Context mContext,String appPathstr){

        this.mContext = mContext;
        // The sync flag is only ever set to true here. When the year condition is false, it is
        // left at whatever value ParmUtil already holds.
        if(DateUtil.getNowYear() > 2022){
            getParam.setNeedSynchronizeData(true);
        }

        // A missing key or "0" falls back to the fixed timestamp in the code; any other stored
        // string is used as the last update time unchanged.
        String timeVersion = getParam.getSharedPreferences(mContext, "last_update_time");
        if(timeVersion == null){
            getParam.setLastUpdateTime("2023-09-18 11:12:20");
        } else if (timeVersion.equals("0")) {
            getParam.setLastUpdateTime("2023-09-18 11:12:20");
        }else{
            getParam.setLastUpdateTime(timeVersion);
        }

        String isDataSynchronizeSucc = getParam.getSharedPreferences(mContext, "synchronize_succ");
        // The mapping is inverted compared with the stored text: null or "0" gives true, and any
        // other value, such as "1", gives false.
        if(isDataSynchronizeSucc == null){
            //同步数据状态
            getParam.setIsSynchronizeSucc(true);
        } else if (isDataSynchronizeSucc.equals("0")) {
            getParam.setIsSynchronizeSucc(true);
        }else{
            getParam.setIsSynchronizeSucc(false);
        }

        String line = getParam.getSharedPreferences(mContext, "line");
        // There are three outcomes: null or "0" gives 0, "1" gives 1, and anything else, for
        // example "5", gives 2.
        if(line == null){
            getParam.setTypeLine(0);
        } else if (line.equals("0")) {
            getParam.setTypeLine(0);
        } else if (line.equals("1")) {
            getParam.setTypeLine(1);
        }else{
            getParam.setTypeLine(2);
        }

        String openLed = getParam.getSharedPreferences(mContext, "openled");
        // Only "1" turns the LED state off. A missing key, "0" or any other value leaves it on.
        if(openLed == null){
            getParam.setLedState(true);
        } else if (openLed.equals("1")) {//设置为 1 为关闭状态
            getParam.setLedState(false);
        }else{
            getParam.setLedState(true);
        }

        String centerCut = getParam.getSharedPreferences(mContext, "center_cut");
        // A missing key or "0" shows the center cut; any other value hides it.
        if(centerCut == null){
            getParam.setCentertShowState(true);
        } else if (centerCut.equals("0")) {
            getParam.setCentertShowState(true);
        } else{
            getParam.setCentertShowState(false);
        }

        String bleFlag = getParam.getSharedPreferences(mContext, "bleflag");
        // A missing key or "0" sets the BLE state to true; anything else sets it to false.
        if(bleFlag == null){
            getParam.setBleState(true);
        } else if (bleFlag.equals("0")) {
            getParam.setBleState(true);
        }else{
            getParam.setBleState(false);
        }

        String timeFlag = getParam.getSharedPreferences(mContext, "time");
        // This flag decides which stored token is loaded just below, so it must be resolved first.
        if(timeFlag == null){
            getParam.setUseVersionState(true);
        } else if (timeFlag.equals("0")) {
            getParam.setUseVersionState(true);
        }else{
            getParam.setUseVersionState(false);
        }

        // The token follows the use-version state that the stored "time" flag has just set.
        if(getParam.getUseVersionState()){
            // The stored token is passed on without a null check, so a key that was never saved
            // passes whatever getSharedPreferences returns for it.
            getParam.setToken(getParam.getSharedPreferences(mContext, "token"));
        }else{
            getParam.setToken(getParam.getSharedPreferences(mContext, "ytoken"));
        }

        String statusFlag = getParam.getSharedPreferences(mContext, "sort");
        // For sort, auto, open_auto and xmirror, a missing key or "0" means false and any other
        // value means true.
        if(statusFlag == null){
            getParam.setSortOutState(false);
        } else if (statusFlag.equals("0")) {
            getParam.setSortOutState(false);
        }else{
            getParam.setSortOutState(true);
        }

        String statusFlagRotate = getParam.getSharedPreferences(mContext, "rotate");
        // For rotate and ymirror the default is the opposite: a missing key or "0" gives true, and
        // any other value gives false.
        if(statusFlagRotate == null){
            getParam.setExchangeOutState(true);
        } else if (statusFlagRotate.equals("0")) {
            getParam.setExchangeOutState(true);
        } else{
            getParam.setExchangeOutState(false);
        }

        String statusFlagAuto = getParam.getSharedPreferences(mContext, "auto");
        if(statusFlagAuto == null){
            getParam.setAutoState(false);
        } else if (statusFlagAuto.equals("0")) {
            getParam.setAutoState(false);
        } else {
            getParam.setAutoState(true);
        }

        String openAutoCut = getParam.getSharedPreferences(mContext, "open_auto");
        if(openAutoCut == null){
            getParam.setAutoCutCircleState(false);
        } else if (openAutoCut.equals("0")) {
            getParam.setAutoCutCircleState(false);
        } else{
            getParam.setAutoCutCircleState(true);
        }

        String statusXmirrorRotate = getParam.getSharedPreferences(mContext, "xmirror");
        if(statusXmirrorRotate == null){
            getParam.setXmirrorOutState(false);
        } else if (statusXmirrorRotate.equals("0")) {
            getParam.setXmirrorOutState(false);
        } else {
            getParam.setXmirrorOutState(true);
        }

        String statusYmirrorRotate = getParam.getSharedPreferences(mContext, "ymirror");
        if(statusYmirrorRotate == null){
            getParam.setYmirrorOutState(true);
        } else if (statusYmirrorRotate.equals("0")) {
            getParam.setYmirrorOutState(true);
        } else {
            getParam.setYmirrorOutState(false);
        }

        String savAgNum = getParam.getSharedPreferences(mContext, "agNum");
        // A missing key gives 0.0. A stored non-numeric string makes Double.parseDouble throw
        // NumberFormatException, which ends init before the later keys and the loader thread.
        if(savAgNum == null){
            getParam.setAgNum(0.0);
        }else{
            getParam.setAgNum(Double.parseDouble(savAgNum));
        }

        String savCsNum = getParam.getSharedPreferences(mContext, "csNum");
        if(savCsNum == null){
            getParam.setCsNum(0.0);
        }else{
            getParam.setCsNum(Double.parseDouble(savCsNum));
        }

        String a_force = getParam.getSharedPreferences(mContext, "a_force");
        // The forces are kept as strings and are not checked as numbers. A missing key or "0"
        // gives 300 for A, 200 for B and 380 for C.
        if(a_force == null){
            getParam.setForceA("300");
        }else if (a_force.equals("0")) {
            getParam.setForceA("300");
        }else{
            getParam.setForceA(a_force);
        }
        String b_force = getParam.getSharedPreferences(mContext, "b_force");
        if(b_force == null){
            getParam.setForceB("200");
        }else if (b_force.equals("0")) {
            getParam.setForceB("200");
        }else{
            getParam.setForceB(b_force);
        }
        String c_force = getParam.getSharedPreferences(mContext, "c_force");
        if(c_force == null){
            getParam.setForceC("380");
        }else if (c_force.equals("0")) {
            getParam.setForceC("380");
        }else{
            getParam.setForceC(c_force);
        }

        // These values are copied straight from storage with no defaults, so an unsaved key leaves
        // that field as returned by getSharedPreferences.
        getParam.setUser(getParam.getSharedPreferences(mContext, "user"));
        getParam.setPass(getParam.getSharedPreferences(mContext, "pass"));
        getParam.setPrintIp(getParam.getSharedPreferences(mContext, "printIp"));
        getParam.setDeviceAddress(getParam.getSharedPreferences(mContext, "deviceAddress"));
        getParam.setDeviceName(getParam.getSharedPreferences(mContext, "deviceName"));
        getParam.setDeviceID(getParam.getSharedPreferences(mContext, "deviceID"));
        getParam.setDeviceKey(getParam.getSharedPreferences(mContext, "deviceKey"));
        getParam.setPrintName(getParam.getSharedPreferences(mContext, "printName"));
        getParam.setIP(getParam.getSharedPreferences(mContext, "ip"));
        getParam.setPort(getParam.getSharedPreferences(mContext, "port"));
        getParam.setBackDistance(getParam.getSharedPreferences(mContext, "homeDistance"));
        getParam.setInputServerAddress(getParam.getSharedPreferences(mContext, "server_address"));

        //放入子线程中读取
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载切割记录
                getParam.getCutHistoryRecode().clear();
                getParam.getCutProduct().clear();
                getParam.getCutTime().clear();
                // customSizeMapList is a static field on ParmUtil. It is cleared and reassigned
                // directly, without a setter.
                ParmUtil.customSizeMapList.clear();
                getParam.getModifiedProductInfo().clear();
                getParam.getCustomNameInfo().clear();
                // Each list is read from a record file named by the second argument under
                // appPathstr. The setters replace the lists that were just cleared.
                getParam.setCutHistoryRecode(
                        getParam.readCutRecordToList(appPathstr, "history")
                );
                getParam.setCutProduct(
                        getParam.readCutRecordToList(appPathstr, "statistics")
                );
                getParam.setCutTime(
                        getParam.readCutRecordToList(appPathstr, "cut_time")
                );
                getParam.setModifiedProductInfo(
                        getParam.readCutRecordToList(appPathstr, "modified_info")
                );
                // custom_size is read with readCutRecordToList3, not readCutRecordToList, and the
                // result is stored in the static field.
                ParmUtil.customSizeMapList = getParam.readCutRecordToList3(appPathstr, "custom_size");

                getParam.setCustomNameInfo(
                        getParam.readCutRecordToList(appPathstr, "custom_name")
                );
            }
        }).start();
    }
}
