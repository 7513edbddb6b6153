/*
 * Lists courses under a three-tab drop-down filter: 综合, grade and subject. The first request, sent
 * when the view is created or shown again, carries only the page and any category handed over by
 * the parent HomeFragment. Its answer supplies both the first page of courses and the grade and
 * subject options, and only then are the adapter, list and menus built. Later loads go through
 * initData, which posts category, page, grade and subject together, replacing the list on page one
 * and appending on later pages. Pull-down reloads page one, pull-up asks for the next page, and
 * choosing or clearing a filter resets paging to page one.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.OnRefreshListener;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.PullRefreshLayout;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.adapter.DropMenuContentAdapter;
import com.cyberia.yandu.yanduclient.adapter.DropMenuContentAdapter2;
import com.cyberia.yandu.yanduclient.adapter.FragHomeThkcAdapter;
import com.cyberia.yandu.yanduclient.bean.CourseTermBean;
import com.cyberia.yandu.yanduclient.bean.HomeCourseBean;
import com.cyberia.yandu.yanduclient.customviews.DropDownMenu;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class KeChengListFragment extends Fragment {

    private static final String COURSE_LIST_URL = "https://api.course-app.example/course/classlist";
    private RecyclerView frag_kecheng_recycler;
    private PullRefreshLayout mPullRefreshLayout;
    /**
     * Holds the refreshable course list; it is inflated on its own and passed to the drop-down
     * menu as the content shown under the tabs.
     */
    private View frag_drop_content;
    private DropDownMenu frag_kclb_drop_menu;
    private ArrayList<HomeCourseBean> courseBeans;
    private CourseTermBean courseTermbean1;
    private FragHomeThkcAdapter teHuiAdapter;
    private DropMenuContentAdapter2 dropMenuContentAdapter2;
    private DropMenuContentAdapter dropMenuContentAdapter;
    private LinearLayoutManager llm;
    /**
     * Category id taken from the parent HomeFragment; choosing a grade, a subject or the 综合
     * default entry clears it.
     */
    private String parentCateGory = "";//父类id
    private String grade_id = "";//年级id
    private String course_name = "";//学科
    /**
     * One-based page number: pull-up increments it before loading, and initDataFromPageOne sets it
     * back to 1.
     */
    private int page = 1;//加载页

    /**
     * Records which pull gesture started the current load. It starts at 100, matching neither LOAD
     * nor REFRESH, so loads before any pull do not call onRefreshComplete. After a pull it keeps
     * its value for later loads.
     */
    private int what = 100;
    private static final int LOAD = 111;
    private static final int REFRESH = 222;
    private ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kechenglist, container, false);
        findMyViews(rootView);
        setDatas();
        bindEvent();
        return rootView;
    }


    /**
     * Runs once, from the first successful setDatas answer, because the grade and subject options
     * come from the courseTermbean1 that answer filled in.
     */
    private void setViews() {
        llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        frag_kecheng_recycler.setLayoutManager(llm);
        frag_kecheng_recycler.setAdapter(teHuiAdapter);
        /*DropDownMenu*/
        ArrayList<View> views = new ArrayList<>();
        ArrayList<String> menus = new ArrayList<>();
        // Index 0 builds the 综合 tab, 1 the grade tab and 2 the subject tab, adding a title to
        // menus and a view to views in the same order so the two lists stay aligned.
        for (int i = 0; i < 3; i++) {
            if(i==1){
                /*第二个view*/
                menus.add("年级");
                View dropListContent = LayoutInflater.from(getContext()).inflate(R.layout.frag_kcl_drop_list, null);
                RecyclerView frag_kcl_recycler = (RecyclerView) dropListContent.findViewById(R.id.frag_kcl_recycler);
                frag_kcl_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                dropMenuContentAdapter = new DropMenuContentAdapter(getContext(), courseTermbean1.getGrade()) {
                    // Selecting a grade resets the 综合 tab title, puts the chosen name on a tab,
                    // clears the category and reloads from page one with the new grade_id; the
                    // subject filter is kept.
                    @Override
                    public void onInnerClick(String id, int posi, String name) {
                        frag_kclb_drop_menu.setTabText("综合", 0);
                        frag_kclb_drop_menu.setTabText(name);
                        dropMenuContentAdapter.resetIfNo(posi);
                        parentCateGory = "";
                        grade_id = id;
                        closeDropMenu();

                        initDataFromPageOne();
                    }
                };
                // Reset clears only the grade filter and reloads page one; category and subject
                // are left as they are.
                dropListContent.findViewById(R.id.drop_reset_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dropMenuContentAdapter.reset();
                        closeDropMenu();
                        grade_id = "";
                        initDataFromPageOne();
                    }
                });
                frag_kcl_recycler.setAdapter(dropMenuContentAdapter);

                views.add(dropListContent);
            }else if(i==2){
                /*第三个view*/
                menus.add("学科");
                View dropListContent = LayoutInflater.from(getContext()).inflate(R.layout.frag_kcl_drop_list, null);
                RecyclerView frag_kcl_recycler = (RecyclerView) dropListContent.findViewById(R.id.frag_kcl_recycler);
                frag_kcl_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                dropMenuContentAdapter2 = new DropMenuContentAdapter2(getContext(), courseTermbean1.getClass_course()) {
                    @Override
                    public void onInnerClick(String id, int posi) {
                        frag_kclb_drop_menu.setTabText(id);
                        frag_kclb_drop_menu.setTabText("综合", 0);
                        dropMenuContentAdapter2.resetIfNo(posi);
                        parentCateGory = "";
                        course_name = id;
                        closeDropMenu();

                        initDataFromPageOne();
                    }
                };
                dropListContent.findViewById(R.id.drop_reset_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dropMenuContentAdapter2.reset();
                        closeDropMenu();
                        course_name = "";
                        initDataFromPageOne();
                    }
                });
                frag_kcl_recycler.setAdapter(dropMenuContentAdapter2);

                views.add(dropListContent);
            }else{
                /*第一个view*/
                menus.add("综合");
                View dropListContent = LayoutInflater.from(getContext()).inflate(R.layout.frag_kcl_drop_content, null);
                TextView default_tv = (TextView) dropListContent.findViewById(R.id.default_tv);
                default_tv.setOnClickListener(new View.OnClickListener() {
                    // The default entry clears category, grade and subject and restores the grade
                    // and subject tab titles before reloading page one.
                    @Override
                    public void onClick(View view) {
                        parentCateGory = "";
                        frag_kclb_drop_menu.setTabText("默认");
                        if (dropMenuContentAdapter != null) {
                            dropMenuContentAdapter.reset();
                            grade_id = "";
                            frag_kclb_drop_menu.setTabText("年级", 2);
                        }
                        if (dropMenuContentAdapter2 != null) {
                            dropMenuContentAdapter2.reset();
                            course_name = "";
                            frag_kclb_drop_menu.setTabText("学科", 4);
                        }
                        closeDropMenu();
                        initDataFromPageOne();
                    }
                });
                views.add(dropListContent);
            }
        }

        //init view:
        //menus 是选项卡的标题,views是每个选项卡对应的view,contentView是DropDownMenu的中间内容部分(表现的是items).
        frag_kclb_drop_menu.setDropDownMenu(menus, views, frag_drop_content);
    }

    private void bindEvent() {

    }

    /**
     * Unlike initData, this sends only page and, when non-empty, category_id, and shows no
     * progress dialog.
     */
    private void setDatas() {
        AjaxParams params = new AjaxParams();
        params.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(parentCateGory)) {
            params.put("category_id", parentCateGory);
        }
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Sent again on a show while the first was still out, only the first answer builds
                // the list and menus.
                if (teHuiAdapter != null) {
                    return;
                }
                try {
                    JSONObject js = new JSONObject(result);
                    // The answer's data holds both the courses and the filter options; the options
                    // are kept in courseTermbean1 for setViews.
                    if (js.getBoolean("result")) {
                        JSONObject data = js.getJSONObject("data");
                        courseTermbean1 = new Gson().fromJson(data.toString(), CourseTermBean.class);
                        courseBeans.addAll(courseTermbean1.getCourse());

                        // Creating the adapter marks the first load as done: the guard above and
                        // onHiddenChanged both test it for null.
                        teHuiAdapter = new FragHomeThkcAdapter(getActivity(), courseBeans);
                        setViews();
                    } else {
                        Toast.makeText(getActivity(), js.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that is not valid JSON is shown raw in a toast.
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }

            }
        }, COURSE_LIST_URL, params, 1);
    }

    /**
     * Also resets per-view state, a fresh course list and a null adapter, so setDatas builds the
     * list and menus again.
     */
    private void findMyViews(View rootView) {
        courseBeans = new ArrayList<>();
        teHuiAdapter = null;
        // The parent must be a HomeFragment; its pending category is read and then cleared there,
        // so each category handed over is used once.
        parentCateGory = ((HomeFragment) (getParentFragment())).getCategoty();
        ((HomeFragment) (getParentFragment())).setCategoty("");
        frag_drop_content = LayoutInflater.from(getContext()).inflate(R.layout.frag_kclb_drop_content, null);
        frag_kecheng_recycler = (RecyclerView) frag_drop_content.findViewById(R.id.drop_content_recycler);
        frag_kclb_drop_menu = (DropDownMenu) rootView.findViewById(R.id.frag_kclb_drop_menu);
        mPullRefreshLayout = (PullRefreshLayout) frag_drop_content.findViewById(R.id.refresh_layout);

        mPullRefreshLayout.setMode(PullRefreshLayout.MODE_BOTH);
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                //直接请求加载第一页
                what = REFRESH;
                initDataFromPageOne();
            }

            @Override
            public void onPullUpRefresh() {
                // Page is raised before the request, so from page 1 a pull-up asks for page 2 and
                // appends its courses.
                page++;
                what = LOAD;
                initData();
            }

        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            parentCateGory = ((HomeFragment) (getParentFragment())).getCategoty();
            ((HomeFragment) (getParentFragment())).setCategoty("");
            // The menus and the list are built by the first request; if it failed, it is sent again.
            if (teHuiAdapter == null)
                setDatas();
            else
                initDataFromPageOne();
        } else {
            // Hiding empties the list and resets the filter tabs, so showing again starts from the
            // category read on show and page one.
            courseBeans.clear();
            // the list and menus exist only once the first request has answered
            if (teHuiAdapter != null) {
                teHuiAdapter.notifyDataSetChanged();
                //还原dropdownmenu
                resetDropMenu();
            }
        }
    }

    /**
     * Titles are set at tab indices 0, 2 and 4, matching the indices used when the default entry
     * is chosen.
     */
    private void resetDropMenu() {
        frag_kclb_drop_menu.setTabText("综合", 0);
        frag_kclb_drop_menu.setTabText("年级", 2);
        frag_kclb_drop_menu.setTabText("学科", 4);
        if (dropMenuContentAdapter != null) {
            dropMenuContentAdapter.reset();
            grade_id = "";
        }
        if (dropMenuContentAdapter2 != null) {
            dropMenuContentAdapter2.reset();
            course_name = "";
        }
        closeDropMenu();
    }

    private void closeDropMenu() {
        if (frag_kclb_drop_menu != null) {
            frag_kclb_drop_menu.close();
        }
    }

    private void initData() {
        showDialog();
        AjaxParams params = new AjaxParams();
        // All four filters are sent every time, empty strings included, unlike setDatas.
        params.put("category_id", parentCateGory);
        params.put("page", String.valueOf(page));
        params.put("grade_id", grade_id);
        params.put("course_name", course_name);
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // The dialog and pull indicator are finished before parsing, so they end even when
                // the answer fails to parse or reports failure.
                hideDialog();
                if (what == LOAD) {
                    mPullRefreshLayout.onRefreshComplete();
                }
                if (what == REFRESH) {
                    mPullRefreshLayout.onRefreshComplete();
                }
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getBoolean("result")) {
                        JSONObject data = js.getJSONObject("data");
                        CourseTermBean courseTermbean = new Gson().fromJson(data.toString(), CourseTermBean.class);
                        // Page 1 replaces the list and any later page appends, so a filter change
                        // shows only matching courses.
                        if(page == 1){
                            courseBeans.clear();
                        }
                        courseBeans.addAll(courseTermbean.getCourse());
                        teHuiAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, COURSE_LIST_URL, params, 1);
    }

    private void initDataFromPageOne() {
        page = 1;
        initData();
    }

    /**
     * A single dialog is created on first use and reused for every later load.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
        }
        dialog.setMessage("加载中...");
        dialog.show();
    }

    /**
     * Does nothing when no dialog has been created or it is already dismissed.
     */
    private void hideDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void resetTab1() {
    }

    private void resetTab2() {
    }

    private void resetTab3() {
    }


}
