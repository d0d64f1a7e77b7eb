/*
 * Lets the user cut a circle on a connected cutting machine: the diameter typed into ed_input is
 * halved into a radius, ArcConfig turns that radius into path text, and the text is transformed,
 * written to a file and streamed to the machine over Bluetooth or Wi-Fi. A cut is a chain of
 * asynchronous steps that all pass through MyHandler. The confirm dialog sends "GETVER;", and the
 * device's "VER:" reply starts a server request. A successful server reply records statistics and
 * runs handlePLT, which writes file1 and posts message 10, and sendFileToMachine then streams that
 * file. The same handler also carries force and test commands, which isSetOk and isRunning
 * throttle, and Bluetooth connection broadcasts. Named arc records are kept as JSON lines in the
 * custom_name file and can be loaded back into the diameter field.
 */
package com.ixderex.vivancut;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.AppManager;
import com.ixderex.util.AppStatusManager;
import com.ixderex.util.ArcConfig;
import com.ixderex.util.ClickSleep;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.PLTFileHandle;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.ServerDataRequestUtil;
import com.ixderex.util.ServerReturnErrorUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.CommonDialog;
import com.ixderex.view.CustomEditTextPassDialog;
import com.ixderex.view.LoadingDialog;
import com.ixderex.view.MyDialog;
import com.ixderex.view.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the autosize library sizes this screen from getSizeInDp and
 * isBaseOnWidth. The activity is also the single click listener for every view wired in initView,
 * and onClick dispatches on the view id.
 */
public class CircleActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    private ImageView imageView;
    /**
     * ed_force shows the current cutting force but never takes typed text; initView sets its input
     * type to TYPE_NULL, and a tap opens showInputForceDialog instead.
     */
    private EditText ed_force,ed_input;
    private Button bt_test,bt_force_add,bt_force_less,bt_cut;
    private LinearLayout layout_back;
    private LinearLayout layout_record;
    private TextView tv_show_diameter;
    /**
     * Path text built by ArcConfig in the diameter TextWatcher; it stays null until a parsable
     * diameter has been entered, which the bt_cut check relies on, and handlePLT later transforms
     * it for cutting.
     */
    private String getPltData;
    private PLTFileHandle getPlt = new PLTFileHandle();
    private ParmUtil getParam = new ParmUtil();
    /**
     * False while a force or test command is settling. Force changes and the cut button are
     * ignored until MyHandler receives message 9, the only place that sets it back to true.
     */
    private boolean isSetOk = true;
    /**
     * Set once a loading dialog and delay are running, so repeated presses cannot stack dialogs;
     * it is cleared together with isSetOk on message 9.
     */
    private boolean isRunning = false;
    /**
     * Holds the diameter exactly as typed or as restored from a record. It is halved only when the
     * arc is built, and it is parsed again in handlePLT and when a record is saved, so it must
     * stay numeric text whenever those run.
     */
    private String arcDiameter;
    private ServerDataRequestUtil getNewOrder = new ServerDataRequestUtil();
    /**
     * Scratch list used while the cut history is trimmed; it is replaced by the list that
     * removeListLast returns.
     */
    private List<String> ListTemp = new ArrayList<>();
    /**
     * Remaining-use count parsed in handleClickCutModel and decremented after a successful server
     * reply, so the parse must have run first for the stored value to be correct.
     */
    private int usableNum = 0;
    private int forceNum = 0;
    /**
     * Blocks a second "GETVER;" for 5 seconds after a confirmed cut request.
     */
    private ClickSleep mClickSleep = new ClickSleep();
    private ServerReturnErrorUtil showError;
    private Dialog proDialog;
    private Context mContext;
    /**
     * Recreated on every onResume and registered with ReceiverDevicesThread; the broadcast
     * receiver and handlePLT post to whichever instance is current.
     */
    private MyHandler mHandler;
    private Thread setDelayTimeThread;
    private Thread sendFileThread;
    /**
     * The app's internal files directory; file1, custom_name, statistics, history and cut_time are
     * all created here.
     */
    private String appPathstr;
    private String pltData;
    /**
     * Cleared in onStop and onDestroy. While it is false, MyHandler drops every message, so device
     * replies and connection changes that arrive while the screen is hidden are lost.
     */
    private boolean isInpage = true;
    private CustomEditTextPassDialog customDialog;
    private CommonTool getComm;
    /**
     * nameList and typeList are filled by the same filter in the same order, so position n in one
     * matches position n in the other.
     */
    private List<String> nameList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    /**
     * Kept as a field because the dialog's button listeners are created before builder.create()
     * produces the dialog they must dismiss.
     */
    private AlertDialog tempDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//维持屏幕常亮
        // Registering with AppManager lets protectApp close this screen along with all the others.
        AppManager.getAppManager().addActivity(this);
        //判断app的运行状态
        validateAppStatus();

        setContentView(R.layout.activity_circle);

        // initParm must come first because it sets appPathstr and getComm, which the click
        // handlers and the handler messages use later.
        initParm();

        initView();

        // Paired with unregisterReceiver in onDestroy.
        registerBoradcastReceiver();
    }

    private void initParm() {
        // Base directory for every file this screen reads or writes.
        appPathstr = getFilesDir().toString();
        // Installs the crash handler with both the application context and this activity.
        CrashHandler.getInstance().init(getApplicationContext(), CircleActivity.this);
        StatusBarUtil.setRootViewFitsSystemWindows(CircleActivity.this, true);
        StatusBarUtil.setTranslucentStatus(CircleActivity.this);
        showError = new ServerReturnErrorUtil(CircleActivity.this);
        getComm = new CommonTool(CircleActivity.this);
        // The application context is stored rather than the activity, so holding it does not keep
        // this screen alive.
        mContext = getApplicationContext();
        //屏蔽输入法弹出
        getComm.hideInput();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new handler on each resume, so messages posted before a pause go to the old instance;
        // the weak reference in that instance still finds this activity.
        mHandler = new MyHandler(this);
        isInpage = true;
        // With no connection, nothing is registered and no parameter request is sent, so ed_force
        // keeps whatever it showed before.
        if (getParam.isConnectBle || getParam.isConnectWifi) {
            // After this, device replies arrive here as message 6 and are handled by
            // handleMachineData.
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            getParm();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops MyHandler from acting on messages until the next onResume.
        isInpage = false;
    }

    /**
     * 获取测量参数和波长
     */
    private void getParm() {
        // The device's reply carries V, F and ';' and is parsed by the V/F branch of
        // handleMachineData into nowSpeed, nowForce and ed_force.
        if (getParam.isConnectWifi || getParam.isConnectBle) {
            getComm.sendCmd("GETVF;");
        }
    }


    private void initView() {
        ed_force = findViewById(R.id.ed_force);//输入力大小
        bt_test = findViewById(R.id.bt_test);//测试
        bt_force_add = findViewById(R.id.bt_force_add);//力大小+
        bt_force_less = findViewById(R.id.bt_force_less);//力大小-
        layout_back = findViewById(R.id.layout_back);//返回
        ed_input = findViewById(R.id.ed_input);//输入直径
        bt_cut = findViewById(R.id.bt_cut);//开始切割
        tv_show_diameter = findViewById(R.id.tv_show_diameter);//显示直径
        layout_record = findViewById(R.id.layout_record);//切割记录

        layout_record.setOnClickListener(this);
        bt_test.setOnClickListener(this);
        bt_force_add.setOnClickListener(this);
        bt_force_less.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        bt_cut.setOnClickListener(this);
        ed_force.setOnClickListener(this);

        // With no input type, tapping the field raises no keyboard and only triggers onClick,
        // which opens the force dialog.
        ed_force.setInputType(InputType.TYPE_NULL);//点击弹出输入dialog
        // The arc path is rebuilt on every edit, so getPltData always follows the latest parsable
        // diameter, and is cleared while the field holds none.
        ed_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    arcDiameter = ed_input.getText().toString().trim();
                    getPltData = null;
                    // The label is updated before any check, so an empty field shows "D =  mm".
                    tv_show_diameter.setText("D = " + arcDiameter + " mm");
                    if (arcDiameter!=null&& arcDiameter.length()!=0){
                        // The field holds a diameter and ArcConfig takes half of it; for example,
                        // typing "100" gives 50.0 and builds a 50 mm radius arc.
                        double radius = Double.parseDouble(arcDiameter) / 2;
                        ArcConfig arcConfig = new ArcConfig(radius);

                        getPltData = arcConfig.arclist();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the Bluetooth ACL connect and disconnect broadcasts are received; Wi-Fi state is
        // not watched here.
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//断开连接
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接上
        this.registerReceiver(stateChangeReceiver, intentFilter);
    }

    /**
     * Static with a weak reference, so messages still queued cannot keep a destroyed activity in
     * memory; every case works through mActivity.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CircleActivity> mWeakReference;
        /**
         * Shared by the string-carrying cases; it holds the last message payload until the next
         * one overwrites it.
         */
        String backData;

        public MyHandler(CircleActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            CircleActivity mActivity = mWeakReference.get();
            // Messages are discarded while the screen is not in the foreground, including
            // connection state changes; only message 9 still ends the settle period.
            if (mActivity == null || (!mActivity.isInpage && msg.what != 9)) return;
            switch (msg.what) {
                // Posted by stateChangeReceiver; it clears the Bluetooth flag so later force and
                // cut actions treat the device as disconnected.
                case 0:// 蓝牙断开

                    mActivity.getParam.isConnectBle = false;
                    mActivity.getComm.showText(mActivity.getString(R.string.tip_ble_close));

                    break;
                case 1:// 蓝牙连接
                    mActivity.getParam.isConnectBle = true;
                    mActivity.getComm.showText(mActivity.getString(R.string.tip_ble_connected));
                    break;
                // Posted by handleMachineData when the Wi-Fi link to the machine has ended.
                case 3:
                    mActivity.getParam.isConnectWifi = false;
                    mActivity.getComm.showText(mActivity.getString(R.string.tip_wifi_close));
                    break;
                // Raw device text sent by ReceiverDevicesThread; every reply, including the "VER:"
                // reply that continues a cut, passes through here.
                case 6://设备返回数据
                    backData = (String) msg.obj;
                    if (backData != null) {
                        mActivity.handleMachineData(backData);
                    }
                    break;
                // The server's reply to requestPltData; the network-failure and timeout cases
                // below close the same loading dialog.
                case 1009:
                    //获取plt文件数据成功
                    backData = (String) msg.obj;
                    if (backData != null) {
                        mActivity.handleGetPltDataBackData(backData);
                    }
                    break;
                case 1022://网络请求失败
                    if (mActivity.proDialog != null && mActivity.proDialog.isShowing()) {
                        mActivity.proDialog.cancel();
                    }
                    mActivity.getComm.showText(mActivity.getString(R.string.error_networt));
                    break;
                case 1020://请求超时
                    if (mActivity.proDialog != null && mActivity.proDialog.isShowing()) {
                        mActivity.proDialog.cancel();
                    }
                    mActivity.getComm.showText(mActivity.getString(R.string.response_timeout));
                    break;
                // Ends the settle period begun in sendForceDelay: it closes the loading dialog and
                // clears both flags so new force, test or cut actions are accepted.
                case 9:
                    if (mActivity.proDialog != null && mActivity.proDialog.isShowing()) {//取消请求弹框
                        mActivity.proDialog.cancel();
                    }
                    mActivity.isSetOk = true;
                    mActivity.isRunning = false;
                    break;
                // Posted by handlePLT only after file1 has been written, so streaming never starts
                // on a partly written file.
                case 10:
                    mActivity.sendFileToMachine(mActivity.appPathstr + "/file1", mActivity);
                    break;
                case 1023://连接服务器失败
                    if (mActivity.proDialog != null && mActivity.proDialog.isShowing()) {
                        mActivity.proDialog.cancel();
                    }
                    mActivity.getComm.showText(mActivity.getString(R.string.error_connt_server));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ed_force:
                showInputForceDialog(v);
                break;
            // A test runs only when connected and not already settling; it sends "THCT;" and then
            // starts the same settle period as a force change, passing true to onDelay.
            case R.id.bt_test:
                if (getParam.isConnectWifi || getParam.isConnectBle) {
                    if (isSetOk) {
                        String cmd = "THCT;";
                        getComm.sendCmd(cmd);
                        isSetOk = false;
                        sendForceDelay(true);
                    }
                }

                break;
            // The add and less buttons act only while connected; changeForce itself also checks
            // isSetOk.
            case R.id.bt_force_add://加力大小
                if (getParam.isConnectBle || getParam.isConnectWifi)
                    changeForce(true);
                break;
            case R.id.bt_force_less://减力大小
                if (getParam.isConnectBle || getParam.isConnectWifi)
                    changeForce(false);
                break;
            // Cutting needs a path built from a valid diameter first; otherwise a tip is shown and
            // nothing is sent.
            case R.id.bt_cut://开始切割
                if (getPltData==null||getPltData.equals("")||getPltData.length()<=0){
                    getComm.showText(getString(R.string.tip_input_empty));
                }else {
                    handleClickCutModel();
                }
                break;
            // Back goes through finish(), which leads to onDestroy and unregisters the receiver.
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_record:
                showRecordDialog();
                break;

        }

    }

    /**
     * Lists the saved arc records (type 1) by name and restores the chosen record's diameter into
     * ed_input, or clears all arc records.
     */
    private void showRecordDialog() {
        nameList = getNameList();
        typeList = getTypeList();
        // Shows the dialog only when at least one arc record parsed; otherwise it shows the
        // no-record tip.
        if (typeList != null && typeList.size() > 0) {
            String[] names = nameList.toArray(new String[nameList.size()]);

            AlertDialog myDialog = new AlertDialog.Builder(
                    this)
                    .setTitle(getString(R.string.cut_record))
                    .setNegativeButton(getString(R.string.clear_record), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearRecord();
                        }
                    })
                    .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(typeList.get(which));
                                arcDiameter = jsonObject.getString("ArcRadius");
                                // setText fires the ed_input TextWatcher, which rebuilds
                                // getPltData from the restored value. Records save the radius as a
                                // double, so a saved 100 returns as "100.0".
                                ed_input.setText(arcDiameter);
                                ed_input.requestFocus();
                                ed_input.setSelection(ed_input.getText().length());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .show();
            // AlertDialog creates its buttons only once the dialog is shown, so they are fetched
            // after show().
            Button clearButton = myDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button cancelButton = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            cancelButton.setTextSize(14);
            clearButton.setTextSize(14);
            Window dialogWindow = myDialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
            p.height = 1400;
            dialogWindow.setAttributes(p);
            // The cast assumes the dialog's button bar is a LinearLayout; equal weights of 10 make
            // both buttons the same width.
            LinearLayout.LayoutParams cancelLayoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            cancelLayoutParams.weight = 10;
            cancelLayoutParams.setMargins(20, 20, 15, 0);
            cancelButton.setBackground(getDrawable(R.drawable.btn2_style));
            cancelButton.setTextColor(getResources().getColor(R.color.color_white));
            cancelButton.setLayoutParams(cancelLayoutParams);

            LinearLayout.LayoutParams clearLayoutParams = (LinearLayout.LayoutParams) clearButton.getLayoutParams();
            clearLayoutParams.weight = 10;
            clearLayoutParams.setMargins(20, 20, 15, 0);
            clearButton.setBackground(getDrawable(R.drawable.btn2_style));
            clearButton.setTextColor(getResources().getColor(R.color.color_white));
            clearButton.setLayoutParams(clearLayoutParams);
        } else {
            getComm.showText(getString(R.string.no_record));
        }

    }

    /**
     * Removes every record whose type is 1 from the shared custom-name list, then rewrites
     * custom_name with the records that are left, or deletes the file when none remain. Entries of
     * other types survive untouched.
     */
    private void clearRecord() {
        if (getParam.getCustomNameInfo() != null && getParam.getCustomNameInfo().size() > 0) {
            for (int n = 0; n < getParam.getCustomNameInfo().size(); n++) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(getParam.getCustomNameInfo().get(n));
                    int type = jsonObject.getInteger("type");
                    if (type == 1) {//圆弧切割记录
                        getParam.getCustomNameInfo().remove(n);
                        // For example, with types [1,1,2], removing index 0 shifts the second 1
                        // into index 0, and stepping back makes the loop check it too.
                        n--;// 删除后下一条前移，重新检查当前位置
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The file is rewritten whenever any record remains, even when no arc record was
            // removed.
            if (getParam.getCustomNameInfo() != null && getParam.getCustomNameInfo().size() > 0) {
                try {
                    File file = new File(appPathstr, "custom_name");
                    // FileOutputStream truncates the file, so it ends up holding exactly the
                    // records that remain, one per line.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                    for (int n = 0; n < getParam.getCustomNameInfo().size(); n++) {
                        writer.write(getParam.getCustomNameInfo().get(n));
                        writer.write("\r\n");// 换行
                    }
                    writer.flush();
                    writer.close();
                    outputStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                getParam.deleteFile(appPathstr, "custom_name");
            }

        }
    }


    /**
     * 获取本地保存数据的名称
     */
    private List<String> getNameList() {
        // Returns the name of each type-1 record in list order. An entry whose JSON or "type"
        // cannot be read is skipped here, just as in getTypeList, so the two lists stay in step.
        List<String> customNameInfo = new ArrayList<>();
        if (getParam.getCustomNameInfo() != null && getParam.getCustomNameInfo().size() > 0) {
            for (int n = 0; n < getParam.getCustomNameInfo().size(); n++) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(getParam.getCustomNameInfo().get(n));
                    int type = jsonObject.getInteger("type");
                    if (type == 1) {//圆弧切割记录
                        customNameInfo.add(jsonObject.getString("name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return customNameInfo;
    }

    /**
     * 获取本地保存的圆弧切割记录的原始数据
     */
    private List<String> getTypeList() {
        // Returns the full JSON text of each type-1 record, in the same order as getNameList, so
        // that showRecordDialog can read ArcRadius by the clicked index.
        List<String> customNameInfo = new ArrayList<>();
        if (getParam.getCustomNameInfo() != null && getParam.getCustomNameInfo().size() > 0) {
            for (int n = 0; n < getParam.getCustomNameInfo().size(); n++) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(getParam.getCustomNameInfo().get(n));
                    int type = jsonObject.getInteger("type");
                    if (type == 1) {//圆弧切割记录
                        customNameInfo.add(getParam.getCustomNameInfo().get(n));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return customNameInfo;
    }

    /**
     * Writes long text to the error log in pieces of up to 3072 characters. For example, a
     * 7000-character message prints as 3072, 3072 and then the remaining 856 characters. An empty
     * or null tag or message prints nothing.
     */
    public static void logE(String tag, String msg) {
        if (tag == null || tag.length() == 0 || msg == null || msg.length() == 0) return;

        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, msg);// 打印剩余日志
        }
    }


    /**
     * 设置力大小
     */
    private void showInputForceDialog(View v) {
        // Builds a dialog with its own edit box for the force. OK copies the trimmed text into
        // ed_force and passes it to sendEditTextForce, and Cancel only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(CircleActivity.this);
        final View view1 = LayoutInflater.from(CircleActivity.this).inflate(R.layout.input_force_dialog, null);
        builder.setView(view1);
        final EditText ed_in_force = view1.findViewById(R.id.ed_in_force);
        final Button bt_cancel = view1.findViewById(R.id.bt_cancel);
        final Button bt_ok = view1.findViewById(R.id.bt_ok);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {//发送力大小
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
                getComm.hideInput();
                String force = ed_in_force.getText().toString().trim();
                // An empty entry closes the dialog without changing ed_force or sending anything.
                if (force != null && force.length() > 0) {
                    ed_force.setText(force);
                    sendEditTextForce(force);
                }
            }
        });

        tempDialog = builder.create();
        // Setting the view again with zero spacing removes the padding AlertDialog would otherwise
        // place around the custom layout.
        tempDialog.setView(view1, 0, 0, 0, 0);

        ed_in_force.setFocusable(true);
        ed_in_force.setFocusableInTouchMode(true);
        ed_in_force.requestFocus();
        // The keyboard request is delayed by 200 ms so that it runs after tempDialog.show() below
        // has put the dialog on screen; it runs on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ed_in_force.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_in_force, 0);
                timer.cancel();
            }
        }, 200);
        tempDialog.show();

    }

    /**
     * 发送编辑框力大小
     */
    private void sendEditTextForce(String force) {
        // When connected and not settling, this sends "THCF" plus the entered text, so "120" goes
        // out as "THCF120;". The settle period then starts even if isSetOk blocked the send.
        if (getParam.isConnectBle || getParam.isConnectWifi) {
            if (isSetOk) {
                String cmd = "THCF" + force + ";";
                getComm.sendCmd(cmd);
            }
            sendForceDelay(false);
        } else {
            // Not connected: the field is reset to "0", and the tip names the link the user chose,
            // Bluetooth if getBleState is true and Wi-Fi otherwise.
            ed_force.setText("0");
            ed_force.setSelection(ed_force.length());
            if (getParam.getBleState()) {
                getComm.showText(getString(R.string.tip_ble_disconnect));
            } else {
                getComm.showText(getString(R.string.tip_wifi_disconnect));
            }
        }
    }

    /**
     * 加减力大小
     */
    private void changeForce(boolean isAdd) {
        // Steps the force by 10 from getParam.nowForce, sends it, and shows it in ed_force. The
        // limit is checked before the step, so 100 becomes 110, 1000 stays at 1000, and 10 stays
        // at 10 when decreasing.
        if (isSetOk) {
            // nowForce must hold integer text; it is filled from the device's V/F reply in
            // handleMachineData.
            forceNum = Integer.parseInt(getParam.nowForce);
            if (isAdd) {
                if (forceNum < 1000) {
                    forceNum += 10;
                }
            } else {// 减
                if (forceNum > 10) {
                    forceNum -= 10;
                }
            }
            getParam.nowForce = String.valueOf(forceNum);
            ed_force.setText(getParam.nowForce);
            ed_force.setSelection(ed_force.length());
            String cmd = "THCF" + getParam.nowForce + ";";
            getComm.sendCmd(cmd);
        }
        // Called even when isSetOk was false, so a press during settling adds no command;
        // sendForceDelay then shows no second dialog because isRunning is already set.
        sendForceDelay(false);

    }


    /**
     * 设置力大小过程,防止频繁发送
     */
    private void sendForceDelay(boolean isTest) {
        // Starts the settle period: it blocks further commands and, unless one is already running,
        // shows a loading dialog and asks getComm.onDelay to time it on mHandler. The period ends
        // only when message 9 reaches the handler.
        if (getParam.isConnectWifi || getParam.isConnectBle) {
            isSetOk = false;
            if (!isRunning) {
                proDialog = LoadingDialog.getLoadingDialog(CircleActivity.this, "......", false);
                proDialog.show();
                getComm.onDelay(mHandler, isTest);
                isRunning = true;
            }
        }
    }

    /**
     * 蓝牙断开重连
     */
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        // Turns the ACL broadcasts into handler messages 0 and 1, so the connection flag is
        // changed on the handler side, and is changed only while the screen is showing.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                //连接上
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 开始切割
     */
    private void handleClickCutModel() {
        // A cut starts only when no force command is settling, a device is connected and the
        // current user matches the machine; otherwise a tip, or a connect dialog for the chosen
        // link, is shown.
        if (isSetOk) {
            if (getParam.isConnectWifi || getParam.isConnectBle) {
                if (getParam.isNowMatchUser) {
                    try {
                        usableNum = Integer.parseInt(getParam.getUsable());
                        // When the usage-limited mode is on, a warning shows with 1 to 10 uses
                        // left; at 0 or below no warning appears and the dialog still opens.
                        if (getParam.getUseVersionState() && usableNum < 11 && usableNum > 0) {
                            getComm.showText(getString(R.string.show_state78) + usableNum + getString(R.string.show_state46));
                        }
                    } catch (Exception e) {

                    }

                    showTipDialog();

                } else {
                    getComm.showText(getString(R.string.tip_no_match_machine));
                }

            } else {
                if (getParam.getBleState()) {
                    getComm.showText(getString(R.string.tip_ble_disconnect));
                } else {
                    getComm.showText(getString(R.string.tip_wifi_disconnect));
                }
                // Offers the connection dialog for the link the user chose.
                getComm.showConnDeviceDialog(getParam.getBleState());
            }
        } else {
            Log.e("Force set", "setting...");
        }

    }



    private void showTipDialog() {
        final CommonDialog dialog = new CommonDialog(CircleActivity.this);
        // The prompt repeats the diameter so the user can confirm the size before the machine is
        // contacted.
        dialog.setMessage(getString(R.string.custom_tip4) + "\r\n\r\nD=" + arcDiameter + "mm")
                .setTitle(getString(R.string.tip))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // While the 5-second window from a previous confirm is still running, the
                        // request is refused with a tip instead of being sent again.
                        if (!mClickSleep.isRuning()) {//未开始运行倒计时
                            //发送获取软件版本号的命令
                            String cmd = "GETVER;";
                            // Nothing more happens here; the device's reply containing "VER:"
                            // continues the cut in handleMachineData.
                            getComm.sendCmd(cmd);
                            // 5秒内防止重复点击
                            mClickSleep.runWithTime(5000);
                        } else {
                            getComm.showText(getString(R.string.show_state80));
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 请求plt数据
     */
    private void requestPltData() {
        // Shows a loading dialog that the 1009, 1020, 1022 and 1023 handler cases or handlePLT
        // close. The product strings are fixed, and the only argument that changes is "1" or "2",
        // chosen by getUseVersionState.
        proDialog = LoadingDialog.getLoadingDialog(CircleActivity.this, getString(R.string.show_state35) + "...", false);
        proDialog.show();
        if (getParam.getUseVersionState()) {
            getNewOrder.getPltData(mHandler, getParam.getUser(), getParam.getToken(), "1", "其它", "DIY", "150-80-A");
        } else {
            getNewOrder.getPltData(mHandler, getParam.getUser(), getParam.getToken(), "2", "其它", "DIY", "150-80-A");
        }
    }


    /**
     * 把切割统计、历史记录和切割时间保存到本地
     */
    private void saveValueState() {
        // Writes the cut statistics, history and cut-date lists to their own files, one entry per
        // line with CRLF, replacing each file completely; a list that is empty or null deletes its
        // file instead.
        if (getParam.getCutProduct() != null && getParam.getCutProduct().size() > 0) {
            try {
                File file = new File(appPathstr, "statistics");
                FileOutputStream outputStream = new FileOutputStream(file);
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                for (int n = 0; n < getParam.getCutProduct().size(); n++) {
                    writer.write(getParam.getCutProduct().get(n));
                    writer.write("\r\n");// 换行
                }
                writer.flush();
                writer.close();
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            getParam.deleteFile(appPathstr, "statistics");
        }
        if (getParam.getCutHistoryRecode() != null && getParam.getCutHistoryRecode().size() > 0) {
            try {
                File file = new File(appPathstr, "history");
                FileOutputStream outputStream = new FileOutputStream(file);
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                for (int n = 0; n < getParam.getCutHistoryRecode().size(); n++) {
                    writer.write(getParam.getCutHistoryRecode().get(n));
                    writer.write("\r\n");// 换行
                }
                writer.flush();
                writer.close();
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            getParam.deleteFile(appPathstr, "history");
        }


        if (getParam.getCutTime() != null && getParam.getCutTime().size() > 0) {
            try {
                File file = new File(appPathstr, "cut_time");
                FileOutputStream outputStream = new FileOutputStream(file);
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                for (int n = 0; n < getParam.getCutTime().size(); n++) {
                    writer.write(getParam.getCutTime().get(n));
                    writer.write("\r\n");// 换行
                }
                writer.flush();
                writer.close();
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            getParam.deleteFile(appPathstr, "cut_time");
        }
    }


    /**
     * 处理plt文件的变换，操作
     */
    private void handlePLT(String backData) {

        // Reset first so that a failure part-way through leaves no output from an earlier cut.
        pltData = "";

        // Loads the path text into PLTFileHandle's point data; the later steps all work on that
        // shared, static-backed state, so their order matters.
        getPlt.ReadFiletoPoint(backData);
        getPlt.GetPointMinMax();
        // Moves the shape so that its smallest X and Y found by GetPointMinMax become the origin.
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        // Type 100 swaps X and Y after mirroring; the other branch only mirrors, and passes the X
        // and Y lengths to OffsetCenter in swapped order.
        if (getParam.getTypeProduct() == 100) { //样品切割
            getPlt.DataMirror(0, 1);//0是上下 1是左右
            getPlt.DataMirror(1, 0);

            getPlt.ExChangeXY();
            // Reloads the mirrored output as new points, so that the following offset starts from
            // the transformed coordinates.
            getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
            //判断直径大小，是否需要平移中心位置
            if (getParam.getCentertShowState() && Double.parseDouble(arcDiameter) < 174) {
                getPlt.OffsetCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, 1, true);//平移中心点00
            } else {
                getPlt.Offset3mm();
            }

        } else {//掌模切割
            getPlt.DataMirror(0, 1);//0是上下 1是左右
            getPlt.DataMirror(1, 0);

            getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
            //判断直径大小，是否需要平移中心位置
            if (getParam.getCentertShowState() && Double.parseDouble(arcDiameter) < 114) {
                getPlt.OffsetCenter(PLTFileHandle.MaxYLenght, PLTFileHandle.MaxXLenght, 1, false);//平移中心点00
            } else {
                getPlt.Offset3mm();
            }

        }

        pltData = getPlt.OutputNowPLTData(false);

        if (proDialog != null && proDialog.isShowing()) {
            proDialog.cancel();
        }

        String filePath = appPathstr + "/file1";
        File file = new File(filePath);
        // Any earlier file1 is removed before the new path is written.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // getBytes uses the platform default charset; the path text is written as one block.
            outputStream.write(pltData.getBytes());
            outputStream.close();
            Message message = new Message();
            message.what = 10;
            // Transmission is started through the handler instead of directly, so the dialog in
            // sendFileToMachine is created on the main thread from a fresh message.
            mHandler.sendMessage(message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁止横竖屏切换
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Whatever orientation is requested, portrait is always applied.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * 发送文件给切割机
     */
    public void sendFileToMachine(final String path, Activity activity) {
        // Shows a round progress dialog and streams the file on a new thread. The output stream
        // comes from getBleState: the Bluetooth stream when it is true, the Wi-Fi stream
        // otherwise, and nothing is written while that stream is null.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.send_file_dialog, null);
        final RoundProgressBar mRoundProgressBar = layout.findViewById(R.id.roundProgressBar2);
        final MyDialog mMyDialog = new MyDialog(activity, 0, 0, layout, R.style.MyDialogOne);
        mMyDialog.setCancelable(true);
        mMyDialog.show();

        sendFileThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (getParam.isConnectWifi || getParam.isConnectBle) {
                    try {
                        InputStream is = new FileInputStream(path);

                        // available() on a local file stream is used as the total size, which is
                        // the progress bar's maximum.
                        int total = is.available();
                        // Sends 128-byte chunks with a 50 ms pause between them; a 10,000-byte
                        // file takes 79 chunks, about 4 seconds.
                        byte[] b = new byte[128];
                        int length = 0;
                        int sent = 0;
                        mRoundProgressBar.setMax(total);

                        while ((length = is.read(b)) > 0) {
                            sent += length;
                            if (getParam.getBleState()) {
                                if (getParam.bleOs != null) {
                                    getParam.bleOs.write(b, 0, length);
                                    // Each chunk is flushed at once, so the machine receives data
                                    // at the paced rate.
                                    getParam.bleOs.flush();
                                }
                            } else {
                                if (getParam.wifiOs != null) {
                                    getParam.wifiOs.write(b, 0, length);
                                    getParam.wifiOs.flush();
                                }
                            }

                            mRoundProgressBar.setProgress(sent);
                            Thread.sleep(50);

                        }
                        is.close();
                        // The dialog closes only after the whole file has been read; on an I/O
                        // error or interrupt, only the exception is logged.
                        mMyDialog.cancel();
                        if (sendFileThread != null) {
                            sendFileThread.interrupt();
                            sendFileThread = null;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sendFileThread.start();
    }

    /**
     * 处理获取了PLT文件回来的数据
     */
    private void handleGetPltDataBackData(String backData) {
        // Parses the server's JSON reply. Code 100 with a normal data value records the cut and
        // starts handlePLT; the two exact error strings, code 107 and any other code only close
        // the loading dialog and show a tip.
        if (backData != null) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(backData);
                int type = jsonObject.getInteger("code");
                switch (type) {
                    case 100://成功
                        String data = jsonObject.getString("data");
                        // The data value is compared as an exact string, so a reply worded
                        // differently falls through to the success branch.
                        if (data.equals("{\"name\":\"getpltdata\",\"return\":\"file does not exist\"}")) {
                            if (proDialog != null && proDialog.isShowing()) {
                                proDialog.cancel();
                            }
                            getComm.showText(getString(R.string.error_model_unexit));
                        } else if (data.equals("{\"name\":\"getpltdata\",\"return\":\"Insufficient Balance\"}")) {
                            if (proDialog != null && proDialog.isShowing()) {
                                proDialog.cancel();
                            }
                            getComm.showText(getString(R.string.error_insufficient_downloads));
                        } else {
                            //防止报表数据过多，删除最后一条
                            // The history list is trimmed through removeListLast before the new
                            // cut is recorded.
                            ListTemp = getComm.removeListLast(getParam.getCutHistoryRecode());
                            getParam.getCutHistoryRecode().clear();
                            getParam.getCutHistoryRecode().addAll(ListTemp);
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months start at 0, hence the +1; the parts are not
                            // zero-padded.
                            String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                            getParam.getCutTime().add(date);

                            // Recorded under the same fixed product name that requestPltData
                            // sends.
                            getParam.getCutProduct().add("150-80-A" + "<" + "DIY" + ">");

                            // The statistics are saved before any path work, so the cut is counted
                            // even if file writing fails later.
                            saveValueState();//先保存数据，用于后期显示
                            if (getParam.getUseVersionState()) {
                                // In usage-limited mode, the count parsed in handleClickCutModel
                                // is lowered by one and stored back.
                                usableNum--;
                                getParam.setUsable(String.valueOf(usableNum));
                                // The path cut is the locally built arc in getPltData; the
                                // server's data field is only checked here and never used for
                                // cutting.
                                handlePLT(getPltData);
                            } else {
                                handlePLT(getPltData);
                            }


                        }
                        break;
                    case 107://用户登录信息失效
                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.cancel();
                        }
                        getComm.showText(getString(R.string.login_info_expired));
                        break;
                    default:
                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.cancel();
                        }
                        break;

                }
            } catch (Exception e) {
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.cancel();
                }
            }
        }
    }

    /**
     * 处理设备返回的数据
     */
    private void handleMachineData(String backData) {
        // Each check below is a separate if, so one message can trigger several branches, and the
        // FAIL and OK branches match those words anywhere in the text.
        if (backData.equals("BREAK;")) {
            Message message = new Message();
            message.what = 3;
            mHandler.sendMessage(message);
        }
        // The reply to the "GETVER;" sent from showTipDialog marks the cut as not yet successful
        // and starts the server request.
        if (backData.indexOf("VER:") != -1) {
            getParam.setIsCutSuccess(false);
            requestPltData();
        }
        if (backData.indexOf("V") != -1 && backData.indexOf("F") != -1 && backData.indexOf(";") != -1) {
            String speed = backData.substring(backData.indexOf("V") + 1, backData.indexOf(";"));
            // The force is the text after the first 'F', dropping the last character, which is
            // expected to be ';'; for example, a reply ending in "F150;" gives "150".
            String force = backData.substring(backData.indexOf("F") + 1, backData.length() - 1);
            getParam.nowForce = force;
            getParam.nowSpeed = speed;
            ed_force.setText(force);
            ed_force.setSelection(ed_force.length());
        }
        // A failure sets the flag to true, so a later "OK" is treated as the completion case.
        if (backData.equals("FAIL;") || backData.indexOf("FAIL") != -1) {
            getParam.setIsCutSuccess(true);
            getComm.showText(getString(R.string.show_state50));
        }
        // The first OK after a cut starts flips the flag and shows the started tip. The next OK,
        // while the flag is true, is taken as the cut being finished and offers to save the
        // diameter.
        if (backData.equals("OK;") || backData.indexOf("OK") != -1) {
            if (!getParam.getIsCutSuccess()) {//还未切割成功
                getParam.setIsCutSuccess(true);
                getComm.showText(getString(R.string.show_state52));
            } else {//切割完成，询问是否保存数据
                getComm.showText(getString(R.string.cut_complete));
                saveInputDataDialog();
            }

        }
    }

    private void saveInputDataDialog() {
        final CommonDialog dialog = new CommonDialog(CircleActivity.this);
        // Asks whether to keep this cut; yes leads to the naming dialog, no just closes.
        dialog.setMessage(getString(R.string.save_cut_data_tip))
                .setTitle(getString(R.string.tip))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        showInputDataDialog();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 保存圆弧切割数据
     */
    private void showInputDataDialog() {
        // Saves the current diameter under a name as a type-1 JSON record, appends it to the
        // shared list, and rewrites custom_name with every record, so showRecordDialog lists it
        // later.
        customDialog = new CustomEditTextPassDialog(CircleActivity.this);
        final EditText editText = customDialog.getEditText();
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                String name = editText.getText().toString().trim();
                // An empty name saves nothing and shows the empty-input tip, after the dialog has
                // already closed.
                if (!name.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", 1);
                        jsonObject.put("name", name);
                        // Stored as a number, so showRecordDialog gets it back as text in double
                        // form, such as "100.0".
                        jsonObject.put("ArcRadius", Double.parseDouble(arcDiameter));
                        String data = jsonObject.toJSONString();
                        getParam.getCustomNameInfo().add(data);

                        if (getParam.getCustomNameInfo() != null && getParam.getCustomNameInfo().size() > 0) {
                            try {
                                File file = new File(appPathstr, "custom_name");
                                FileOutputStream outputStream = new FileOutputStream(file);
                                OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                                for (int n = 0; n < getParam.getCustomNameInfo().size(); n++) {
                                    writer.write(getParam.getCustomNameInfo().get(n));
                                    writer.write("\r\n");// 换行
                                }
                                writer.flush();
                                writer.close();
                                outputStream.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            getParam.deleteFile(appPathstr, "custom_name");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getComm.showText(getString(R.string.tip_input_empty));
                }
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });
        customDialog.setTitle(getString(R.string.input_name_tip));
        customDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key, so nothing else handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 验证app的运行状态
     */
    private void validateAppStatus() {
        // If the status manager is missing or reports -1, the app is restarted from
        // SplashActivity; status 1 only re-applies the language setting, and other values do
        // nothing.
        if (AppStatusManager.getInstance() != null) {
            int status = AppStatusManager.getInstance().getAppStatus();
            switch (status) {
                case -1:
                    protectApp();
                    break;
                case 1:
                    getParam.initLanguageState(CircleActivity.this);
                    break;
            }
        } else {
            protectApp();
        }
    }

    /**
     * 保护app
     */
    private void protectApp() {
        // Closes every registered activity and opens SplashActivity, so the app starts again from
        // its first screen.
        AppManager.getAppManager().finishAllActivity();
        startActivity(new Intent(CircleActivity.this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the send thread ends it only if it is sleeping between chunks.
        if (setDelayTimeThread != null) {
            setDelayTimeThread.interrupt();
            setDelayTimeThread = null;
        }

        if (sendFileThread != null) {
            sendFileThread.interrupt();
            sendFileThread = null;
        }

        isInpage = false;
        AppManager.getAppManager().finishActivity(this);
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
            proDialog = null;
        }
        if (stateChangeReceiver != null) {
            // Matches the register call in onCreate; the receiver field is never cleared, so it is
            // always unregistered here.
            this.unregisterReceiver(stateChangeReceiver);
        }

        if (mHandler != null) {
            // Drops queued messages such as message 10, so no file transfer or dialog starts after
            // the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public float getSizeInDp() {
        // The autosize library uses this as the design size in dp; since isBaseOnWidth returns
        // false, it is applied to the screen height.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
