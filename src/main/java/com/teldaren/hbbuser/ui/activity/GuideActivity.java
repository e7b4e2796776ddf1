/*
 * Shows a three-page swipeable introduction with a row of dot indicators and a red dot that slides
 * across them as the pages move. On the last page a start button replaces the dots; it records the
 * guide as seen and opens HomeActivity. onCreate builds one ImageView per drawable plus a matching
 * dot, and measures the spacing between dots once after the first layout. It ties the red dot's
 * left margin and the button's visibility to ViewPager callbacks. MyAdapter serves the prebuilt
 * ImageViews, so each page view is created once and reused as the pager adds and removes it.
 */
package com.teldaren.hbbuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.base.BaseActivity;
import com.teldaren.hbbuser.utils.DensityUtils;
import com.teldaren.hbbuser.utils.SharedPreUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "GuideActivity";
    private ViewPager mViewPager;
    private LinearLayout llContainer;
    private ImageView ivRedPoint;	 //小红点
    /**
     * Pixel distance between the left edges of two neighbouring dots. It stays 0 until the first
     * layout pass, so the red dot's computed margin is 0 if the pager scrolls before then.
     */
    private int mPointWidth;		  //圆点之间的距离
    private Button btnStart;		  //按钮


    //引导页的图片资源
    private int[] mImageIds = new int[]{
            R.drawable.guide1, R.drawable.guide2, R.drawable.guide3
    };
    //引导页图片的集合
    private ArrayList<ImageView> mImageViewList;
    /**
     * Holds the dot row and the red dot; it is hidden on the last page, where the start button
     * takes its place.
     */
    private RelativeLayout rl_dianlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mViewPager = (ViewPager) findViewById(R.id.vp_pager);
        rl_dianlayout = (RelativeLayout) findViewById(R.id.rl_dianlayout);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        ivRedPoint = (ImageView) findViewById(R.id.iv_red_point);
        btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        mImageViewList = new ArrayList<>();   //图片集合
        //3.准备引导页的数据
        for(int i = 0; i < mImageIds.length; i++){
            ImageView image = new ImageView(this);
            image.setBackgroundResource(mImageIds[i]);//背影 因为使用ImageView所以这里把数据源当背影
            mImageViewList.add(image);

            //初始化小圆点
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.dian_nor);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if(i > 0){		//从第二个圆点开始设置左边距
                // The first dot gets no margin so the row starts flush, and the spacing measured
                // later equals the dot width plus this 8dp gap converted to pixels.
                params.leftMargin = DensityUtils.dp2px(8,this);
            }

            point.setLayoutParams(params);//设置圆点之间的间距 第一个不设置间距
            llContainer.addView(point);//往LinearLayout容器里添加圆点
        }

        //4.给ViewPager设置适配器
        mViewPager.setAdapter(new MyAdapter());

        //5.监听视图的位置改变 这个方法只会执行一次
        ivRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //布局执行完执行

                //移除监听 保证这个方法只执行一次
                ivRedPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                //获取两个圆点间距离
                mPointWidth = llContainer.getChildAt(1).getLeft()- llContainer.getChildAt(0).getLeft();
                System.out.println("width:"+ mPointWidth);
            }
        });

        //6.监听页面滑动事件
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                //当前位置：position； 偏移百分比:positionOffset   偏移像素：positionOffsetPixels
                System.out.println("当前位置:"+position+";偏移百分比:"+positionOffset);

                //更新小红点的左边距
                int leftMargin = (int) (mPointWidth * positionOffset + position * mPointWidth);
                //指定布局参数 （父布局为谁，就要使用谁的布局参数）
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivRedPoint.getLayoutParams();
                params.leftMargin = leftMargin;//修改左边距

                //重新给控件设置布局参数
                ivRedPoint.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                //某个页面被选中
                //更新按钮状态
                if(position == mImageIds.length -1){
                    btnStart.setVisibility(View.VISIBLE);
                    rl_dianlayout .setVisibility(View.GONE);
                }else{
                    btnStart.setVisibility(View.GONE);
                    rl_dianlayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //页面状态发生变化
            }

        });
    }

    @Override
    public void onClick(View v) {
        //进入主页面
        switch (v.getId()){
            case R.id.btn_start:
                //更新sp，不再展示新手引导
                SharedPreUtil.putBoolean(this, "is_guide_show", true);
                //跳转主页面
                startActivity(new Intent(this,HomeActivity.class));
                // Finishing removes the guide from the back stack, so pressing Back in
                // HomeActivity does not return here.
                finish();
                break;
        }
    }

    //引导页适配器
    class MyAdapter extends PagerAdapter{

        //获取要滑动的控件的数量
        @Override
        public int getCount() {
            return mImageIds.length;
        }

        //取出对应的图片控件 添加到容器上 然后返回
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the same ImageView instance for a position every time. destroyItem removes
            // it from the container first, which is required because a View can have only one
            // parent.
            ImageView imageView = mImageViewList.get(position);//拿集合里的图片控件
            container.addView(imageView);//我们把它添加到容器上 才可以显示

            return imageView;
        }

        //要去销毁一个条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不调用父类方法 把指定条目从容器里移除
            container.removeView((View) object);
        }

        //判断当前View 和instantiateItem()返回的对象是不是同一个View
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page View itself as its key object.
            return view == object;
        }
    }
}
