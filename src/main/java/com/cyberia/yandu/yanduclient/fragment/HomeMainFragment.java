/*
 * A home screen that fetches one home-data response and fills a looping image banner, three
 * recycler lists and a category list that it hands to the parent fragment. onCreateView finds the
 * views, starts the request and builds the adapters in setDatas, then wires clicks and recycler
 * layouts. The request callback fills the shared bean lists and notifies the adapters. The banner
 * loops by padding mImages with copies of the last and first images and by a Handler that moves
 * one page every 3000 ms. Pull-down refresh stops the handler, reruns setDatas and reattaches the
 * new adapters, and taps on the "more" labels and category tabs go to the parent through
 * FragmentClickInterface.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.OnRefreshListener;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.PullRefreshLayout;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.adapter.FragHomeNewsAdapter;
import com.cyberia.yandu.yanduclient.adapter.FragHomeThkcAdapter;
import com.cyberia.yandu.yanduclient.adapter.FragHomeZhuanTiAdapter;
import com.cyberia.yandu.yanduclient.bean.BannerBean;
import com.cyberia.yandu.yanduclient.bean.HomeCategoryBean;
import com.cyberia.yandu.yanduclient.bean.HomeCourseBean;
import com.cyberia.yandu.yanduclient.bean.HomeNewsBean;
import com.cyberia.yandu.yanduclient.bean.SubjectBean;
import com.cyberia.yandu.yanduclient.customviews.MyScrollView;
import com.cyberia.yandu.yanduclient.helper.SpaceItemDecoration;
import com.cyberia.yandu.yanduclient.implement.FragmentClickInterface;
import com.cyberia.yandu.yanduclient.utils.DensityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * home fragment
 */

public class HomeMainFragment extends Fragment implements View.OnClickListener{

    private TextView frag_home_zhuanti_more_tv,frag_home_tehui_more_tv,frag_home_news_more_tv;
    private RecyclerView frag_home_zhuanti_recycler,frag_home_tehui_recycler,frag_home_news_recycler;
    private ArrayList<SubjectBean> zhuanTiBeens;
    private ArrayList<HomeCourseBean> newsOrTeHuiBeens;
    private ArrayList<HomeNewsBean> newsBeens;
    private FragHomeZhuanTiAdapter zhuanTiAdapter;
    private FragHomeThkcAdapter teHuiAdapter;
    private FragHomeNewsAdapter newsAdapter;
    private static final String HOME_DATA_INDEX = "https://api.example/front/index";
    private PullRefreshLayout refresh_layout;
    /**
     * Kind of the running request: REFRESH marks a pull-down. The start value 123 is neither
     * REFRESH nor LOAD, so the first answer leaves the refresh layout alone.
     */
    private int what=123;
    private static final int REFRESH=44;
    private static final int LOAD=33;
    /**
     * Banner pages: the real images plus one padding copy at each end. The pager adapter and the
     * handler both read this list.
     */
    private List<ImageView> mImages;
    private MyViewPager myViewpager;
    private MyScrollView myScrollView;
    private FragmentClickInterface homeFragClickCallBack;
    private ArrayList<BannerBean> bannerBeens;
    private ArrayList<HomeCategoryBean> categoryBeans;
    private LinearLayout middle_tab_3_ly,middle_tab_2_ly,middle_tab_1_ly;

    /**
     * onCreateView
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_home,container,false);
        // The parent must implement FragmentClickInterface or this cast throws ClassCastException.
        // A null parent leaves the callback null, which onClick checks.
        homeFragClickCallBack= (FragmentClickInterface) getParentFragment();
        // Order matters: assignViews creates mImages and finds the views that the setDatas
        // callback uses, and setViews attaches the adapters that setDatas creates.
        assignViews(rootView);
        setDatas();
        bindEvent();
        setViews();
        return rootView;
    }

    /**
     * viewpager滚动
     *
     */


    private boolean isHidden=false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The banner handler checks this flag before it schedules its next tick. Hiding the
        // fragment therefore ends the auto-scroll loop after the pending message; showing it
        // again starts the loop anew.
        isHidden=hidden;
        if(!hidden){
            myScrollView.fullScroll(View.FOCUS_UP);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0,3000);
        }
    }

    /**
     * Index of the last banner page, set when the banner is built; with no banners it becomes -1.
     */
    private int num=0;
    /**
     * Page last reported by onPageSelected, read once scrolling settles.
     */
    private int selectNums=0;
    /**
     * True while a finger is down on the banner; ticks still run but skip the page change.
     */
    private boolean isPress=false;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example with banners A,B,C: mImages is [C,A,B,C,A] and num is 4. From page 3, p
            // becomes 4 (the copy of A), and the idle listener then jumps to page 1. If the pager
            // still sits on 4, p=5 wraps to 2, the second real image.
            int p=myViewpager.getCurrentItem();
            p++;
            if(p>num){
                p=2;
            }
            if(!isPress){
                // Guards the empty banner: with num -1, p wraps to 2, which is not below size 0,
                // so nothing is set.
                if(p<mImages.size()){
                    myViewpager.setCurrentItem(p);
                }
            }

            // The loop re-posts itself each time, so exactly one pending tick keeps it alive.
            if(!isHidden){
                handler.sendEmptyMessageDelayed(0,3000);
            }
        }
    };


    /**
     * setArrayList
     * */
    private void setDatas(){
        // Each call makes new lists and new adapters. Adapters built earlier keep the lists they
        // were given, which is why a refresh must reattach them.
        zhuanTiBeens=new ArrayList<>();
        newsOrTeHuiBeens=new ArrayList<>();
        newsBeens=new ArrayList<>();
        bannerBeens=new ArrayList<>();
        categoryBeans=new ArrayList<>();
        zhuanTiAdapter=new FragHomeZhuanTiAdapter(getActivity(),zhuanTiBeens);
        teHuiAdapter=new FragHomeThkcAdapter(getActivity(),newsOrTeHuiBeens);
        newsAdapter=new FragHomeNewsAdapter(getActivity(),newsBeens);

        // GET to the home endpoint with empty params and request code 1. The callback parses the
        // body whatever resultCode it gets.
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Only a pull-down request stops the spinner; the first load never started one.
                if(what==LOAD||what==REFRESH){
                    refresh_layout.onRefreshComplete();
                }
                try {
                    JSONObject js=new JSONObject(result);

                    // A false "result" changes nothing. A missing "result" key throws
                    // JSONException, which the catch below handles.
                    if(js.getBoolean("result")){
                        JSONObject data=js.getJSONObject("data");
                        JSONArray banner=data.getJSONArray("banner");
                        for(int i=0;i<banner.length();i++){
                            bannerBeens.add(new Gson().fromJson(banner.getJSONObject(i).toString(),BannerBean.class));
                        }

                        //Viewpager无限轮播--开始
                        mImages.clear();
                        // One ImageView per banner, loaded by Glide from the bean's image field.
                        for(int i=0;i<bannerBeens.size();i++){
                            ImageView imageView=new ImageView(getActivity());
                            Glide.with(getActivity()).load(bannerBeens.get(i).image).into(imageView);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mImages.add(imageView);
                        }
                        //第一个位置添加最后一个view
                        if(bannerBeens.size()>0){
                            // The copy of the last image goes in front and the copy of the first
                            // goes at the end. Example: A,B,C gives [C,A,B,C,A], so the real
                            // images sit at pages 1 to 3.
                            ImageView iv1=new ImageView(getActivity());
                            iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(getActivity()).load(bannerBeens.get(bannerBeens.size()-1).image).into(iv1);
                            mImages.add(0,iv1);
                            //最后一个位置添加第一个view
                            ImageView iv2=new ImageView(getActivity());
                            iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(getActivity()).load(bannerBeens.get(0).image).into(iv2);
                            mImages.add(iv2);
                        }
                        // Example: 5 pages give num 4.
                        num=mImages.size()-1;

                        // Starts the auto-scroll loop. A tick still pending (a refresh, or the
                        // page shown again before this answer) is removed first, so only one loop runs.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                        // A new adapter is made for each response. Starting at page 1 without
                        // animation shows the first real image, with its padding copy to the left.
                        myViewpager.setAdapter(new HomeBannerAdapter());
                        myViewpager.setCurrentItem(1,false);
                        //viewpager无限轮播--结束



                        JSONArray category=data.getJSONArray("category");
                        for(int i=0;i<category.length();i++){
                            categoryBeans.add(new Gson().fromJson(category.getJSONObject(i).toString(),HomeCategoryBean.class));
                        }
                        ((HomeFragment)getParentFragment()).setCateGoryBeans(categoryBeans);

                        JSONArray subject=data.getJSONArray("subject");
                        for(int i=0;i<subject.length();i++){
                            zhuanTiBeens.add(new Gson().fromJson(subject.getJSONObject(i).toString(),SubjectBean.class));
                        }
                        JSONArray special=data.getJSONArray("special");
                        for(int i=0;i<special.length();i++){
                            newsOrTeHuiBeens.add(new Gson().fromJson(special.getJSONObject(i).toString(),HomeCourseBean.class));
                        }
                        JSONArray news=data.getJSONArray("news");
                        for(int i=0;i<news.length();i++){
                            newsBeens.add(new Gson().fromJson(news.getJSONObject(i).toString(),HomeNewsBean.class));
                        }
                        // All three adapters are notified together, after every list has been
                        // filled.
                        zhuanTiAdapter.notifyDataSetChanged();
                        teHuiAdapter.notifyDataSetChanged();
                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // The error is only printed; the spinner was already stopped above, and the
                    // lists keep whatever was added before the failure.
                    e.printStackTrace();
                }
            }
        },HOME_DATA_INDEX,new AjaxParams(),1);
    }

    /**
     * 事件
     * */
    private void bindEvent() {
        frag_home_zhuanti_more_tv.setOnClickListener(this);
        frag_home_tehui_more_tv.setOnClickListener(this);
        frag_home_news_more_tv.setOnClickListener(this);
    }

    /**
     * 设置列表的布局和adapter
     * */
    private void setViews() {

        // Two-column grid with a 5 dp gap turned into pixels.
        frag_home_zhuanti_recycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
        frag_home_zhuanti_recycler.addItemDecoration(
                new SpaceItemDecoration(DensityUtil.dip2px(getActivity(),5)));
        frag_home_zhuanti_recycler.setAdapter(zhuanTiAdapter);
        // With nested scrolling off, the lists move with the outer scroll view instead of flinging
        // on their own.
        frag_home_zhuanti_recycler.setNestedScrollingEnabled(false);
        frag_home_tehui_recycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        frag_home_tehui_recycler.setAdapter(teHuiAdapter);
        frag_home_tehui_recycler.setNestedScrollingEnabled(false);
        frag_home_news_recycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        frag_home_news_recycler.setAdapter(newsAdapter);
        frag_home_news_recycler.setNestedScrollingEnabled(false);

    }


    /**
     * onClick
     * */
    @Override
    public void onClick(View view) {
        // The tapped view itself is passed on so the receiver can tell which label or tab was hit.
        if(homeFragClickCallBack!=null){
            homeFragClickCallBack.onFragmentEvent(view);
        }
    }
    /**
     * 装载view
     * */
    private void assignViews(View rootView) {
        initCategoryLayout(rootView);
        // Created before setDatas runs, because the request callback clears and fills it.
        mImages=new ArrayList<>();
        refresh_layout= (PullRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        myViewpager= (MyViewPager) rootView.findViewById(R.id.myViewpager);
        myScrollView= (MyScrollView) rootView.findViewById(R.id.myScrollView);
        frag_home_zhuanti_recycler= (RecyclerView) rootView.findViewById(R.id.frag_home_zhuanti_recycler);
        frag_home_tehui_recycler= (RecyclerView) rootView.findViewById(R.id.frag_home_tehui_recycler);
        frag_home_news_recycler= (RecyclerView) rootView.findViewById(R.id.frag_home_news_recycler);
        frag_home_zhuanti_more_tv= (TextView) rootView.findViewById(R.id.frag_home_zhuanti_more_tv);
        frag_home_tehui_more_tv= (TextView) rootView.findViewById(R.id.frag_home_tehui_more_tv);
        frag_home_news_more_tv= (TextView) rootView.findViewById(R.id.frag_home_news_more_tv);
        // Only pull-down refresh is enabled on the pull layout. The pull-up callback below does nothing.
        refresh_layout.setMode(PullRefreshLayout.MODE_PULL_DOWN);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // Drops every pending tick before reloading; the new response starts the loop
                // again.
                handler.removeCallbacksAndMessages(null);
                what=REFRESH;
                // Sets REFRESH before the request so the callback ends the pull-down spinner.
                setDatas();
                // setDatas made new lists and adapters; the recyclers are handed the new ones.
                frag_home_zhuanti_recycler.setAdapter(zhuanTiAdapter);
                frag_home_tehui_recycler.setAdapter(teHuiAdapter);
                frag_home_news_recycler.setAdapter(newsAdapter);
            }

            @Override
            public void onPullUpRefresh() {

            }
        });

        // After the first layout pass, the banner is sized to the full screen width with an 8:15 height
        // ratio. Example: width 1080 px gives height 576 px.
        myViewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so later layout passes do not resize the banner again.
                myViewpager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params=myViewpager.getLayoutParams();
                params.width=DensityUtil.getScreenWidth(getActivity());
                params.height=DensityUtil.getScreenWidth(getActivity())*8/15;
                myViewpager.setLayoutParams(params);
            }
        });
        myViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectNums=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump to the real page waits until the swipe animation has
                // settled so the swap is not visible.
                if(state==ViewPager.SCROLL_STATE_IDLE){
                    // Example with 5 pages: settling on 4 (copy of A) jumps to 1, and settling on
                    // 0 (copy of C) jumps to 3, which is count-2.
                    if(selectNums==myViewpager.getAdapter().getCount()-1){
                        myViewpager.setCurrentItem(1,false);
                    }else if(selectNums==0){
                        myViewpager.setCurrentItem(myViewpager.getAdapter().getCount()-2,false);
                    }
                }
            }
        });
        myViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // While this is set, handler ticks leave the page alone.
                        isPress=true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isPress=false;
                    case MotionEvent.ACTION_UP:
                        isPress=false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to ViewPager, so manual swipes still work.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's banner is gone: its auto-scroll loop ends with it.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * These accessors expose the live lists. setDatas swaps in new lists on each call, so a list
     * fetched earlier is not the one shown after a refresh.
     */
    public ArrayList<SubjectBean> getZhuanTiBeens() {
        return zhuanTiBeens;
    }

    /**
     * Replacing the list does not reach the adapter, which keeps the list it was built with.
     */
    public void setZhuanTiBeens(ArrayList<SubjectBean> zhuanTiBeens) {
        this.zhuanTiBeens = zhuanTiBeens;
    }

    public ArrayList<HomeCourseBean> getNewsOrTeHuiBeens() {
        return newsOrTeHuiBeens;
    }

    public void setNewsOrTeHuiBeens(ArrayList<HomeCourseBean> newsOrTeHuiBeens) {
        this.newsOrTeHuiBeens = newsOrTeHuiBeens;
    }

    public ArrayList<HomeNewsBean> getNewsBeens() {
        return newsBeens;
    }

    public void setNewsBeens(ArrayList<HomeNewsBean> newsBeens) {
        this.newsBeens = newsBeens;
    }



    /**
     * The three category tabs send their taps through onClick to the parent callback.
     */
    private void initCategoryLayout(View view) {
        middle_tab_3_ly = (LinearLayout) view.findViewById(R.id.middle_tab_3_ly);
        middle_tab_2_ly = (LinearLayout) view.findViewById(R.id.middle_tab_2_ly);
        middle_tab_1_ly = (LinearLayout) view.findViewById(R.id.middle_tab_1_ly);

        middle_tab_1_ly.setOnClickListener(this);
        middle_tab_2_ly.setOnClickListener(this);
        middle_tab_3_ly.setOnClickListener(this);

    }
    /**
     * viewpager adapter
     */

    class HomeBannerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // Counts the padding copies too: 3 banners give 5 pages.
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored ImageView itself is added and returned as the page key, which matches the
            // identity test in isViewFromObject.
            container.addView(mImages.get(position));
            return mImages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips removal when the position is past the current list size, as can happen after
            // mImages is rebuilt with fewer pages.
            if(position<mImages.size()){
                container.removeView(mImages.get(position));
            }

        }
    }
}
