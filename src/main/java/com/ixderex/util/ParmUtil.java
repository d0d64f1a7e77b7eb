/*
 * Shared app state, kept in static fields and reached through instance getters and setters: device
 * streams and connection flags, the current selection, the model lists that ModelDataUtil.load
 * fills, cut records and settings. It also wraps one private preferences file and reads line-based
 * record files, with readCutRecordToList3 parsing as JSON each line that readCutRecordToList
 * returns. A value set through one instance is read back through any other. The list getters hand
 * out the stored lists themselves, so clearing or adding through one screen changes what every
 * screen sees.
 */
package com.ixderex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's shared state. Every screen makes its own new ParmUtil(), so every field is static and
 * all instances see the same values.
 */
public class ParmUtil {

    /**
     * The single preferences file that both preference helpers open in private mode, so keys from
     * either side meet in one store.
     */
    private static final String PREFS_NAME = "vivancut_config";

    /*设备连接*/
    public static OutputStream bleOs;
    /**
     * ConnectDevicesThread stores the new socket's stream here only after connect succeeds;
     * SendDataThread writes to this or to bleOs as bleState selects, and skips the send while the
     * chosen one is null.
     */
    public static OutputStream wifiOs;
    /**
     * Cleared before every reconnect attempt and set again only once the socket is up and its
     * stream is stored, so a failed attempt leaves it false.
     */
    public static boolean isConnectBle = false;
    public static boolean isConnectWifi = false;
    /**
     * True when the signed-in user owns the connected machine. That match belongs to the sign-in
     * service; nothing in the app sets it, so a cut stays refused until it does.
     */
    public static boolean isNowMatchUser = false;
    public static String nowForce = "0";
    public static String nowSpeed = "0";

    /*当前选择*/
    public static String catName;
    public static String catShowName;
    public static String brandName;
    public static String brandEnName;
    public static int brandPosition = 0;
    public static int modelPosition = 0;
    public static int memBranePosition = 0;
    public static String modelTypeName;
    public static String modelName;
    public static String modelShowName;
    public static String modelUrl;
    public static String modelSizeX;
    public static String modelSizeY;
    public static String modelTime;
    public static String modelActualSize;
    public static List<Map<String, String>> customSizeMapList = new ArrayList<>();

    /*型号数据*/
    private static List<String> modelDataOriginList = new ArrayList<>();
    /**
     * With modelDataOriginList above, the origin lists run in parallel: ModelDataUtil.load appends
     * one entry to each per data row, so index i in every list describes the same film type in
     * file order. Adding to or removing from one list alone breaks that alignment.
     */
    private static List<String> modelEnDataOriginList = new ArrayList<>();
    private static List<Integer> modelSortOriginList = new ArrayList<>();
    private static List<String> modelGradeOriginList = new ArrayList<>();
    private static List<String> modelXSizeOriginList = new ArrayList<>();
    private static List<String> modelYSizeOriginList = new ArrayList<>();
    private static List<String> modelTimeOriginList = new ArrayList<>();
    private static List<String> modelActualSizeOriginList = new ArrayList<>();
    /**
     * Film-type suffixes from the file's types line; getModelNames strips the longest one that
     * ends a name, so with suffixes -A and A, the suffix -A wins for iPhone 15-A and leaves iPhone
     * 15.
     */
    private static List<String> modelTypeList = new ArrayList<>();
    /**
     * Parallel to the origin lists, holding each row's English or Chinese name as englishState
     * stood when load ran; a later language change shows here only after load runs again.
     */
    private static List<String> modelModeMatchList = new ArrayList<>();
    private static List<String> modelClassifyTypeList = new ArrayList<>();

    /*切割记录*/
    private static List<String> cutHistoryRecode = new ArrayList<>();
    private static List<String> cutProduct = new ArrayList<>();
    private static List<String> cutTime = new ArrayList<>();
    private static List<String> modifiedProductInfo = new ArrayList<>();
    private static List<String> customNameInfo = new ArrayList<>();

    /*设置*/
    private static boolean needSynchronizeData, isSynchronizeSucc, useVersionState, ledState,
            centertShowState, bleState = true, sortOutState, exchangeOutState, autoState,
            autoCutCircleState, xmirrorOutState, ymirrorOutState, isCutSuccess, englishState;
    private static String lastUpdateTime, token, forceA, forceB, forceC, user, pass, printIp,
            deviceAddress, deviceName, deviceID, deviceKey, printName, ip, port, backDistance,
            inputServerAddress, usable;
    private static double agNum, csNum;
    private static int typeLine = 0, typeProduct = 0, typeModel = 1;

    /**
     * Returns the stored string for key, or null when it was never stored.
     */
    public String getSharedPreferences(Context context, String key) {
        // Reopens the preferences by name on each call; because apply updates the in-memory values
        // at once, a key just written by setSharedPreferences reads back here before it reaches
        // disk.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public void setSharedPreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply returns before the disk write and reports no failure.
        editor.apply();
    }

    /**
     * English unless the language in force is Chinese.
     */
    public void initLanguageState(Context context) {
        // getLanguage yields just the language code, so simplified and traditional Chinese locales
        // both give zh and keep Chinese; every other language selects English.
        Locale locale = context.getResources().getConfiguration().locale;
        englishState = !"zh".equals(locale.getLanguage());
    }

    /**
     * The file's non-empty lines in order; an empty list when the file is absent.
     */
    public List<String> readCutRecordToList(String dir, String name) {
        List<String> list = new ArrayList<>();
        File file = new File(dir, name);
        if (!file.exists()) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Whitespace-only lines are dropped as well as empty ones, so the count can be
                // lower than the file's line count.
                if (line.trim().length() > 0) {
                    list.add(line);
                }
            }
        } catch (IOException e) {
            // An IOException midway is only logged, and the lines read before it are still
            // returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each line of the file is a JSON object; it comes back as a map of its values as text.
     */
    public List<Map<String, String>> readCutRecordToList3(String dir, String name) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String line : readCutRecordToList(dir, name)) {
            // A line that does not parse as a JSON object throws inside this block and is logged
            // and skipped, so the result can hold fewer maps than the file has lines.
            try {
                JSONObject jsonObject = JSONObject.parseObject(line);
                // Each line gets its own HashMap, so the file's key order is not kept; getString
                // turns each value, numbers included, into text.
                Map<String, String> map = new HashMap<>();
                for (String key : jsonObject.keySet()) {
                    map.put(key, jsonObject.getString(key));
                }
                list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public void deleteFile(String dir, String name) {
        File file = new File(dir, name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * These getters return the live lists; load clears and refills them in place, so a reference
     * taken earlier sees the reloaded data.
     */
    public List<String> getModelDataOriginList() { return modelDataOriginList; }
    public List<String> getModelEnDataOriginList() { return modelEnDataOriginList; }
    public List<Integer> getModelSortOriginList() { return modelSortOriginList; }
    public List<String> getModelGradeOriginList() { return modelGradeOriginList; }
    public List<String> getModelXSizeOriginList() { return modelXSizeOriginList; }
    public List<String> getModelYSizeOriginList() { return modelYSizeOriginList; }
    public List<String> getModelTimeOriginList() { return modelTimeOriginList; }
    public List<String> getModelActualSizeOriginList() { return modelActualSizeOriginList; }
    public List<String> getModelTypeList() { return modelTypeList; }
    public List<String> getModelModeMatchList() { return modelModeMatchList; }
    public List<String> getModelClassifyTypeList() { return modelClassifyTypeList; }
    public void setModelClassifyTypeList(List<String> list) { modelClassifyTypeList = list; }

    /**
     * Each setter in this group stores the given list itself, not a copy, and a list fetched
     * earlier keeps the old contents after a set; the origin lists above have no setters and
     * change only in place.
     */
    public List<String> getCutHistoryRecode() { return cutHistoryRecode; }
    public void setCutHistoryRecode(List<String> list) { cutHistoryRecode = list; }
    public List<String> getCutProduct() { return cutProduct; }
    public void setCutProduct(List<String> list) { cutProduct = list; }
    public List<String> getCutTime() { return cutTime; }
    public void setCutTime(List<String> list) { cutTime = list; }
    public List<String> getModifiedProductInfo() { return modifiedProductInfo; }
    public void setModifiedProductInfo(List<String> list) { modifiedProductInfo = list; }
    public List<String> getCustomNameInfo() { return customNameInfo; }
    public void setCustomNameInfo(List<String> list) { customNameInfo = list; }

    public void setNeedSynchronizeData(boolean state) { needSynchronizeData = state; }
    public void setIsSynchronizeSucc(boolean state) { isSynchronizeSucc = state; }
    public boolean getUseVersionState() { return useVersionState; }
    public void setUseVersionState(boolean state) { useVersionState = state; }
    public void setLedState(boolean state) { ledState = state; }
    public boolean getCentertShowState() { return centertShowState; }
    public void setCentertShowState(boolean state) { centertShowState = state; }
    /**
     * Starts true, so Bluetooth is the link until setBleState(false); it is read afresh on every
     * connect and every send.
     */
    public boolean getBleState() { return bleState; }
    public void setBleState(boolean state) { bleState = state; }
    public void setSortOutState(boolean state) { sortOutState = state; }
    public void setExchangeOutState(boolean state) { exchangeOutState = state; }
    public void setAutoState(boolean state) { autoState = state; }
    public void setAutoCutCircleState(boolean state) { autoCutCircleState = state; }
    public void setXmirrorOutState(boolean state) { xmirrorOutState = state; }
    public void setYmirrorOutState(boolean state) { ymirrorOutState = state; }
    public boolean getIsCutSuccess() { return isCutSuccess; }
    public void setIsCutSuccess(boolean state) { isCutSuccess = state; }
    /**
     * Only initLanguageState sets it; until that runs it is false, and ModelDataUtil picks the
     * Chinese name column.
     */
    public boolean getEnglishState() { return englishState; }

    public void setLastUpdateTime(String value) { lastUpdateTime = value; }
    public String getToken() { return token; }
    public void setToken(String value) { token = value; }
    public void setForceA(String value) { forceA = value; }
    public void setForceB(String value) { forceB = value; }
    public void setForceC(String value) { forceC = value; }
    public String getUser() { return user; }
    public void setUser(String value) { user = value; }
    public void setPass(String value) { pass = value; }
    public void setPrintIp(String value) { printIp = value; }
    /**
     * Null until set; ConnectDevicesThread then fails the connect with CONNECT_FAIL.
     */
    public String getDeviceAddress() { return deviceAddress; }
    public void setDeviceAddress(String value) { deviceAddress = value; }
    public void setDeviceName(String value) { deviceName = value; }
    public void setDeviceID(String value) { deviceID = value; }
    public void setDeviceKey(String value) { deviceKey = value; }
    public void setPrintName(String value) { printName = value; }
    /**
     * getIP and getPort return null until set; ConnectDevicesThread then fails inside parseInt or
     * the socket address and reports CONNECT_FAIL.
     */
    public String getIP() { return ip; }
    public void setIP(String value) { ip = value; }
    public String getPort() { return port; }
    public void setPort(String value) { port = value; }
    public void setBackDistance(String value) { backDistance = value; }
    public String getInputServerAddress() { return inputServerAddress; }
    public void setInputServerAddress(String value) { inputServerAddress = value; }
    public String getUsable() { return usable; }
    public void setUsable(String value) { usable = value; }

    public void setAgNum(double value) { agNum = value; }
    public void setCsNum(double value) { csNum = value; }

    public int getTypeLine() { return typeLine; }
    public void setTypeLine(int value) { typeLine = value; }
    public int getTypeProduct() { return typeProduct; }
    public void setTypeProduct(int value) { typeProduct = value; }
    public int getTypeModel() { return typeModel; }
    public void setTypeModel(int value) { typeModel = value; }
}
