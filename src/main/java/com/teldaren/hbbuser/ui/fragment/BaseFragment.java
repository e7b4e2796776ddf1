/*
 * Gives subclass fragments a shared setup path and lazy data loading. onCreateView builds the root
 * through bindLayout and then calls initView. initData runs only after onActivityCreated has
 * marked the fragment prepared and the visibility hint says it is shown. Both flags are checked in
 * lazyLoad, so whichever event arrives last triggers the load, and every later visible hint loads
 * again. It also keeps at most one loading dialog of each style, closing the old one on each show.
 */
package com.teldaren.hbbuser.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldaren.hbbuser.utils.LogUtil;
import com.teldaren.hbbuser.view.TransportDialog;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onActivityCreated and never cleared, so from then on each visible hint reaches
     * initData.
     */
    private boolean isPrepared;

    protected boolean isVisible; //当前Fragment是否可见

    public Context mContext;

    protected View mRootView;

    /**
     * 绑定布局
     */
    public abstract View bindLayout(LayoutInflater inflater);

    /**
     * 初始化控件，bindLayout 后直接调用
     */
    public abstract void initView();

    /**
     * Reached only through lazyLoad, so it may run several times, once for each time the fragment
     * becomes visible after preparation.
     */
    protected abstract void initData();

    private LoadingDialog loadingDialog;

    private TransportDialog transportDialog;//传送门

    /*显示loading等待的弹出框*/
    public void showDialog(String text) {
        // Nothing is shown while the fragment has no activity.
        if (getActivity() != null) {
            // Closing the previous dialog before the reference is replaced keeps an earlier one
            // from staying on screen with no handle left to close it.
            if (loadingDialog != null) {
                loadingDialog.close();
            }
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setLoadingText(text)
                    .setSuccessText("加载成功")
                    .setInterceptBack(true)
                    .setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
                    .setShowTime(10000)
                    .show();
        }
    }

    /*显示TransportDialog样式的loading等待弹出框*/
    public void showDialog(String text, boolean isTrsport) {
        if (getActivity() != null) {
            if (transportDialog != null) {
                transportDialog.close();
            }
            transportDialog = new TransportDialog(getActivity());
            transportDialog.setLoadingText(text)
                    .setSuccessText("加载成功")
                    .setInterceptBack(true)
                    .setShowTime(10000)
                    .show();
        }
    }

    /**
     * Closes whichever dialog styles have been created; the references stay set, so a later call
     * closes them again.
     */
    public void dismissDialog() {
        if (null != loadingDialog) {
            loadingDialog.close();
        }
        if (null != transportDialog) {
            transportDialog.close();
        }
        LogUtil.e("DIALOG","------隐藏------");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs only after bindLayout has set mRootView, so subclasses can look up their
        // views from it there.
        mRootView = bindLayout(inflater);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint that super just stored, so isVisible matches it before onVisible or
        // onInvisible runs.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();

        } else {
            isVisible = false;
            onInvisible();

        }
    }

    /**
     * 显示时加载数据,需要这样的使用
     * 注意声明 isPrepared，先初始化
     * 生命周期会先执行 setUserVisibleHint 再执行onActivityCreated
     * 在 onActivityCreated 之后每次显示时加载数据
     */
    private void onVisible() {
        lazyLoad();
    }


    /**
     * 加载数据
     */
    private void lazyLoad() {
        //这里进行双重标记判断,必须确保onCreateView加载完毕且页面可见,才加载数据
        if (!isVisible || !isPrepared) {
            return;
        }
        initData();

    }


    protected void onInvisible() {
    }

}
