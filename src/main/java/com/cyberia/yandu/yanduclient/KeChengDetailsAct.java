/*
 * Shows one course's details: a looping image banner at the top, and a tab pager whose
 * introduction and review fragments both receive the course id from the launching Intent. The
 * banner list is padded with a copy of the last image in front and a copy of the first image at
 * the end. A page listener silently jumps from either copy to the real page it mirrors, so swiping
 * wraps around. A Handler advances the banner one page every 3 seconds unless a finger is down.
 * Outside callers feed the banner through initImage and the favorite state through setFid, and the
 * heart button then adds or removes the favorite on the server, flipping the icon first and
 * reverting it when the request fails.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.adapter.VpKeChengDetailAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.BannerBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.constant.ConstantPools.LoginUserType;
import com.cyberia.yandu.yanduclient.fragment.KeChengJieShaoFrag;
import com.cyberia.yandu.yanduclient.fragment.KeChengPingJiaFrag;
import com.cyberia.yandu.yanduclient.helper.TabLayoutIndicatorHelper;
import com.cyberia.yandu.yanduclient.utils.DensityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情页面
 */
public class KeChengDetailsAct extends BaseToolBarAct {

    //取消收藏接口
    private final static String REMOVE_FAVORITE_URL = "https://api.school.example/customer/removeFavorite";
    //收藏接口
    private final static String ADD_FAVORITE_URL = "https://api.school.example/customer/addFavorite";
    /**
     * Banner pager; its pages come from mImages through HomeBannerAdapter once initImage has run.
     */
    private MyViewPager myViewpager;
    /**
     * Banner pages in display order, including the two wrap copies at index 0 and at the last
     * index; rebuilt on each initImage call.
     */
    private List<ImageView> mImages;
    /**
     * Set only in onDestroy; once true, the auto-scroll handler stops re-posting its message.
     */
    private boolean isHidden = false;
    /**
     * Last page index reported by onPageSelected, checked when scrolling settles to decide whether
     * to jump off a wrap copy.
     */
    private int selectNums = 0;
    /**
     * Auto-scroll loop: each message moves the banner one page forward, then re-posts itself 3000
     * ms later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int p = myViewpager.getCurrentItem();
            p++;
            // num is the last index, so p only passes it when the banner still sits on the
            // trailing copy; index 2 is the page after the first real image, which that copy
            // mirrors. E.g. 3 banners give 5 pages and num 4, so p = 5 becomes 2.
            if (p > num) {
                p = 2;
            }
            // While the user touches the banner the page is left alone, but the loop still
            // re-posts, so scrolling resumes after release.
            if (!isPress) {
                myViewpager.setCurrentItem(p);
            }
            if (!isHidden) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };
    /**
     * Tab fragments keyed by string resource ids (jieshao_str, pingjia_str) and handed to
     * VpKeChengDetailAdapter.
     */
    private SparseArrayCompat<Fragment> keChengViewPagerFrags;
    private VpKeChengDetailAdapter vpKeChengDetailAdapter;
    private TabLayout kecheng_detail_tab_layout;
    private ViewPager kecheng_detail_viewpager;
    private ImageView kecheng_detail_collection_img;
    private LinearLayout kecheng_detail_collection_layout;
    private Button kecheng_detail_enlist_btn;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the banner; read by the
     * auto-scroll handler.
     */
    private boolean isPress = false;
    /**
     * Index of the last banner page, set by initImage; 0 until then.
     */
    private int num = 0;

    /**
     * Course id read from the Intent under KECHENG_DETAIL_KEY; while it is null or empty the
     * favorite button does nothing.
     */
    private String Class_id = "";
    //此课程的收藏id 由课程详情接口传入 为空或"0"表示未收藏
    private String fid = "";
    //传递课程id的key
    public static final String KECHENG_DETAIL_KEY = "KECHENG_DETAIL_KEY";

    @Override
    protected void bindEvent() {
        //收藏点击事件
        kecheng_detail_collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(Class_id)) {
                    AjaxParams params = new AjaxParams();
                    params.put("customer_id", UserData.id);
                    // The heart image's selected state is the local favorite flag: a click on a
                    // selected heart removes the favorite, otherwise one is added.
                    if (kecheng_detail_collection_img.isSelected()) {
                        // The icon flips before the request returns; the callback restores the
                        // filled heart if the server reports failure or the reply is not valid
                        // JSON.
                        kecheng_detail_collection_img.setSelected(false);
                        kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_24dp);
                        // Removal is identified by the favorite id fid, not by the course id.
                        params.put("fid", fid);
                        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                            @Override
                            public void result(String result, int requestCode, int resultCode) {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    // Only a false result needs action here; on success fid is
                                    // left as it was.
                                    if (!js.getBoolean("result")) {
                                        kecheng_detail_collection_img.setSelected(true);
                                        kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_fill_24dp);
                                        Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    kecheng_detail_collection_img.setSelected(true);
                                    kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_fill_24dp);
                                }
                            }
                        }, REMOVE_FAVORITE_URL, params, 1);
                    } else {
                        kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_fill_24dp);
                        kecheng_detail_collection_img.setSelected(true);
                        // Adding sends the course id, and the server's reply carries the new
                        // favorite id.
                        params.put("class_id", Class_id);
                        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                            @Override
                            public void result(String result, int requestCode, int resultCode) {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    if (js.getBoolean("result")) {
                                        // Keeps the new favorite id so a later click can remove
                                        // this favorite.
                                        fid = js.getJSONObject("data").getString("favorite");
                                    } else {
                                        kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_24dp);
                                        kecheng_detail_collection_img.setSelected(false);
                                        Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_24dp);
                                    kecheng_detail_collection_img.setSelected(false);
                                }
                            }
                        }, ADD_FAVORITE_URL, params, 1);
                    }
                }
            }
        });

        //点击报名
        kecheng_detail_enlist_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only users whose role equals LoginUserType.PARENT may open SignUpActivity with
                // this course id; everyone else gets a toast.
                if (UserData.role.equals(LoginUserType.PARENT)) {
                    Intent it = new Intent(context, SignUpActivity.class);
                    it.putExtra("class_id", Class_id);
                    startActivity(it);
                } else {
                    Toast.makeText(context, "您当前不能报名该课程", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void setViews() {
        showTitle(R.string.kecheng_detail_str);
        // Relies on the adapter built in initData.
        kecheng_detail_viewpager.setAdapter(vpKeChengDetailAdapter);
        kecheng_detail_tab_layout.setupWithViewPager(kecheng_detail_viewpager);
        TabLayoutIndicatorHelper.setIndicatorPadding(kecheng_detail_tab_layout, 35, 35);
    }

    @Override
    protected void initData() {
        Class_id = getIntent().getStringExtra(KECHENG_DETAIL_KEY);
        keChengViewPagerFrags = new SparseArrayCompat<>();
        KeChengJieShaoFrag keChengJieShaoFrag = new KeChengJieShaoFrag();
        Bundle bundle = new Bundle();
        // One Bundle carrying the course id serves as the arguments of both fragments.
        bundle.putString(KECHENG_DETAIL_KEY, Class_id);
        keChengJieShaoFrag.setArguments(bundle);
        keChengViewPagerFrags.put(R.string.jieshao_str, keChengJieShaoFrag);
        KeChengPingJiaFrag keChengPingJiaFrag = new KeChengPingJiaFrag();
        keChengPingJiaFrag.setArguments(bundle);
        keChengViewPagerFrags.put(R.string.pingjia_str, keChengPingJiaFrag);
        vpKeChengDetailAdapter = new VpKeChengDetailAdapter(this, getSupportFragmentManager(), keChengViewPagerFrags);
    }

    @Override
    protected void findMyViews() {
        mImages = new ArrayList<>();
        myViewpager = (MyViewPager) findViewById(R.id.myViewpager);
        kecheng_detail_tab_layout = (TabLayout) findViewById(R.id.kecheng_detail_tab_layout);
        kecheng_detail_viewpager = (ViewPager) findViewById(R.id.kecheng_detail_viewpager);
        kecheng_detail_collection_img = (ImageView) findViewById(R.id.kecheng_detail_collection_img);
        kecheng_detail_collection_layout = (LinearLayout) findViewById(R.id.kecheng_detail_collection_layout);
        kecheng_detail_enlist_btn = (Button) findViewById(R.id.kecheng_detail_enlist_btn);
        //------------设置banner宽高----------------------------
        myViewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before changing the layout params, because
                // setLayoutParams triggers another layout pass; without this it would run on every
                // layout.
                myViewpager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = myViewpager.getLayoutParams();
                params.width = DensityUtil.getScreenWidth(KeChengDetailsAct.this);
                // Full screen width at a 15:8 ratio: for example, 1080 px wide gives 1080 * 8 / 15
                // = 576 px high.
                params.height = DensityUtil.getScreenWidth(KeChengDetailsAct.this) * 8 / 15;
                myViewpager.setLayoutParams(params);
            }
        });

        //设置banner的事件
        myViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectNums = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a swipe or auto-scroll settles on a wrap copy, it jumps without animation
                // to the real page that copy mirrors. The trailing copy goes to index 1 and the
                // leading copy to count - 2, so with 5 pages, landing on 4 jumps to 1 and landing
                // on 0 jumps to 3.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (selectNums == myViewpager.getAdapter().getCount() - 1) {
                        myViewpager.setCurrentItem(1, false);
                    } else if (selectNums == 0) {
                        myViewpager.setCurrentItem(myViewpager.getAdapter().getCount() - 2, false);
                    }
                }
            }
        });

        // Tracks whether a finger is on the banner so the auto-scroll handler skips its move;
        // returning false leaves the touch to the ViewPager, so swiping still works.
        myViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isPress = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isPress = false;
                    case MotionEvent.ACTION_UP:
                        isPress = false;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_ke_cheng_details;
    }

    /**
     * Builds the banner pages from bannerBeens, which must hold at least one item: the wrap copies
     * read get(size - 1) and get(0), so an empty list throws IndexOutOfBoundsException. Each call
     * also starts the auto-scroll loop and sets a fresh adapter.
     */
    public void initImage(List<BannerBean> bannerBeens) {
        mImages.clear();
        for (int i = 0; i < bannerBeens.size(); i++) {
            ImageView imageView = new ImageView(context);
            Glide.with(context).load(bannerBeens.get(i).image).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImages.add(imageView);
        }
        // Leading copy of the last image at index 0, which shifts the real images to indexes 1..n.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(bannerBeens.get(bannerBeens.size() - 1).image).into(imageView);
        mImages.add(0, imageView);

        // Trailing copy of the first image, at index n + 1.
        ImageView imageView1 = new ImageView(context);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(bannerBeens.get(0).image).into(imageView1);
        mImages.add(imageView1);

        // With n banners there are n + 2 pages, so num is n + 1; one banner gives 3 pages and num
        // 2.
        num = mImages.size() - 1;
        // Starts the auto-scroll loop; each message re-posts itself until isHidden is set.
        handler.sendEmptyMessage(0);
        myViewpager.setAdapter(new HomeBannerAdapter());

        // Opens on index 1, the first real image, so the user can still swipe back onto the
        // leading copy.
        myViewpager.setCurrentItem(1, false);
    }

    /**
     * Takes the favorite id reported for this course. An empty id or "0" shows an unselected
     * outlined heart; anything else shows a selected filled heart, and that state decides whether
     * the next click removes or adds.
     */
    public void setFid(String fid) {
        this.fid = fid;
        if (TextUtils.isEmpty(fid) || fid.equals("0")) {
            kecheng_detail_collection_img.setSelected(false);
            kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_24dp);
        } else {
            kecheng_detail_collection_img.setSelected(true);
            kecheng_detail_collection_img.setImageResource(R.drawable.ic_love_fill_24dp);
        }
    }


    /**
     * Serves the ImageViews in mImages directly, adding and removing the same instances as pages
     * come and go instead of creating new views.
     */
    class HomeBannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImages.get(position));
            return mImages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions past the list's end, which can occur when initImage has cleared and
            // refilled mImages with fewer images while old pages were still attached.
            if (position < mImages.size()) {
                container.removeView(mImages.get(position));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll loop from re-posting; a message already queued still runs once.
        isHidden = true;
    }
}
