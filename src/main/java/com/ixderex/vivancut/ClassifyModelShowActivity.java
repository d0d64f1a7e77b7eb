/*
 * Shows the models that match the chosen model name and type as a grid of pictures, and opens a
 * cutting screen for the model the user taps. showClassifyModel drives the flow:
 * buildModelClassifyList fills the shared classify list in getParam for the current type (1 to 4),
 * an image URL is built for each entry, sortModelData orders names, URLs and grades by descending
 * sort value, and a message 8 on MyHandler makes showDataToView fill the grid. The four type
 * buttons repeat that flow for another type. A tap copies the chosen model's name, sizes and time
 * into static ParmUtil fields before the next activity starts. Bluetooth ACL connect and
 * disconnect broadcasts reach the user as messages through the same handler, gated by isInpage.
 */
package com.ixderex.vivancut;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.adapter.ClassModelListAdapter;
import com.ixderex.util.AppManager;
import com.ixderex.util.AppStatusManager;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.OkHttpClient;

/**
 * CustomAdapt lets the AndroidAutoSize library scale this screen, and the activity itself handles
 * the back area and the four type buttons.
 */
public class ClassifyModelShowActivity extends AppCompatActivity implements CustomAdapt,
        View.OnClickListener {
    private LinearLayout layout_back;
    private TextView tv_model;
    private GridView mModelGridView;
    /**
     * Scratch values written by showClassifyModel on each pass of its loop. modelName is not reset
     * per entry, so when the English lookup finds no match, the entry reuses the name found for
     * the previous one.
     */
    private String httpHeadUrl, modelName, getData;
    private CommonTool getComm;
    private MyHandler mHandler;
    private Button bt_a, bt_b, bt_c, bt_d;
    private ParmUtil getParam = new ParmUtil();
    private int clickMark = 0;
    private ClassModelListAdapter adapter;
    /**
     * After sortModelData has run, the URL, grade, data and sort lists are parallel: the same
     * index in each refers to the same model. The grid and the item click handler both rely on
     * that alignment. The temp list only holds a copy of the source names for lookup.
     */
    private List<String> classModelUrlOriginList = new ArrayList<>();
    private List<String> classModelGradeOriginList = new ArrayList<>();
    private List<String> classModelTempOriginList = new ArrayList<>();
    private List<String> classModelDataOriginList = new ArrayList<>();
    private List<Integer> classModelSortOriginList = new ArrayList<>();
    /**
     * isInpage gates every handler message, so nothing is shown once the activity is stopped.
     * isClickItem lets only one grid tap through until onResume clears it again.
     */
    private boolean isInpage = true, isClickItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws, which
        // is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        //保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getAppManager().addActivity(this);// 添加Activity到堆栈
        // Runs before the layout is set, so language state is set up by initLanguageState, or the
        // app is sent back to the splash screen, before any view is built.
        validateAppStatus();
        setContentView(R.layout.activity_model_classify);
        // Order matters: initParm creates mHandler, which the receiver and showClassifyModel both
        // use. initView looks up the grid that the message 8 handler later fills.
        initParm();
        initView();
        registerBoradcastReceiver();
        showClassifyModel(getParam.getTypeModel());
    }

    /**
     * Installs the crash handler, makes the status bar translucent with the root view fitting the
     * system windows, and creates the helper objects the rest of the class uses.
     */
    private void initParm() {
        CrashHandler.getInstance().init(getApplicationContext(), this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        getComm = new CommonTool(this);
        getParam = new ParmUtil();
        mHandler = new MyHandler(this);
    }

    // 专门处理Handler传递的数据
    private static class MyHandler extends Handler {
        //定义弱引用实例
        private WeakReference<ClassifyModelShowActivity> mWeakReference;

        /**
         * Holds the activity only through a weak reference, so queued messages do not keep a
         * destroyed activity in memory.
         */
        public MyHandler(ClassifyModelShowActivity mContext) {
            mWeakReference = new WeakReference<>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判读弱引用对象是否被回收，属于的话就不往下执行了
            if (mWeakReference.get() == null) {
                return;
            }
            ClassifyModelShowActivity activity = mWeakReference.get();
            // Messages that arrive while the activity is stopped are dropped, including message 8,
            // so the grid is only redrawn while the page is visible.
            if (activity != null && activity.isInpage) {
                switch (msg.what) {
                    case 0:
                        // What 0 and 1 come from the Bluetooth receiver below. They record the
                        // link state in the static ParmUtil.isConnectBle flag and tell the user.
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.tip_ble_close));
                        break;
                    case 1:
                        ParmUtil.isConnectBle = true;
                        activity.getComm.showText(activity.getString(R.string.tip_ble_connected));
                        break;
                    // What 6 carries a String reply. Only the exact texts "OK;" (cut finished) and
                    // "BREAK;" (Wi-Fi link lost, flag cleared) cause any action; any other text is
                    // ignored.
                    case 6:
                        String str = (String) msg.obj;
                        if (str.equals("OK;")) {
                            activity.getComm.showText(activity.getString(R.string.cut_complete));
                        }
                        if (str.equals("BREAK;")) {
                            ParmUtil.isConnectWifi = false;
                            activity.getComm.showText(activity.getString(R.string.tip_wifi_close));
                        }
                        break;
                    case 8:
                        activity.showDataToView();
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Clears the tap guard each time the screen comes back, for example after returning from a
        // cutting screen, so a new model can be picked.
        super.onResume();
        isClickItem = false;
        isInpage = true;
    }

    @Override
    protected void onStop() {
        // From here on the handler ignores all messages until onResume sets the flag again.
        super.onStop();
        isInpage = false;
    }

    /**
     * Builds a client with 30 second connect, read and write timeouts and retries on connection
     * failure. OkHttp expects the trust manager passed with the socket factory to be the one that
     * factory uses, so both come from the platform's default trust store.
     */
    public static OkHttpClient getOkHttpClient() {
        //获取系统默认的证书信任管理器。
        final X509TrustManager trustManager = getTrustManager();
        //获得SSLSocketFactory
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
        //设置构造器
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .retryOnConnectionFailure(true);
        return builder.build();
    }

    /**
     * Creates an SSL context with no key managers, the default X509 trust manager and a fresh
     * SecureRandom. Any failure surfaces as an unchecked RuntimeException, so callers do not
     * handle checked exceptions.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trusted
            // certificates.
            tmf.init((KeyStore) null);
            // Returns the first X509 trust manager the factory yields. The IllegalStateException
            // below is thrown only when none of them is an X509TrustManager.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private void initView() {
        mModelGridView = findViewById(R.id.gridview);
        tv_model = findViewById(R.id.tv_model);
        layout_back = findViewById(R.id.layout_back);
        // The title shows the static modelTypeName, which is also the name showClassifyModel
        // searches for.
        tv_model.setText(ParmUtil.modelTypeName);
        bt_a = findViewById(R.id.bt_a);
        bt_b = findViewById(R.id.bt_b);
        bt_c = findViewById(R.id.bt_c);
        bt_d = findViewById(R.id.bt_d);
        bt_d.setOnClickListener(this);
        bt_a.setOnClickListener(this);
        bt_b.setOnClickListener(this);
        bt_c.setOnClickListener(this);
        layout_back.setOnClickListener(this);

        // Marks the button for the stored type white and the others grey, so the screen opens with
        // the right tab selected. A type outside 1 to 4 leaves all four buttons in their layout
        // colors.
        if (getParam.getTypeModel() == 1) {
            bt_a.setTextColor(Color.parseColor("#FFFFFF"));
            bt_b.setTextColor(Color.parseColor("#524e4d"));
            bt_c.setTextColor(Color.parseColor("#524e4d"));
            bt_d.setTextColor(Color.parseColor("#524e4d"));
        } else if (getParam.getTypeModel() == 2) {
            bt_a.setTextColor(Color.parseColor("#524e4d"));
            bt_b.setTextColor(Color.parseColor("#FFFFFF"));
            bt_c.setTextColor(Color.parseColor("#524e4d"));
            bt_d.setTextColor(Color.parseColor("#524e4d"));
        } else if (getParam.getTypeModel() == 3) {
            bt_a.setTextColor(Color.parseColor("#524e4d"));
            bt_b.setTextColor(Color.parseColor("#524e4d"));
            bt_c.setTextColor(Color.parseColor("#FFFFFF"));
            bt_d.setTextColor(Color.parseColor("#524e4d"));
        } else if (getParam.getTypeModel() == 4) {
            bt_a.setTextColor(Color.parseColor("#524e4d"));
            bt_b.setTextColor(Color.parseColor("#524e4d"));
            bt_c.setTextColor(Color.parseColor("#524e4d"));
            bt_d.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void onClick(View view) {
        // The back area closes the screen. Each type button selects itself (white text, the others
        // grey), stores its type 1 to 4 in getParam and rebuilds the whole list for that type.
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.bt_a:
                bt_a.setTextColor(Color.parseColor("#FFFFFF"));
                bt_b.setTextColor(Color.parseColor("#524e4d"));
                bt_c.setTextColor(Color.parseColor("#524e4d"));
                bt_d.setTextColor(Color.parseColor("#524e4d"));
                getParam.setTypeModel(1);
                showClassifyModel(getParam.getTypeModel());
                break;
            case R.id.bt_b:
                bt_a.setTextColor(Color.parseColor("#524e4d"));
                bt_b.setTextColor(Color.parseColor("#FFFFFF"));
                bt_c.setTextColor(Color.parseColor("#524e4d"));
                bt_d.setTextColor(Color.parseColor("#524e4d"));
                getParam.setTypeModel(2);
                showClassifyModel(getParam.getTypeModel());
                break;
            case R.id.bt_c:
                bt_a.setTextColor(Color.parseColor("#524e4d"));
                bt_b.setTextColor(Color.parseColor("#524e4d"));
                bt_c.setTextColor(Color.parseColor("#FFFFFF"));
                bt_d.setTextColor(Color.parseColor("#524e4d"));
                getParam.setTypeModel(3);
                showClassifyModel(getParam.getTypeModel());
                break;
            case R.id.bt_d:
                bt_a.setTextColor(Color.parseColor("#524e4d"));
                bt_b.setTextColor(Color.parseColor("#524e4d"));
                bt_c.setTextColor(Color.parseColor("#524e4d"));
                bt_d.setTextColor(Color.parseColor("#FFFFFF"));
                getParam.setTypeModel(4);
                showClassifyModel(getParam.getTypeModel());
                break;
        }
    }

    private void showClassifyModel(int modelTypeMark) {
        // Line setting 0 or 1 chooses one of two fixed hosts, and any other value uses the server
        // address the user entered. The result always ends in "?" so the query string can be
        // appended directly.
        if (getParam.getTypeLine() == 0) {
            httpHeadUrl = "https://api-a.example/appapi/v1.image/getModelImageV2?";
        } else if (getParam.getTypeLine() == 1) {
            httpHeadUrl = "https://api-b.example/appapi/v1.image/getModelImageV2?";
        } else {
            httpHeadUrl = getParam.getInputServerAddress() + "/appapi/v1.image/getModelImageV2?";
        }
        // buildModelClassifyList always returns true, so the list build, the sort and the redraw
        // message always follow.
        if (buildModelClassifyList(ParmUtil.modelTypeName, modelTypeMark)) {
            classModelUrlOriginList.clear();
            // One URL is added per classified entry, in the same order as the classify list.
            // sortModelData depends on this, because it copies that list as the data list and only
            // sorts when the sizes agree.
            if (null != getParam.getModelClassifyTypeList() && getParam.getModelClassifyTypeList().size() > 0) {
                for (int i = 0; i < getParam.getModelClassifyTypeList().size(); i++) {
                    String classModel = getParam.getModelClassifyTypeList().get(i);
                    // In English mode the displayed name of the current brand is mapped back to the
                    // non-English model name at the same index. The lists are used only when both
                    // have the same length, otherwise modelName keeps its previous value.
                    if (getParam.getEnglishState()) {
                        if (getParam.getModelEnDataOriginList().size() == getParam.getModelDataOriginList().size()) {
                            for (int j = 0; j < getParam.getModelEnDataOriginList().size(); j++) {
                                String str = getParam.getModelEnDataOriginList().get(j);
                                if (str.indexOf('<') != -1 && str.indexOf('>') != -1) {
                                    String markEn = str.substring(str.indexOf('<') + 1, str.indexOf('>'));
                                    String modelEn = str.substring(0, str.indexOf('<'));
                                    if (modelEn.equals(classModel) && markEn.equals(ParmUtil.brandEnName)) {
                                        String modelTagged = getParam.getModelDataOriginList().get(j);
                                        modelName = modelTagged.substring(0, modelTagged.indexOf('<'));
                                        break;
                                    }
                                } else {
                                    if (str.equals(classModel)) {
                                        modelName = getParam.getModelDataOriginList().get(j);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        modelName = classModel;
                    }
                    // For example, with cut "C", brand "B" and model "M+1", the query becomes
                    // "cut=C&brand=B&model=M%2b1&user=…&token=…". Every plus sign in the whole
                    // string is rewritten as %2b so the server does not read it as a space. Other
                    // characters are left unencoded.
                    getData = "cut=" + ParmUtil.catName + "&brand=" + ParmUtil.brandName +
                            "&model=" + modelName + "&user=" + getParam.getUser() + "&token=" + getParam.getToken();
                    if (getData.indexOf("+") != -1) {
                        getData = getData.replace("+", "%2b");
                    }
                    classModelUrlOriginList.add(httpHeadUrl + getData);
                }
            }
            // The grid is not drawn here. A what 8 message is queued instead, and the handler runs
            // showDataToView on a later pass of the main message loop, only while isInpage is
            // true.
            sortModelData();
            Message msg = mHandler.obtainMessage();
            msg.what = 8;
            mHandler.sendMessage(msg);
        }
    }

    //按排序值降序的选择排序
    private void sortModelData() {
        // All four working lists are cleared first, so repeated calls after a type change never
        // keep entries from an earlier type.
        classModelTempOriginList.clear();
        classModelSortOriginList.clear();
        classModelDataOriginList.clear();
        classModelGradeOriginList.clear();
        if (getParam.getEnglishState()) {
            classModelTempOriginList.addAll(getParam.getModelEnDataOriginList());
        } else {
            classModelTempOriginList.addAll(getParam.getModelDataOriginList());
        }
        // For each classified name, the first source entry that matches supplies the sort value
        // and grade at the same index. A tagged entry "name<brand>" matches only when the brand
        // equals the current brand in the active language; an untagged entry must equal the name
        // exactly. The sort and grade source lists must therefore be index-aligned with the name
        // lists.
        classModelDataOriginList.addAll(getParam.getModelClassifyTypeList());
        for (int j = 0; j < getParam.getModelClassifyTypeList().size(); j++) {
            String classModel = getParam.getModelClassifyTypeList().get(j);
            for (int i = 0; i < classModelTempOriginList.size(); i++) {
                String str = classModelTempOriginList.get(i);
                if (str.indexOf('<') != -1 && str.indexOf('>') != -1) {
                    String markEn = str.substring(str.indexOf('<') + 1, str.indexOf('>'));
                    String modelEn = str.substring(0, str.indexOf('<'));
                    String markEnStr;
                    if (getParam.getEnglishState()) {
                        markEnStr = ParmUtil.brandEnName;
                    } else {
                        markEnStr = ParmUtil.brandName;
                    }
                    if (modelEn.equals(classModel) && markEn.equals(markEnStr)) {
                        classModelSortOriginList.add(getParam.getModelSortOriginList().get(i));
                        classModelGradeOriginList.add(getParam.getModelGradeOriginList().get(i));
                        break;
                    }
                } else {
                    if (classModel.equals(str)) {
                        classModelSortOriginList.add(getParam.getModelSortOriginList().get(i));
                        classModelGradeOriginList.add(getParam.getModelGradeOriginList().get(i));
                        break;
                    }
                }
            }
        }
        // Sorting happens only when every classified name found a match and the URL list has the
        // same length. Otherwise the lists stay in classified order, because swapping lists of
        // different lengths could go past their end.
        if ((classModelSortOriginList.size() == classModelDataOriginList.size())
                && (classModelDataOriginList.size() == classModelUrlOriginList.size())
                && (classModelUrlOriginList.size() == classModelGradeOriginList.size())) {
            //待排序的数列
            for (int i = 0; i < classModelSortOriginList.size() - 1; i++) {
                //找出最大值的索引
                int max = i;
                for (int j = i + 1; j < classModelSortOriginList.size(); j++) {
                    if (classModelSortOriginList.get(j) > classModelSortOriginList.get(max)) {
                        max = j;
                    }
                }
                //与待排序数列第一个元素交换
                swap(i, max);
            }
        }
    }

    //交换各列表内两个元素
    private void swap(int i, int j) {
        int temp = classModelSortOriginList.get(i);
        classModelSortOriginList.set(i, classModelSortOriginList.get(j));
        classModelSortOriginList.set(j, temp);

        String tempModel = classModelDataOriginList.get(i);
        classModelDataOriginList.set(i, classModelDataOriginList.get(j));
        classModelDataOriginList.set(j, tempModel);

        String tempUrl = classModelUrlOriginList.get(i);
        classModelUrlOriginList.set(i, classModelUrlOriginList.get(j));
        classModelUrlOriginList.set(j, tempUrl);

        String tempGrade = classModelGradeOriginList.get(i);
        classModelGradeOriginList.set(i, classModelGradeOriginList.get(j));
        classModelGradeOriginList.set(j, tempGrade);
    }

    /**
     * Fills the shared classify list with the model names that exist for the given name and any
     * type entry, then keeps only those for the requested type mark. It also resets the static
     * model name and URL, so no selection from a previous list survives.
     */
    private boolean buildModelClassifyList(String mModelName, int mModelTypeMark) {
        String str1;
        getParam.getModelClassifyTypeList().clear();
        ParmUtil.modelName = null;
        ParmUtil.modelUrl = null;
        // A name with a "<mark>" tag is treated as name plus brand. Both brand names are reset and
        // then set from the tagged entry whose tag matches, one in each language at the same index.
        if (mModelName.indexOf('<') != -1 && mModelName.indexOf('>') != -1) {
            ParmUtil.brandEnName = null;
            ParmUtil.brandName = null;
            String mark = mModelName.substring(mModelName.indexOf('<') + 1, mModelName.indexOf('>'));
            String markStr = mModelName.substring(mModelName.indexOf('<'), mModelName.indexOf('>') + 1);
            if (getParam.getEnglishState()) {
                for (int i = 0; i < getParam.getModelEnDataOriginList().size(); i++) {
                    String str = getParam.getModelEnDataOriginList().get(i);
                    if (str.indexOf('<') == -1 || str.indexOf('>') == -1) continue;
                    String markEn = str.substring(str.indexOf('<') + 1, str.indexOf('>'));
                    String markStrEn = str.substring(str.indexOf('<'), str.indexOf('>') + 1);
                    if (mark.equals(markEn) && markStr.equals(markStrEn)) {
                        ParmUtil.brandEnName = markEn;
                        str1 = getParam.getModelDataOriginList().get(i);
                        ParmUtil.brandName = str1.substring(str1.indexOf('<') + 1, str1.indexOf('>'));
                        break;
                    }
                }
            } else {
                for (int i = 0; i < getParam.getModelDataOriginList().size(); i++) {
                    String str = getParam.getModelDataOriginList().get(i);
                    if (str.indexOf('<') == -1 || str.indexOf('>') == -1) continue;
                    String markEn = str.substring(str.indexOf('<') + 1, str.indexOf('>'));
                    String markStrEn = str.substring(str.indexOf('<'), str.indexOf('>') + 1);
                    if (mark.equals(markEn) && markStr.equals(markStrEn)) {
                        ParmUtil.brandName = markEn;
                        str1 = getParam.getModelEnDataOriginList().get(i);
                        ParmUtil.brandEnName = str1.substring(str1.indexOf('<') + 1, str1.indexOf('>'));
                        break;
                    }
                }
            }
            // The name loses its tag before matching. For type entry "T", the candidate "NT<K>" is
            // compared with each match list entry, and the untagged "NT" is added for every equal
            // entry. Duplicates are removed later.
            mModelName = mModelName.substring(0, mModelName.indexOf('<'));
            for (int i = 0; i < getParam.getModelTypeList().size(); i++) {
                for (int j = 0; j < getParam.getModelModeMatchList().size(); j++) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(mModelName).append(getParam.getModelTypeList().get(i)).append("<" + mark + ">");
                    if (getParam.getModelModeMatchList().get(j).equals(stringBuffer.toString())) {
                        getParam.getModelClassifyTypeList().add(mModelName + getParam.getModelTypeList().get(i));
                    }
                }
            }
        } else {
            // For an untagged name, each type entry adds at most one result: the first match-list
            // entry equal to name plus type.
            for (int i = 0; i < getParam.getModelTypeList().size(); i++) {
                str1 = mModelName + getParam.getModelTypeList().get(i);
                for (int j = 0; j < getParam.getModelModeMatchList().size(); j++) {
                    if (getParam.getModelModeMatchList().get(j).equals(str1)) {
                        getParam.getModelClassifyTypeList().add(getParam.getModelModeMatchList().get(j));
                        break;
                    }
                }
            }
        }
        // Each mark keeps the entries whose own marker ("-A" for 1, "-B" for 2, "-C" for 3, "-D"
        // for 4) appears last. Only the first other marker found, checked in the order written, is
        // compared. For example, "N-B-A" counts for mark 1 because "-A" comes after "-B", while
        // "N-A-B" counts for mark 2.
        if (getParam.getModelClassifyTypeList().size() > 0) {
            List<String> ptemplist = new ArrayList<>();
            List<String> pListModelClassifyType = new ArrayList<>();
            if (mModelTypeMark == 1) {
                for (int i = 0; i < getParam.getModelClassifyTypeList().size(); i++) {
                    if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A") != -1) {
                        if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if ((getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") != -1)) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A")
                                    > getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A")
                                    > getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else {
                            ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                        }
                    }
                }
                // Only mark 1 also takes entries that contain none of the four markers, so plain
                // names appear under the first button only. A mark outside 1 to 4 leaves the temp
                // list empty, so the classify list ends up empty.
                for (int i = 0; i < getParam.getModelClassifyTypeList().size(); i++) {
                    if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A") == -1
                            && getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") == -1
                            && getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") == -1
                            && getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") == -1) {
                        ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                    }
                }
            }

            if (mModelTypeMark == 2) {
                for (int i = 0; i < getParam.getModelClassifyTypeList().size(); i++) {
                    if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") != -1) {
                        if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else {
                            ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                        }
                    }
                }
            }

            if (mModelTypeMark == 3) {
                for (int i = 0; i < getParam.getModelClassifyTypeList().size(); i++) {
                    if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") != -1) {
                        if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else {
                            ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                        }
                    }
                }
            }

            if (mModelTypeMark == 4) {
                for (int i = 0; i < getParam.getModelClassifyTypeList().size(); i++) {
                    if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") != -1) {
                        if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-A")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-B")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C") != -1) {
                            if (getParam.getModelClassifyTypeList().get(i).lastIndexOf("-D") >
                                    getParam.getModelClassifyTypeList().get(i).lastIndexOf("-C")) {
                                ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                            }
                        } else {
                            ptemplist.add(getParam.getModelClassifyTypeList().get(i));
                        }
                    }
                }
            }
            //去除list中的重复数据
            if (!ptemplist.isEmpty()) {
                for (String item : ptemplist) {
                    if (!pListModelClassifyType.contains(item)) {
                        pListModelClassifyType.add(item);
                    }
                }
            }
            // The shared list is emptied before the filtered list is stored in its place, so the
            // old entries are gone from the previous list object as well.
            getParam.getModelClassifyTypeList().clear();
            getParam.setModelClassifyTypeList(pListModelClassifyType);
            return true;
        } else {
            // When nothing matched, the bare name (untagged, since any tag was removed above)
            // becomes the only entry, and the grid shows one item for it.
            getParam.getModelClassifyTypeList().add(mModelName);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and reports the key as handled, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    private void showDataToView() {
        // A new adapter is built on every redraw from the name, URL and grade lists, in the order
        // left by sortModelData. The click listener is attached again each time.
        adapter = new ClassModelListAdapter(
                getApplicationContext(), classModelDataOriginList, classModelUrlOriginList,
                classModelGradeOriginList);
        mModelGridView.setAdapter(adapter);

        mModelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap sets the guard, so a fast second tap cannot start a second cutting
                // screen before onResume clears it.
                if (!isClickItem) {
                    isClickItem = true;
                    // The position indexes the parallel lists directly, which is only correct
                    // while they stay aligned after sorting.
                    ParmUtil.modelUrl = classModelUrlOriginList.get(position);
                    ParmUtil.modelShowName = classModelDataOriginList.get(position);
                    // Maps the displayed name back to its source entry. A tagged entry must have
                    // the current brand (English or native); an untagged entry must match the name
                    // exactly. The native name (tag removed) and the X size, Y size, time and
                    // actual size at the same index are then copied into ParmUtil. If nothing
                    // matches, modelName stays null from buildModelClassifyList and the size
                    // fields keep their earlier values.
                    if (getParam.getEnglishState()) {
                        for (int k = 0; k < getParam.getModelEnDataOriginList().size(); k++) {
                            String str = getParam.getModelEnDataOriginList().get(k);
                            if (str.indexOf('<') != -1 && str.indexOf('>') != -1) {
                                String markEn = str.substring(str.indexOf('<') + 1, str.indexOf('>'));
                                String modelEn = str.substring(0, str.indexOf('<'));
                                if (ParmUtil.modelShowName.equals(modelEn) && markEn.equals(ParmUtil.brandEnName)) {
                                    String str1 = getParam.getModelDataOriginList().get(k);
                                    ParmUtil.modelName = str1.substring(0, str1.indexOf('<'));
                                    ParmUtil.modelSizeX = getParam.getModelXSizeOriginList().get(k);
                                    ParmUtil.modelSizeY = getParam.getModelYSizeOriginList().get(k);
                                    ParmUtil.modelTime = getParam.getModelTimeOriginList().get(k);
                                    ParmUtil.modelActualSize = getParam.getModelActualSizeOriginList().get(k);
                                    break;
                                }
                            } else {
                                if (ParmUtil.modelShowName.equals(getParam.getModelEnDataOriginList().get(k))) {
                                    ParmUtil.modelName = getParam.getModelDataOriginList().get(k);
                                    ParmUtil.modelSizeX = getParam.getModelXSizeOriginList().get(k);
                                    ParmUtil.modelSizeY = getParam.getModelYSizeOriginList().get(k);
                                    ParmUtil.modelTime = getParam.getModelTimeOriginList().get(k);
                                    ParmUtil.modelActualSize = getParam.getModelActualSizeOriginList().get(k);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int k = 0; k < getParam.getModelDataOriginList().size(); k++) {
                            String str = getParam.getModelDataOriginList().get(k);
                            if (str.indexOf('<') != -1 && str.indexOf('>') != -1) {
                                String markEn = str.substring(str.indexOf('<') + 1, str.indexOf('>'));
                                String modelEn = str.substring(0, str.indexOf('<'));
                                if (ParmUtil.modelShowName.equals(modelEn) && markEn.equals(ParmUtil.brandName)) {
                                    // In native mode the entry found is re-read from the same
                                    // list, so its name is simply str with the tag removed.
                                    String str1 = getParam.getModelDataOriginList().get(k);
                                    ParmUtil.modelName = str1.substring(0, str1.indexOf('<'));
                                    ParmUtil.modelSizeX = getParam.getModelXSizeOriginList().get(k);
                                    ParmUtil.modelSizeY = getParam.getModelYSizeOriginList().get(k);
                                    ParmUtil.modelTime = getParam.getModelTimeOriginList().get(k);
                                    ParmUtil.modelActualSize = getParam.getModelActualSizeOriginList().get(k);
                                    break;
                                }
                            } else {
                                if (ParmUtil.modelShowName.equals(getParam.getModelDataOriginList().get(k))) {
                                    ParmUtil.modelName = getParam.getModelDataOriginList().get(k);
                                    ParmUtil.modelSizeX = getParam.getModelXSizeOriginList().get(k);
                                    ParmUtil.modelSizeY = getParam.getModelYSizeOriginList().get(k);
                                    ParmUtil.modelTime = getParam.getModelTimeOriginList().get(k);
                                    ParmUtil.modelActualSize = getParam.getModelActualSizeOriginList().get(k);
                                    break;
                                }
                            }
                        }
                    }
                    // Type 3 opens the tearing-foil screen, type 2 with product 100 opens the
                    // back-film screen, and every other combination opens the general screen. The
                    // intent carries no extras; the selection stays in the ParmUtil static fields
                    // set above.
                    if (getParam.getTypeModel() == 3) {//撕膜刀
                        Intent intent = new Intent(ClassifyModelShowActivity.this,
                                TearingFoilCuttingActivity.class);
                        startActivity(intent);
                    } else if (getParam.getTypeModel() == 2 && getParam.getTypeProduct() == 100) {
                        //后膜
                        Intent intent = new Intent(ClassifyModelShowActivity.this,
                                BackFilmCuttingActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ClassifyModelShowActivity.this,
                                OtherFilmCuttingActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //注册蓝牙广播接收者
    private void registerBoradcastReceiver() {
        // Listens only for ACL link changes between the phone and a Bluetooth device. The receiver
        // is registered here in onCreate and removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(stateChangeReceiver, intentFilter);
    }

    /**
     * Created with the activity, so it exists before onCreate registers it. It turns a disconnect
     * into handler message 0 and a connect into message 1; the handler does the state change and
     * user message on its own thread.
     */
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    };

    //判断应用程序状态
    private void validateAppStatus() {
        // Status -1, or no status manager at all, sends the app back through the splash screen.
        // Status 1 loads the language state. Any other value does nothing.
        if (AppStatusManager.getInstance() != null) {
            int mAppStatus = AppStatusManager.getInstance().getAppStatus();
            if (mAppStatus == -1) {
                protectApp();
            } else if (mAppStatus == 1) {
                getParam.initLanguageState(this);
            }
        } else {
            protectApp();
        }
    }

    /**
     * Finishes every activity that AppManager tracks, starts the splash screen and closes this
     * one, so the app starts again from its entry flow.
     */
    private void protectApp() {
        AppManager.getAppManager().finishAllActivity();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any handler work, removes this activity from the AppManager stack, and unregisters
        // the receiver registered in onCreate. removeCallbacksAndMessages(null) drops every
        // pending message, so no redraw or message arrives after destruction.
        super.onDestroy();
        isInpage = false;
        AppManager.getAppManager().finishActivity(this);
        if (stateChangeReceiver != null) {
            unregisterReceiver(stateChangeReceiver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
