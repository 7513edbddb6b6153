/*
 * Shows a course's evaluations. On view creation it posts the course id from the arguments and the
 * current customer id to the evaluate endpoint. A successful answer is parsed into a
 * CommentDataBean, its evaluate_list is appended to the fragment's list, and only then are an
 * adapter and vertical layout attached to the RecyclerView.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.adapter.KeChengPingJiaAdapter;
import com.cyberia.yandu.yanduclient.bean.CommentDataBean;
import com.cyberia.yandu.yanduclient.bean.PingJiaBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class KeChengPingJiaFrag extends Fragment {

    private static final String COURSE_EVALUTE_URL = "https://api.course-app.example/course/classes_evaluate";
    private String Class_id;//课程id
    private RecyclerView kecheng_pingjia_rv;
    /**
     * Created in initView before the request is sent, so the callback has a list to append to.
     */
    private ArrayList<PingJiaBean> pingJiaBeens;
    private KeChengPingJiaAdapter pingJiaAdapter;
    private CommentDataBean commentDataBean;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_kecheng_detail_pingjia, container, false);
        // initView must run before setData because the callback adds to the list that initView
        // creates.
        initView(rootView);
        setData();
        return rootView;
    }

    private void setView() {
        kecheng_pingjia_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        kecheng_pingjia_rv.setAdapter(pingJiaAdapter);
    }

    private void setData() {
        // The course id is read from the arguments under KECHENG_DETAIL_KEY, the same key the
        // introduction tab uses.
        Class_id = getArguments().getString("KECHENG_DETAIL_KEY");
        AjaxParams params = new AjaxParams();
        params.put("class_id", Class_id);
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // The adapter and layout are set only after a successful response to a fragment still
                // on screen, so until then the list has no adapter and shows nothing.
                if (resultCode == 1 && getActivity() != null) {
                    commentDataBean = new Gson().fromJson(result, CommentDataBean.class);
                    if (commentDataBean.getResult()) {

                        // Evaluations are appended rather than replacing the list. On the first
                        // answer for a new view the list starts empty, so it holds exactly that
                        // answer's entries.
                        pingJiaBeens.addAll(commentDataBean.getData().getEvaluate_list());
                        pingJiaAdapter = new KeChengPingJiaAdapter(getContext(), pingJiaBeens);
                        setView();
                    }
                }
            }
        }, COURSE_EVALUTE_URL, params, 1);
    }

    private void initView(View rootView) {
        pingJiaBeens=new ArrayList<>();
        kecheng_pingjia_rv= (RecyclerView) rootView.findViewById(R.id.kecheng_pingjia_rv);

    }
}
