/*
 * Drives a red-packet screen with three sections: a daily on-the-hour grab with a countdown, a
 * daily packet the user opens and friends help open, and a referral section with a QR code. Each
 * time the fragment resumes with a logged-in user, and on each pull-to-refresh, one POST fills all
 * sections from the server's reply. That reply also fills the shared fields `redid`, `redstatus`,
 * `everyDaySwitch` and `chaiurl`, which later clicks read to pick a toast, a follow-up request or
 * a share link. Sharing takes two steps: a click sets `shareType` and opens the bottom popup, and
 * the popup's WeChat buttons then build the link for that type.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jwsd.libzxing.QRCodeManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sunfusheng.marqueeview.MarqueeView;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.application.MyApplication;
import com.teldaren.hbbuser.constant.UrlPath;
import com.teldaren.hbbuser.ui.activity.HelpBredkActivity;
import com.teldaren.hbbuser.ui.activity.LoginActivity;
import com.teldaren.hbbuser.ui.activity.LuckyNumberActivity;
import com.teldaren.hbbuser.ui.activity.MyDialogActivity;
import com.teldaren.hbbuser.ui.activity.PopularizeRangActivity;
import com.teldaren.hbbuser.ui.activity.PopularizeResultActivity;
import com.teldaren.hbbuser.ui.activity.RedPacketResultActivity;
import com.teldaren.hbbuser.utils.HttpUtil;
import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.utils.MyCallBack;
import com.teldaren.hbbuser.utils.ToastUtil;
import com.teldaren.hbbuser.view.CountView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clicks from this fragment's own views and from the share popup's views go through one
 * `onClick` switch on view id.
 */
public class RedPacketFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "RedPacketFragment";
    private RelativeLayout rl_notlogin;
    private Context mContext;
    private SmartRefreshLayout srl_order;
    private TextView tv_login;
    private CountView countview_first;
    private TextView tv_everytime;
    private ImageView iv_first;
    private ImageView iv_shouqi;
    private TextView tv_shareqiang;
    private ImageView iv_reazhanji1;
    private ImageView iv_second;
    private CountView countview_second;
    /**
     * Together with `minute` and `seconds`, holds the daily target time parsed from
     * `integralPointTime`. `getRemainMillisOneDay` reads these fields, so they must be set before
     * it is called.
     */
    private int hour;
    private int minute;
    private int seconds;
    private TextView tv_havechai;
    private TextView tv_remainchai;
    private TextView tv_sharebangchai;
    private ImageView iv_bangchai;
    private ImageView iv_third;
    private ImageView iv_reazhanji2;
    private TextView tv_guiguangliang;
    private TextView tv_guiguangqian;
    private ImageView iv_tuiguang;
    private ImageView iv_tuiguangzhanji;
    private TextView tv_sharezhuan;
    private ImageView iv_qrcode;
    private MarqueeView marqueeView;
    /**
     * The share link for the help-open flow, taken from the reply's `url`. It stays null until a
     * reply with that key arrives, and it is reused for share type 2 and passed to the open-result
     * dialog.
     */
    private String chaiurl;
    private PopupWindow mTopMenuPopupWindow;
    private PopupWindow mPopupWindow;
    /**
     * Reused scratch string for the share link. It is overwritten on view creation and on each
     * share click.
     */
    private String content;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date nowDate;
    /**
     * Marquee lines. The list is cleared before each refill, so repeated refreshes replace the
     * lines instead of appending to them.
     */
    List<CharSequence> listtexts = new ArrayList<CharSequence>();

    /**
     * Built again on every share-button click from the current `shareType`, then handed to the
     * share action.
     */
    private UMWeb web;
    int shareType = 0;  // 1-准点抢 2-拆立即领 3-推广赚钱

    private Bitmap qrCodeBit;
    /**
     * The daily packet's id from `everyDay.id`; it is sent as `correlationId` when opening or
     * cashing the packet. It keeps its default of 0 until a reply sets it.
     */
    private int redid;
    /**
     * The daily packet state as a code string: "0" not opened, "1" opened, "2" fully opened, "3"
     * expired, "4" cashed. It is null until the first reply, and no click branch matches null.
     */
    private String redstatus;
    /**
     * Whether the daily activity is running: "0" means not started and "1" means on. The cash
     * button checks this before it checks `redstatus`.
     */
    private String everyDaySwitch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host activity as the context used later to build the share thumbnail images.
        mContext = getActivity();
    }

    public static RedPacketFragment newInstance() {
        RedPacketFragment fragment = new RedPacketFragment();
        return fragment;
    }

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated with no parent, so the root view's layout params come from the fragment
        // container when it is attached.
        mRootView = inflater.inflate(R.layout.fragment_red_packet, null);
        return mRootView;
    }

    @Override
    public void initView() {
        initViewAndEvent();
    }

    private void initViewAndEvent() {
        rl_notlogin = mRootView.findViewById(R.id.rl_notlogin);

        srl_order = mRootView.findViewById(R.id.srl_order);
        // Refresh behaviour: the content is locked while the header spins, the header is 80 tall,
        // and load-more is off, so pulling down is the only gesture. Each pull re-runs the full
        // page request, and both of its callbacks call `finishRefresh`.
        srl_order.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        srl_order.setHeaderHeight(80);
        srl_order.setRefreshHeader(new ClassicsHeader(getActivity()));
        srl_order.setEnableLoadmore(false);
        srl_order.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                requestFriendSYB();
            }
        });

        tv_login = mRootView.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        iv_first = mRootView.findViewById(R.id.iv_first);
        iv_first.setOnClickListener(this);
        tv_everytime = mRootView.findViewById(R.id.tv_everytime);
        countview_first = mRootView.findViewById(R.id.countview_first);

        iv_shouqi = mRootView.findViewById(R.id.iv_shouqi);
        iv_shouqi.setOnClickListener(this);
        tv_shareqiang = mRootView.findViewById(R.id.tv_shareqiang);
        tv_shareqiang.setOnClickListener(this);
        iv_reazhanji1 = mRootView.findViewById(R.id.iv_reazhanji1);
        iv_reazhanji1.setOnClickListener(this);
        iv_second = mRootView.findViewById(R.id.iv_second);
        iv_second.setOnClickListener(this);
        tv_havechai = mRootView.findViewById(R.id.tv_havechai);
        tv_remainchai = mRootView.findViewById(R.id.tv_remainchai);
        // `tv_cash` is declared as a field lower in the class, just above `onClick`. It is bound
        // here like the others.
        tv_cash = mRootView.findViewById(R.id.tv_cash);
        tv_cash.setOnClickListener(this);
        countview_second = mRootView.findViewById(R.id.countview_second);

        iv_bangchai = mRootView.findViewById(R.id.iv_bangchai);
        iv_bangchai.setOnClickListener(this);
        tv_sharebangchai = mRootView.findViewById(R.id.tv_sharebangchai);
        tv_sharebangchai.setOnClickListener(this);
        iv_reazhanji2 = mRootView.findViewById(R.id.iv_reazhanji2);
        iv_reazhanji2.setOnClickListener(this);
        iv_third = mRootView.findViewById(R.id.iv_third);
        iv_third.setOnClickListener(this);
        tv_guiguangliang = mRootView.findViewById(R.id.tv_guiguangliang);
        tv_guiguangqian = mRootView.findViewById(R.id.tv_guiguangqian);
        iv_qrcode = mRootView.findViewById(R.id.iv_qrcode);
        iv_tuiguang = mRootView.findViewById(R.id.iv_tuiguang);
        iv_tuiguang.setOnClickListener(this);
        tv_sharezhuan = mRootView.findViewById(R.id.tv_sharezhuan);
        tv_sharezhuan.setOnClickListener(this);
        iv_tuiguangzhanji = mRootView.findViewById(R.id.iv_tuiguangzhanji);
        iv_tuiguangzhanji.setOnClickListener(this);

        marqueeView = mRootView.findViewById(R.id.marqueeView);

        //生成二维码
        content = "shareHref.html?recommend=" + MyApplication.getVid();
        LogUtil.e(TAG, UrlPath.articleUrl + content);
        qrCodeBit = QRCodeManager.getInstance().createQRCode(UrlPath.articleUrl + content, 300, 300);
        iv_qrcode.setImageBitmap(qrCodeBit);

        initTopPopupWindow();
        initBottomPopupWindow();
    }

    /**
     * The tips popup that opens under the three help icons. Passing true as the fourth argument
     * makes it focusable, so it takes key and touch input while shown.
     */
    private void initTopPopupWindow() {
        // 加载布局
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_tips_popup, null);
        mTopMenuPopupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 添加弹出、弹入的动画
        mTopMenuPopupWindow.setAnimationStyle(R.style.CustomPopWindowStyle);
        mTopMenuPopupWindow.setTouchable(true);
        mTopMenuPopupWindow.setOutsideTouchable(true);
        // A non-null background drawable, even one holding no bitmap, is what lets older Android
        // versions dismiss the popup on an outside touch.
        mTopMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mTopMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * The bottom share sheet spans the full width. Its two platform rows and its cancel button
     * send their clicks to this fragment's `onClick`, where `shareType` decides what is shared.
     */
    private void initBottomPopupWindow() {
        // 加载布局
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_share_popup, null);
        inflate.findViewById(R.id.ll_weixin).setOnClickListener(this);
        inflate.findViewById(R.id.ll_pengyou).setOnClickListener(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mPopupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 添加弹出、弹入的动画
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

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(MyApplication.getUid())) {
            rl_notlogin.setVisibility(View.VISIBLE);
        } else {
            rl_notlogin.setVisibility(View.GONE);
            srl_order.setVisibility(View.VISIBLE);
            requestFriendSYB();
        }
    }

    private void requestFriendSYB() {
        // The request body is an empty JSON object ("{}"); the user is identified by the uid
        // header that the HTTP helper sets.
        JSONObject object = new JSONObject();
        String data = object.toString();
        LogUtil.e(TAG, data);
        LogUtil.e(TAG, MyApplication.getUid());
        // A loading dialog is shown here, and each of the two callbacks dismisses it and ends the
        // pull-to-refresh animation.
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.inviteFriendSYB, data, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
                srl_order.finishRefresh();
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                srl_order.finishRefresh();
                try {
                    // Only status 200 is handled, and any other status is ignored without a
                    // message. Every key under `data` is optional, and a missing key leaves its
                    // view showing the previous value. A JSONException stops parsing at that
                    // point, so views updated before it keep their new values.
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject data1 = jsonObject.getJSONObject("data");
                        if (data1.has("userCount")) {
                            int userCount = data1.getInt("userCount");
                            tv_guiguangliang.setText(userCount + "个");
                        }
                        if (data1.has("income")) {
                            String income = data1.getString("income");
                            tv_guiguangqian.setText(income + "元");
                        }
                        if (data1.has("url")) {
                            chaiurl = data1.getString("url");
                        }
                        if (data1.has("everyDay")) {
                            JSONObject everyDay = data1.getJSONObject("everyDay");
                            if (everyDay.has("uid")) {
                                String uid = everyDay.getString("uid");
                            }
                            if (everyDay.has("id")) {
                                redid = everyDay.getInt("id");
                            }
                            if (everyDay.has("price")) {
                                double price = everyDay.getDouble("price");
                            }
                            // Maps the packet state to the main button's label and enabled state.
                            // States 2, 3 and 4 disable the button, so its click branches for 3
                            // and 4 are never reached while this mapping holds.
                            if (everyDay.has("status")) {
                                redstatus = everyDay.getString("status");
                                if ("0".equals(redstatus)) { //未拆
                                    tv_sharebangchai.setText("拆红包");
                                    tv_sharebangchai.setEnabled(true);
                                } else if ("1".equals(redstatus)) { //已拆
                                    tv_sharebangchai.setText("分享帮拆");
                                    tv_sharebangchai.setEnabled(true);
                                } else if ("2".equals(redstatus)) { //拆满
                                    tv_sharebangchai.setText("红包已拆完");
                                    tv_sharebangchai.setEnabled(false);
                                } else if ("3".equals(redstatus)) { //过期
                                    tv_sharebangchai.setText("红包已失效");
                                    tv_sharebangchai.setEnabled(false);
                                } else if ("4".equals(redstatus)) { //已提现
                                    tv_sharebangchai.setText("已提现");
                                    tv_sharebangchai.setEnabled(false);
                                }
                            }
                            if (everyDay.has("residue_price")) {
                                double residue_price = everyDay.getDouble("residue_price");
                                tv_remainchai.setText("" + residue_price);
                            }
                            // The value is read as an int and widened to long, then passed
                            // unchanged to the second countdown. The countdown's end callback only
                            // logs.
                            if (everyDay.has("residueTime")) {
                                final long residueTime = everyDay.getInt("residueTime");
                                countview_second.setTimills(residueTime);
                                countview_second.setCountListener(new CountView.CountListener() {
                                    @Override
                                    public void onCount() {
                                        LogUtil.e(TAG, "22 倒计时结束");
                                    }
                                });
                            }
                            if (everyDay.has("failure_time")) {
                                String failure_time = everyDay.getString("failure_time");
                            }
                            if (everyDay.has("crtime")) {
                                String crtime = everyDay.getString("crtime");
                            }
                            if (everyDay.has("yet_separate_price")) {
                                double yet_separate_price = everyDay.getDouble("yet_separate_price");
                                tv_havechai.setText("" + yet_separate_price);
                            }
                        }
                        // This block runs after the `everyDay` block, so when the switch is "0" it
                        // overrides what that block set: the opened amount shows 0.0, the button
                        // is disabled with a not-started label, and the second countdown is set to
                        // zero.
                        if (data1.has("everyDaySwitch")) {
                            everyDaySwitch = data1.getString("everyDaySwitch");
                            if ("0".equals(everyDaySwitch)) {  //红包未开始
                                tv_havechai.setText("0.0");
                                tv_sharebangchai.setText("活动未开始");
                                tv_sharebangchai.setEnabled(false);
                                long time = 0;
                                countview_second.setTimills(time);
                                countview_second.setCountListener(new CountView.CountListener() {
                                    @Override
                                    public void onCount() {
                                        LogUtil.e(TAG, "22 倒计时结束");
                                    }
                                });
                            } else if ("1".equals(everyDaySwitch)) { //红包开启
                            }
                        }
                        // Each array entry becomes one marquee line. An empty array still clears
                        // the list and restarts the marquee with no lines.
                        if (data1.has("carouselData")) {
                            listtexts.clear();
                            JSONArray carouselData = data1.getJSONArray("carouselData");
                            for (int i = 0; i < carouselData.length(); i++) {
                                String carouselDataStr = carouselData.getString(i);
                                SpannableString spannableString = new SpannableString(carouselDataStr);
                                listtexts.add(spannableString);
                            }
                            marqueeView.startWithList(listtexts);
                        }
                        if (data1.has("pointTimeMap")) {
                            JSONObject pointTimeMap = data1.getJSONObject("pointTimeMap");
                            if (pointTimeMap.has("integralPointTime")) {
                                String integralPointTime = pointTimeMap.getString("integralPointTime");
                                // Expects "H:m:s" text, for example "10:05:00" gives hour 10,
                                // minute 5 and seconds 0. Fewer than three parts raise
                                // ArrayIndexOutOfBoundsException and a non-numeric part raises
                                // NumberFormatException; neither is caught by the JSONException
                                // handler.
                                String[] split = integralPointTime.split(":");
                                //时
                                hour = Integer.parseInt(split[0]);
                                //分
                                minute = Integer.parseInt(split[1]);
                                //秒
                                seconds = Integer.parseInt(split[2]);
                                LogUtil.e(TAG, "hour=" + hour + "minute=" + minute + "seconds=" + seconds);
                                // Numbers are shown without zero padding, so 10:05:00 reads as
                                // 每天10点5分准点.
                                tv_everytime.setText("每天" + hour + "点" + minute + "分准点");
                                // hour, minute and seconds must be assigned before this, because
                                // getRemainMillisOneDay reads those fields and not its arguments.
                                nowDate = new Date();
                                LogUtil.e(TAG, "今天now->" + df.format(nowDate));
                                // The first try targets today. A result of zero or less means
                                // today's time has already passed, so the second try targets
                                // tomorrow. Example: now 21:00:00 and target 10:00:00 give
                                // -39,600,000 for today, then 46,800,000 for tomorrow.
                                int millos = getRemainMillisOneDay(0, nowDate);
                                if (millos <= 0) {
                                    millos = getRemainMillisOneDay(1, nowDate);
                                }
                                LogUtil.e(TAG, "millos=" + millos);
                                countview_first.setTimills(millos);
                                // When this countdown reaches zero, the page reloads five seconds
                                // later, which sets up the next day's countdown.
                                countview_first.setCountListener(new CountView.CountListener() {
                                    @Override
                                    public void onCount() {
                                        LogUtil.e(TAG, "11 倒计时结束");
                                        //5秒后重新请求（不阻塞主线程）
                                        // By the time this reload runs, today's target is in the
                                        // past, so the new countdown points at the same time
                                        // tomorrow.
                                        countview_first.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestFriendSYB();
                                            }
                                        }, 5 * 1000);
                                    }
                                });
                            }
                            if (pointTimeMap.has("status")) {
                                String statusone = pointTimeMap.getString("status");
                            }
                            if (pointTimeMap.has("differenceTime")) {
                                int differenceTime = pointTimeMap.getInt("differenceTime");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the gap in milliseconds from currentDate to the stored
     * hour:minute:seconds on the same day (plus 0) or the next day (plus 1); any other plus acts
     * like 0. Example: now 09:00:00 and target 10:30:00 give 5,400,000. One day is 86,400,000 ms,
     * so results up to a day and a bit fit in an int.
     */
    public Integer getRemainMillisOneDay(int plus, Date currentDate) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(currentDate);
        if (0 == plus) {   //当天
            // Adding 0 days changes nothing; this branch only mirrors the next-day branch.
            cal1.add(Calendar.DATE, 0);
        } else if (1 == plus) {   //下一天
            cal1.add(Calendar.DATE, 1);
        }
        cal1.set(Calendar.HOUR_OF_DAY, hour);
        cal1.set(Calendar.MINUTE, minute);
        cal1.set(Calendar.SECOND, seconds);
        // The target is set to a whole second, so any milliseconds in the current time are
        // subtracted. For example, a current time of 09:00:00.250 and a target of 10:30:00 give
        // 5,399,750.
        cal1.set(Calendar.MILLISECOND, 0);
        LogUtil.e(TAG, "xx->" +df.format(cal1.getTime()));
        // The two epoch times are longs, and their difference is narrowed to int before being
        // boxed into the Integer return value, which the caller unboxes.
        return (int) (cal1.getTime().getTime() - currentDate.getTime());
    }

    @Override
    protected void initData() {
    }

    private TextView tv_cash;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cashing out runs only when the activity is on and the packet is fully opened (state
            // "2"). The other states each show a toast. If no reply has set the switch yet,
            // neither branch matches and the tap does nothing.
            case R.id.tv_cash:
                if ("0".equals(everyDaySwitch)) {
                    ToastUtil.showShortToast("活动未开始");
                } else if ("1".equals(everyDaySwitch)) {
                    if ("0".equals(redstatus)) {
                        ToastUtil.showShortToast("请先拆红包");
                    } else if ("1".equals(redstatus)) {
                        ToastUtil.showShortToast("请分享帮拆红包");
                    } else if ("2".equals(redstatus)) {
                        requestDoCash();
                    } else if ("3".equals(redstatus)) {
                        ToastUtil.showShortToast("红包已失效");
                    } else if ("4".equals(redstatus)) {
                        ToastUtil.showShortToast("已提现");
                    }
                }
                break;
            case R.id.tv_cancel:
                mPopupWindow.dismiss();
                break;
            // A logged-out user is sent to login and nothing is shared. Otherwise types 1 and 3
            // share the referral link built from the vid, and type 2 shares the server's
            // `chaiurl`; only the title and the description text differ between them. The popup
            // closes in both cases.
            case R.id.ll_weixin: //微信好友
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else { //已经登录了
                    if (1 == shareType) {
                        //推荐码拼接URL
                        content = "shareHref.html?recommend=" + MyApplication.getVid();
                        LogUtil.e(TAG, UrlPath.articleUrl + content);
                        UMImage image = new UMImage(mContext, R.mipmap.bg_place);//资源文件
                        web = new UMWeb(UrlPath.articleUrl + content);
                        web.setTitle("准点红包");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("准点抢红包，抢百元现金");//描述
                    } else if (2 == shareType) {  //分享帮拆
                        content = chaiurl;
                        LogUtil.e(TAG, content);
                        UMImage image = new UMImage(mContext, R.mipmap.bg_place);//资源文件
                        web = new UMWeb(content);
                        web.setTitle("拆红包");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("天天拆红包，领百元现金");//描述
                    } else if (3 == shareType) { //推广赚
                        //推荐码拼接URL
                        content = "shareHref.html?recommend=" + MyApplication.getVid();
                        LogUtil.e(TAG, UrlPath.articleUrl + content);
                        UMImage image = new UMImage(mContext, R.mipmap.bg_place);//资源文件
                        web = new UMWeb(UrlPath.articleUrl + content);
                        web.setTitle("注册领现金");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("天天做推广，领万元现金");//描述
                    }
                    // Shares to WeChat friends with the link object just built. Results are
                    // reported through `shareListener`.
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(shareListener).share();
                }
                mPopupWindow.dismiss();
                break;
            // Same as the WeChat-friends branch above, except that it targets the WeChat Moments
            // timeline.
            case R.id.ll_pengyou: //微信朋友圈
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else { //已经登录了
                    if (1 == shareType) {
                        //推荐码拼接URL
                        content = "shareHref.html?recommend=" + MyApplication.getVid();
                        LogUtil.e(TAG, UrlPath.articleUrl + content);
                        UMImage image = new UMImage(mContext, R.mipmap.bg_place);//资源文件
                        web = new UMWeb(UrlPath.articleUrl + content);
                        web.setTitle("准点红包");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("准点抢红包，抢百元现金");//描述
                    } else if (2 == shareType) {  //分享帮拆
                        content = chaiurl;
                        LogUtil.e(TAG, content);
                        UMImage image = new UMImage(mContext, R.mipmap.bg_place);//资源文件
                        web = new UMWeb(content);
                        web.setTitle("拆红包");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("天天拆红包，领百元现金");//描述
                    } else if (3 == shareType) { //推广赚
                        //推荐码拼接URL
                        content = "shareHref.html?recommend=" + MyApplication.getVid();
                        LogUtil.e(TAG, UrlPath.articleUrl + content);
                        UMImage image = new UMImage(mContext, R.mipmap.bg_place);//资源文件
                        web = new UMWeb(UrlPath.articleUrl + content);
                        web.setTitle("注册领现金");//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription("天天做推广，领万元现金");//描述
                    }
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(shareListener).share();
                }
                mPopupWindow.dismiss();
                break;
            case R.id.tv_login:
                if (TextUtils.isEmpty(MyApplication.getUid())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iv_first:
                //设置px布局的宽高
                mTopMenuPopupWindow.getContentView().measure(0, 0);
                int width = mTopMenuPopupWindow.getContentView().getMeasuredWidth();
                mTopMenuPopupWindow.showAsDropDown(iv_first, -width + iv_first.getWidth() + 15, 0);
                break;
            case R.id.iv_shouqi:
                startActivity(new Intent(getActivity(), LuckyNumberActivity.class));
                break;
            case R.id.tv_shareqiang:
                shareType = 1;
                shareUmeng();
                break;
            case R.id.iv_reazhanji1:
                Intent intent1 = new Intent(getActivity(), RedPacketResultActivity.class);
                // The `type` extra tells the result screen which record list to show: 1 for the
                // on-the-hour grab and 2 for the daily packet.
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.iv_second:
                //设置px布局的宽高
                mTopMenuPopupWindow.getContentView().measure(0, 0);
                int width2 = mTopMenuPopupWindow.getContentView().getMeasuredWidth();
                mTopMenuPopupWindow.showAsDropDown(iv_second, -width2 + iv_second.getWidth() + 15, 0);
                break;
            case R.id.iv_bangchai:
                Intent intent2 = new Intent(getActivity(), HelpBredkActivity.class);
                // Passes the current packet id, which is 0 if no reply has set it yet.
                intent2.putExtra("redid", redid);
                startActivity(intent2);
                break;
            case R.id.tv_sharebangchai:
                //                        {"0":"未拆","1":"已拆","2":"拆满","3":"过期","4":"提现"},
                if ("0".equals(redstatus)) {
                    requestChaiRedPacket();
                } else if ("1".equals(redstatus)) {
                    shareType = 2;
                    shareUmeng();
                } else if ("2".equals(redstatus)) {
                    ToastUtil.showShortToast("红包已拆完，请提现");
                } else if ("3".equals(redstatus)) {

                } else if ("4".equals(redstatus)) {

                }
                break;
            case R.id.iv_reazhanji2:
                Intent intent3 = new Intent(getActivity(), RedPacketResultActivity.class);
                intent3.putExtra("type", 2);
                startActivity(intent3);
                break;
            case R.id.iv_third:
                //设置px布局的宽高
                mTopMenuPopupWindow.getContentView().measure(0, 0);
                int width3 = mTopMenuPopupWindow.getContentView().getMeasuredWidth();
                mTopMenuPopupWindow.showAsDropDown(iv_third, -width3 + iv_third.getWidth() + 15, 0);
                break;
            case R.id.iv_tuiguang:
                startActivity(new Intent(getActivity(), PopularizeRangActivity.class));
                break;
            case R.id.tv_sharezhuan: //推广赚钱
                shareType = 3;
                shareUmeng();
                break;
            case R.id.iv_tuiguangzhanji:
                startActivity(new Intent(getActivity(), PopularizeResultActivity.class));
                break;
        }
    }

    private void requestDoCash() {  //提现红包
        // Sends the packet id as `correlationId`. The JSONException from `put` is only logged, so
        // the request still goes out with whatever the object holds.
        JSONObject object = new JSONObject();
        try {
            object.put("correlationId", redid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        LogUtil.e(TAG, data);
        showDialog("加载中");
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.withDrawRedPacket, data, new MyCallBack() {
            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // On success the whole page reloads, so the button state and the amounts come
                    // from the server's reply instead of being set here. A non-200 status gives no
                    // feedback.
                    if (status == 200) {
                        requestFriendSYB();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void authorization(SHARE_MEDIA platform) {
        // Asks the share SDK for the user's profile on the given platform and reads its fields
        // into locals. The complete, error and cancel callbacks dismiss the loading dialog; the
        // start callback only logs.
        UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d("----", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                dismissDialog();
                Log.d("----", "onComplete 授权完成");
                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                dismissDialog();
                Log.d("----", "onError 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissDialog();
                Log.d("----", "onCancel 授权取消");
            }
        });
    }

    private void requestChaiRedPacket() {
        JSONObject object = new JSONObject();
        try {
            object.put("correlationId", redid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        LogUtil.e(TAG, UrlPath.excreteRedPacket);
        LogUtil.e(TAG, data);
        LogUtil.e(TAG, MyApplication.getUid());
        // Unlike the other requests, this one shows no loading dialog, so repeated taps can send
        // repeated requests before a reply arrives.
        HttpUtil.doUidHeaderPostReaquest(MyApplication.getUid(), UrlPath.excreteRedPacket, data, new MyCallBack() {
            @Override
            public void onError(String error) {
                ToastUtil.showShortToast("agencyService服务器或网络异常");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, "响应" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject data1 = jsonObject.getJSONObject("data");
                        // The state is set to "1" locally instead of reloading, so the next tap on
                        // the same button opens the share sheet at once. The button's enabled
                        // state is left as it was.
                        if (data1.has("price")) {
                            double price = data1.getDouble("price");
                            redstatus = "1";
                            tv_havechai.setText("" + price);
                            tv_sharebangchai.setText("分享帮拆");
                            // The dialog activity is started from the application context.
                            // Starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK; without it the start call throws.
                            Context context = MyApplication.getContext();
                            Intent i = new Intent(context, MyDialogActivity.class);
                            i.putExtra("rbstype", 3);
                            i.putExtra("chaiurl", chaiurl);
                            i.putExtra("price", price);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                    } else {
                        // Any non-200 reply shows the server's `info` text. A reply without `info`
                        // throws a JSONException, which is only logged.
                        ToastUtil.showShortToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void shareUmeng() {
        // Only opens the share sheet at the bottom of the root view. The share itself happens when
        // a platform row is tapped, using the `shareType` that was set just before this call.
        mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reports each share outcome with a short toast. The start callback does nothing.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * 分享失败的回调
         *
         * @param share_media 平台名称
         * @param throwable   失败的异常信息
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
        }

        /**
         * 分享取消的回调
         *
         * @param share_media 平台名称
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
        }

        /**
         * 分享开始的回调
         *
         * @param share_media 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };
}
