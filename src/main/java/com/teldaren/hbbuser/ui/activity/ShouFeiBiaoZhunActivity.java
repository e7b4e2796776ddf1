/*
 * Shows a rate-standard screen where the user picks a vehicle type, either from a tab row or from
 * a four-column grid in a top popup. The chosen type's weight and size specifications then appear
 * in a bottom popup list. doCarTypeRequest fills a fixed list of fourteen type labels into both
 * the grid adapter and the tabs. A tab's position plus one becomes cyId, which doCarDunWeiRequest
 * posts to the server; the reply refills the bottom popup's list and shows it. Tapping a row
 * stores its cs_id in zaizhongSelected, and the OK button closes the popup only once that value is
 * non-zero.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.entity.CarTypeBean;
import com.teldaren.hbbuser.entity.CarWeightBean;
import com.teldaren.hbbuser.ui.adapter.CarDunWeiAdapter;
import com.teldaren.hbbuser.ui.adapter.CarTypeAdapter;
import com.teldaren.hbbuser.ui.adapter.ItemDecoration;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouFeiBiaoZhunActivity extends BaseActivity implements View.OnClickListener,CarTypeAdapter.ItemClickListener,AdapterView.OnItemClickListener{

    private static final String TAG = "ShouFeiBiaoZhunActivity";

    private Context mContext;

    private CarTypeAdapter cartypeadapter;
    /**
     * Adapter for the bottom popup list. Its selected index is reset to -1 on each successful
     * reply and set to the tapped row in onItemClick.
     */
    private CarDunWeiAdapter puplvadapter;

    /**
     * Backs the grid in mTopPopupWindow and supplies the tab labels, so the order of this list
     * fixes each type's cyId.
     */
    private List<CarTypeBean> list_cartypes = new ArrayList<>();
    private List<CarWeightBean> listzaizhong_item = new ArrayList<>();

    private PopupWindow mTopPopupWindow;
    private PopupWindow mPopupWindow;
    /**
     * Anchor for the bottom popup: the activity's root container. It is held in a field so the
     * request callback can reach it.
     */
    private View view;
    private View pupuplocview;

    private TabLayout mTabLayout1;

    /**
     * currentCarType and cyId describe the last type chosen. cyId stays 0 until a choice is made,
     * so tapping ll_dunwei before that posts cyId 0.
     */
    String currentCarType;
    int cyId;
    /**
     * cs_id of the weight row chosen in the bottom popup, with 0 meaning none. It is reset to 0
     * when a type is picked through a tab click or the grid.
     */
    private int zaizhongSelected = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_fei_biao_zhun);
        mContext = ShouFeiBiaoZhunActivity.this;
        view = findViewById(R.id.ll_activitycontainer);
        initViewAndEvent();
        initTablayout();
    }

    private void initViewAndEvent() {
        LinearLayout headerLeft = (LinearLayout) findViewById(R.id.layout_header_left);
        headerLeft.setOnClickListener(this);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("收费标准");
    }

    private void initTablayout() {
        pupuplocview = findViewById(R.id.pupuplocview);
        mTabLayout1 = (TabLayout) findViewById(R.id.tablayout1);

        // Fires when a different tab becomes selected. While the weight popup is open, the
        // selection starts no request, so the list the user is looking at is not replaced.
        mTabLayout1.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mPopupWindow.isShowing()){
                    return;
                }
                LogUtil.e(TAG, "OnTabSelected:"+tab.getText());
                LogUtil.e(TAG, "OnTabSelected:"+tab.getPosition());
                currentCarType = tab.getText().toString();
                // Tab positions start at 0 while cyId starts at 1. For example, the third tab,
                // 厢货车, sits at position 2 and sends cyId 3.
                cyId = tab.getPosition()+1;
                doCarDunWeiRequest(cyId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ImageView tv_more = (ImageView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        // Both popups must exist before doCarTypeRequest below runs. It calls
        // cartypeadapter.notifyDataSetChanged, and the tab listener reads mPopupWindow.
        initTopPopup();
        initPopup();

        LinearLayout ll_dunwei = (LinearLayout) findViewById(R.id.ll_dunwei);
        ll_dunwei.setOnClickListener(this);

        doCarTypeRequest();
    }

    private void initTopPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_top_popup, null);
        ImageView iv_setting_dismiss = (ImageView) contentView.findViewById(R.id.iv_setting_popup_dismiss);
        iv_setting_dismiss.setOnClickListener(this);

        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_cartype);
        // Four columns: the fourteen types fill three full rows and a fourth row of two.
        GridLayoutManager gridLayoutManager_cartypes = new GridLayoutManager(mContext,4);

        mRecyclerView.setLayoutManager(gridLayoutManager_cartypes);
        ItemDecoration divider_cartypes = new ItemDecoration(mContext, 1, 2);
        mRecyclerView.addItemDecoration(divider_cartypes);
        ItemDecoration divider_cartypes_v = new ItemDecoration(mContext, 0, 2);
        mRecyclerView.addItemDecoration(divider_cartypes_v);

        cartypeadapter = new CarTypeAdapter(list_cartypes);
        cartypeadapter.setItemClickListener(this);
        mRecyclerView.setAdapter(cartypeadapter);
        // The popup is focusable (last argument true), as wide as the screen and as tall as its
        // content.
        mTopPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTopPopupWindow.setAnimationStyle(R.style.CustomPopWindowStyle);
        mTopPopupWindow.setTouchable(true);
        mTopPopupWindow.setOutsideTouchable(true);
        // A background drawable, even one wrapping a null bitmap, is what lets the outside-touch
        // setting above dismiss the popup on older Android releases.
        mTopPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        mTopPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    private void initPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_setting_popup, null);
        ImageView tv_cancel_dismiss = (ImageView) contentView.findViewById(R.id.tv_cancel_dismiss);
        tv_cancel_dismiss.setOnClickListener(this);
        TextView itv_ok_dismiss = (TextView) contentView.findViewById(R.id.itv_ok_dismiss);
        itv_ok_dismiss.setOnClickListener(this);

        ListView mlistview = (ListView) contentView.findViewById(R.id.lv_setting_popup);

        puplvadapter = new CarDunWeiAdapter(listzaizhong_item, mContext);
        mlistview.setAdapter(puplvadapter);
        mlistview.setOnItemClickListener(this);

        // Same setup as the top popup, but with a bottom slide animation. This popup is shown from
        // the request callback, not from a click.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_bottom);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    private void doCarTypeRequest() {
        // The labels are fixed in code, and their order is the order of the tabs and grid cells.
        // That order determines cyId: 面包车 is 1 and 小时工 is 14.
        list_cartypes.clear();
        list_cartypes.add(new CarTypeBean("面包车"));
        list_cartypes.add(new CarTypeBean("小货车"));
        list_cartypes.add(new CarTypeBean("厢货车"));
        list_cartypes.add(new CarTypeBean("平板车"));
        list_cartypes.add(new CarTypeBean("高栏车"));
        list_cartypes.add(new CarTypeBean("码头柜车"));
        list_cartypes.add(new CarTypeBean("保温车"));
        list_cartypes.add(new CarTypeBean("冷藏车"));
        list_cartypes.add(new CarTypeBean("自卸车"));
        list_cartypes.add(new CarTypeBean("叉车"));
        list_cartypes.add(new CarTypeBean("吊车"));
        list_cartypes.add(new CarTypeBean("长途拼车"));
        list_cartypes.add(new CarTypeBean("代驾"));
        list_cartypes.add(new CarTypeBean("小时工"));

        cartypeadapter.notifyDataSetChanged();

        for (int i = 0; i < list_cartypes.size(); i++) {
            String cartypelabel = list_cartypes.get(i).getCartypelabel();
            TabLayout.Tab tab = mTabLayout1.newTab().setText(cartypelabel);
            // Tabs are added unselected, so onTabSelected does not fire during setup and no
            // request is made until the user picks a type.
            mTabLayout1.addTab(tab, false);
        }

        // The first colour is for normal tabs and the second for the selected tab.
        mTabLayout1.setTabTextColors(mContext.getResources().getColor(R.color.gray_666),
                mContext.getResources().getColor(R.color.menu_text_enable));
        // 通过反射取得每个标签的视图，让再次点击已选中的标签也能重新请求吨位
        for (int i = 0; i < mTabLayout1.getTabCount(); i++){
            final TabLayout.Tab tab = mTabLayout1.getTabAt(i);
            if(tab != null) {
                Class c = tab.getClass();
                try {
                    // Reads the support library's private "view" field (support 28). If it is
                    // missing, the exception is only logged and that tab relies on the selection
                    // listener alone.
                    Field tabView = c.getDeclaredField("view");
                    if (tabView != null) {
                        tabView.setAccessible(true);
                        View view = (View) tabView.get(tab);
                        view.setTag(i);
                        // This listener runs on every tap of the tab, including one that is
                        // already selected, and re-requests each time. It also clears
                        // zaizhongSelected, so the OK button waits for a new weight choice.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int i = (int) v.getTag(); // 获取点击事件中的位置
                                LogUtil.e(TAG, ""+tab.getText());
                                LogUtil.e(TAG, ""+tab.getPosition());
                                zaizhongSelected = 0;
                                currentCarType = tab.getText().toString();
                                cyId = tab.getPosition() + 1;
                                doCarDunWeiRequest(cyId);
                            }
                        });
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Posts the JSON text {"cyId": n} to UrlPath.carSpecification. On status 200, the list array
     * inside data replaces listzaizhong_item and the bottom popup is shown. Any other status shows
     * the server's info text instead. Parse failures are only logged.
     */
    private void doCarDunWeiRequest(int cyId) {
        LogUtil.e(TAG, "--------->>>doCarDunWeiRequest");
        JSONObject object = new JSONObject();
        try {
            object.put("cyId",cyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlPath.carSpecification;
        String data = object.toString();

        HttpUtil.doPostRequest(url,data, new MyCallBack() {
            @Override
            public void onError(String data) {
                ToastUtil.showShortToast("DunWei服务器或网络异常");
            }

            @Override
            public void onResponse(String data) {
                LogUtil.e(TAG, "--------->>>doCarDunWeiRequest返回" + data);
                try {
                    JSONObject jObj = new JSONObject(data);
                    if (200 == jObj.getInt("status")){
                        // data is fetched as a string and parsed again. org.json's getString
                        // returns an object's text too, so this works whether the server nests
                        // data as JSON text or as an object.
                        JSONObject obj_data = new JSONObject(jObj.getString("data"));
                        JSONArray array = obj_data.getJSONArray("list");
                        listzaizhong_item.clear();
                        // -1 clears any highlighted row, since positions from the old list do not
                        // apply to the new one.
                        puplvadapter.setSelected(-1);
                        for (int i = 0; i<array.length(); i++){
                            CarWeightBean zz = new CarWeightBean();
                            // Every key is required. A missing or non-numeric field throws, which
                            // skips notifyDataSetChanged and the popup after the list has already
                            // been cleared.
                            zz.setCar_load(array.getJSONObject(i).getDouble("car_load"));
                            zz.setCy_id(array.getJSONObject(i).getInt("cy_id"));
                            zz.setLength(array.getJSONObject(i).getDouble("length"));
                            zz.setCapacity(array.getJSONObject(i).getDouble("capacity"));
                            zz.setHigh(array.getJSONObject(i).getDouble("high"));
                            zz.setWide(array.getJSONObject(i).getDouble("wide"));
                            zz.setCs_id(array.getJSONObject(i).getInt("cs_id"));
                            listzaizhong_item.add(zz);
                        }
                        LogUtil.e(TAG, listzaizhong_item.size() + "listzaizhong_item");
                        puplvadapter.notifyDataSetChanged();

                        // Anchored at the bottom of the root container view.
                        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }else {
                        ToastUtil.showShortToast(jObj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.lv_setting_popup:
                // Stores the row's server id, not its index. A row whose cs_id is 0 leaves the OK
                // button inactive.
                zaizhongSelected = listzaizhong_item.get(position).getCs_id();
                LogUtil.i(TAG, ""+zaizhongSelected);
                puplvadapter.setSelected(position);
                puplvadapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void playClicked(int position) {
        // Called from the grid in the top popup. Selecting the tab keeps the tab row in step with
        // the grid choice.
        mTabLayout1.getTabAt(position).select();
        mTopPopupWindow.dismiss();
        // As in onTabSelected, no new request is made while the weight popup is open.
        if (mPopupWindow.isShowing()){
            return;
        }
        LogUtil.e(TAG, "-->OnTabSelected:"+mTabLayout1.getTabAt(position).toString());
        LogUtil.e(TAG, "-->OnTabSelected:"+mTabLayout1.getSelectedTabPosition());
        currentCarType = mTabLayout1.getTabAt(position).getText().toString();
        // Read back from the tab row after select(), so it equals position + 1.
        cyId = mTabLayout1.getSelectedTabPosition()+1;
        zaizhongSelected = 0;
        doCarDunWeiRequest(cyId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_header_left:
                finish();
                break;
            case R.id.tv_more:
                mTopPopupWindow.showAsDropDown(pupuplocview, 0, 0);
                break;
            case R.id.ll_dunwei:
                // Re-requests for the current cyId, which reopens the weight popup on success.
                doCarDunWeiRequest(cyId);
                break;
            case R.id.iv_setting_popup_dismiss:
                mTopPopupWindow.dismiss();
                break;
            case R.id.tv_cancel_dismiss:
                mPopupWindow.dismiss();
                break;
            case R.id.itv_ok_dismiss:
                // OK closes the popup only after a weight row with a non-zero cs_id has been
                // picked. The chosen values are only logged here.
                if (zaizhongSelected != 0){
                    LogUtil.i(TAG, ""+zaizhongSelected);
                    LogUtil.i(TAG, ""+currentCarType);
                    mPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
