/*
 * Shows the home tab's grid of product categories and turns a tap on one of them into the next
 * screen. onCreateView inflates the layout, and initView binds the twelve category tiles to this
 * fragment's click handler and resets the static brand, model and membrane positions on ParmUtil.
 * onClick writes the chosen category into ParmUtil's static catName and catShowName. For every
 * tile except custom it also sets a fixed product type code and opens BrandImageActivity; the
 * custom tile opens CustomTypeActivity instead. The isClickItem flag lets only one tap through
 * until onResume clears it.
 */
package com.ixderex.vivancut;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixderex.util.CommonTool;
import com.ixderex.util.ParmUtil;

/*首页fragment*/
public class HomeFragment extends Fragment implements View.OnClickListener{
    /**
     * Root view returned by onCreateView; initView looks up every tile inside it, so it has to be
     * assigned before initView runs.
     */
    private View mView;
    private LinearLayout mLayoutCustom;//定制
    private LinearLayout mLayoutPhone;//手机
    private LinearLayout mLayoutWatch;//手表
    private LinearLayout mLayoutIpad;//平板
    private LinearLayout mLayoutEarphone;//耳机
    private LinearLayout mLayoutCamera;//相机
    private LinearLayout mLayoutCar;//汽车
    private LinearLayout mLayoutEcigareatte;//电子烟
    private LinearLayout mLayoutSound;//音响
    private LinearLayout mLayoutPos;//POS机
    private LinearLayout mLayoutPsp;//游戏机
    private LinearLayout mLayoutOther;//其它
    /**
     * Instance used only for setTypeProduct; the category fields below are written as statics on
     * ParmUtil, so they are shared across the process rather than held by this fragment.
     */
    private ParmUtil getParam = new ParmUtil();
    /**
     * Double-tap guard: the first tile tap sets it and every case in onClick checks it first. Only
     * onResume clears it, so further taps are ignored until the user comes back to this fragment.
     */
    private boolean isClickItem = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container and the view is not attached here; the fragment framework attaches the
        // returned view.
        mView=inflater.inflate(R.layout.tab_home, null);
        // Must follow the inflate, because initView calls findViewById on mView.
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the tiles when the user returns from the screen that a tap opened.
        isClickItem = false;
    }

    /**
     * Looks up this app's own package through PackageManager and returns its name. It returns
     * null, after printing the stack trace, if the lookup throws NameNotFoundException.
     */
    private String getOwnPackageName() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            // Logs the toString of the whole PackageInfo, not only the name.
            Log.d("TAG", "自身包名为："+pInfo);
            return pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on every onCreateView, so the ParmUtil position reset at the end also happens whenever
     * this fragment's view is recreated, not only on a fresh launch.
     */
    private void initView(){
        mLayoutCustom = mView.findViewById(R.id.layout_custom);
        mLayoutSound = mView.findViewById(R.id.layout_sound);
        mLayoutEcigareatte = mView.findViewById(R.id.layout_e_cigarette);
        mLayoutEarphone = mView.findViewById(R.id.layout_earphone);
        mLayoutPsp = mView.findViewById(R.id.layout_psp);
        mLayoutPos = mView.findViewById(R.id.layout_pos);
        mLayoutOther = mView.findViewById(R.id.layout_other);
        mLayoutCar = mView.findViewById(R.id.layout_car);
        mLayoutPhone = mView.findViewById(R.id.layout_phone);
        mLayoutIpad = mView.findViewById(R.id.layout_ipad);
        mLayoutWatch = mView.findViewById(R.id.layout_watch);
        mLayoutCamera= mView.findViewById(R.id.layout_camera);
        // All twelve tiles share one handler; onClick tells them apart by view id.
        mLayoutCustom.setOnClickListener(this);
        mLayoutSound.setOnClickListener(this);
        mLayoutEcigareatte.setOnClickListener(this);
        mLayoutEarphone.setOnClickListener(this);
        mLayoutPsp.setOnClickListener(this);
        mLayoutPos.setOnClickListener(this);
        mLayoutOther.setOnClickListener(this);
        mLayoutCar.setOnClickListener(this);
        mLayoutCamera.setOnClickListener(this);
        mLayoutIpad.setOnClickListener(this);
        mLayoutWatch.setOnClickListener(this);
        mLayoutPhone.setOnClickListener(this);
        /*重新进软件时清空品牌，手机型号，膜的选择*/
        ParmUtil.brandPosition = 0;
        ParmUtil.modelPosition = 0;
        ParmUtil.memBranePosition = 0;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id without a case does nothing.
        switch (v.getId()){
            case R.id.layout_phone:
                if(!isClickItem){
                    isClickItem = true;
                    // Trace for the phone tile: the type code is 100, catName gets a fixed Chinese
                    // literal, and catShowName is read from string resources. The stored name is
                    // the same in every language, while the shown name follows the app locale.
                    getParam.setTypeProduct(100);//手机
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "手机";//自身类别、类别简称
                    ParmUtil.catShowName =  getString(R.string.phone);//显示界面
                    // Every category except custom sends this same extras bundle, with
                    // BACK_POSITION false, to BrandImageActivity.
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);//先到品牌分类界面
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_watch:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(101);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "手表";
                    ParmUtil.catShowName = getString(R.string.watch);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_ipad:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(102);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "平板";
                    ParmUtil.catShowName = getString(R.string.ipad);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_camera:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(103);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "相机";
                    ParmUtil.catShowName = getString(R.string.camera);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_car:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(104);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "汽车";
                    ParmUtil.catShowName = getString(R.string.car);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_other:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(105);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "其它";
                    ParmUtil.catShowName = getString(R.string.other);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_custom:
                if(!isClickItem){
                    isClickItem = true;
                    // Unlike the other cases, this one calls no setTypeProduct and passes no
                    // extras, so the product type is left as it was. It opens CustomTypeActivity
                    // directly instead of the brand screen.
                    ParmUtil.catName = "定制";
                    ParmUtil.catShowName = getString(R.string.custom);
                    startActivity(new Intent(getActivity(), CustomTypeActivity.class));
                }
                break;
            case R.id.layout_pos:
                if(!isClickItem){
                    isClickItem = true;
                    // Each tile has its own fixed code, but the codes do not follow the order of
                    // the cases: this one uses 106, the next case 108 and the e-cigarette case
                    // 107.
                    getParam.setTypeProduct(106);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "POS机";
                    ParmUtil.catShowName = getString(R.string.pos);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_psp:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(108);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "游戏机";
                    ParmUtil.catShowName = getString(R.string.psp);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_e_cigarette:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(107);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "电子烟";
                    ParmUtil.catShowName = getString(R.string.e_cigarette);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_sound:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(110);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "音响";
                    ParmUtil.catShowName = getString(R.string.sound);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.layout_earphone:
                if(!isClickItem){
                    isClickItem = true;
                    getParam.setTypeProduct(111);
                    Bundle bundle = new Bundle();
                    ParmUtil.catName = "耳机";
                    ParmUtil.catShowName = getString(R.string.earphone);
                    bundle.putBoolean(CommonTool.BACK_POSITION, false);
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
}
