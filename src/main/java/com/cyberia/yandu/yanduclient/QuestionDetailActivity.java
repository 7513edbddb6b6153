/*
 * Shows one question, identified by the question_id intent extra, with its title, date, text,
 * images and answers, and lets the user post an answer. findMyViews reads the extras and binds the
 * views. setViews uses the flag extra to decide whether the answer input starts open, initData
 * loads the question and fills the answer list, and bindEvent wires the open and submit actions.
 * The answer list field is shared: initData and a successful submit both replace its contents and
 * then refresh a MyAdapter bound to it. Both requests go through PostUtil.FinalGPost to the same
 * endpoint, and replies are only handled when resultCode is 1.
 */
package com.cyberia.yandu.yanduclient;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.Answer;
import com.cyberia.yandu.yanduclient.bean.AnswerImage;
import com.cyberia.yandu.yanduclient.bean.QuestionDetailBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.customviews.RatingBar;
import com.cyberia.yandu.yanduclient.utils.DensityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends BaseToolBarAct {

    /**
     * Used both when loading the question, with only question_id, and when submitting an answer,
     * with question_id, customer_id and content.
     */
    private static final String ANSWER_URL = "https://api.example/customer/answer";
    /**
     * Question key taken from the intent extra; when it is empty, initData sends no request and
     * nothing is loaded.
     */
    private String question_id;

    private LinearLayout quest_detial_image_ll;
    private LinearLayout quest_detial_add_ans_ll;

    private TextView quest_detial_title_tv;
    private TextView quest_data_tv;
    private TextView quest_detial_content_tv;
    private TextView quest_detial_add_ans_tv;
    private TextView quest_detial_ans_commit_tv;

    private MyListView quest_detial_answer_lw;
    private ScrollView scrollView;
    private EditText question_detail_ans_content_et;

    private List<Answer> list;
    private MyAdapter adapter;
    private QuestionDetailBean questionDetailBean;
    /**
     * Intent extra. The value "answer" opens the answer input at start and skips the scroll-to-top
     * after loading.
     */
    private String flag;

    @Override
    protected void bindEvent() {
        // Opens the input area in place of this button and focuses the text field; nothing here
        // shows the button again.
        quest_detial_add_ans_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quest_detial_add_ans_ll.setVisibility(View.VISIBLE);
                quest_detial_add_ans_tv.setVisibility(View.GONE);
                getFouse();
            }
        });

        quest_detial_ans_commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input made only of whitespace counts as empty and gets a toast
                // instead of being sent.
                String txt = question_detail_ans_content_et.getText().toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    Toast.makeText(context, "请先输入你的回答内容", Toast.LENGTH_SHORT).show();
                } else {
                    AjaxParams ajaxParams = new AjaxParams();
                    ajaxParams.put("question_id", question_id);
                    ajaxParams.put("customer_id", UserData.id);
                    ajaxParams.put("content", txt);
                    PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                        @Override
                        public void result(String result, int requestCode, int resultCode) {
                            if (resultCode == 1) {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    // On success the reply carries the full answer list, so the
                                    // local list is cleared and rebuilt rather than appended to,
                                    // and earlier answers are not shown twice.
                                    if (js.getBoolean("result")) {
                                        cleadEtAfterCommit();
                                        JSONArray array = js.getJSONObject("data").getJSONArray("answer_list");
                                        list.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            Answer answer = new Gson().fromJson(array.getJSONObject(i).toString(), Answer.class);
                                            list.add(answer);
                                        }
                                        // adapter is still null if initData has not finished or
                                        // did not succeed, so it is created here; otherwise it
                                        // already holds this same list and only needs a refresh.
                                        if (adapter == null)
                                            quest_detial_answer_lw.setAdapter(adapter = new MyAdapter(list));
                                        else
                                            adapter.notifyDataSetChanged();
                                        Toast.makeText(context, "已成功回答了该问题！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // On a false result the server's message text is shown
                                        // unchanged.
                                        Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, ANSWER_URL, ajaxParams, 1);
                }
            }
        });
    }

    /**
     * Clears the input and hides the keyboard, but leaves the input area open for another answer.
     */
    private void cleadEtAfterCommit() {
        question_detail_ans_content_et.setText("");
        hideInputMethod();
    }

    /**
     * Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no view
     * has focus, because the focused view's window token is needed to hide the keyboard.
     */
    private void hideInputMethod() {
        if (QuestionDetailActivity.this.getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Makes the answer field focusable in both touch and non-touch modes before asking for focus,
     * since requestFocus does nothing on a view that cannot take focus.
     */
    private void getFouse() {
        question_detail_ans_content_et.setFocusable(true);
        question_detail_ans_content_et.setFocusableInTouchMode(true);
        question_detail_ans_content_et.requestFocus();
    }

    @Override
    protected void setViews() {
        showTitle(R.string.answerTo);
        // Only the exact value "answer" opens the input at start; a null, empty or other flag
        // shows the add-answer button instead.
        if (!TextUtils.isEmpty(flag) && flag.equals("answer")) {
            quest_detial_add_ans_ll.setVisibility(View.VISIBLE);
            quest_detial_add_ans_tv.setVisibility(View.GONE);
            getFouse();
        } else {
            quest_detial_add_ans_ll.setVisibility(View.GONE);
            quest_detial_add_ans_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(question_id)) {
            AjaxParams params = new AjaxParams();
            params.put("question_id", question_id);
            PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode, int resultCode) {
                    if (resultCode == 1) {
                        // The whole reply is parsed into QuestionDetailBean, and the views are
                        // only filled when its result is true.
                        questionDetailBean = new Gson().fromJson(result, QuestionDetailBean.class);
                        if (questionDetailBean.getResult()) {
                            quest_detial_title_tv.setText(questionDetailBean.getData().getQuestion_info().getTitle());
                            quest_data_tv.setText(questionDetailBean.getData().getQuestion_info().getCreated());
                            quest_detial_content_tv.setText(questionDetailBean.getData().getQuestion_info().getContent());
                            List<AnswerImage> images = questionDetailBean.getData().getQuestion_info().getImage();
                            // Adds one ImageView per question image, each with a 10dp bottom
                            // margin except the last. For three images, the first two get the
                            // spacing and the last sits flush.
                            for (int i = 0; i < images.size(); i++) {
                                ImageView imageView = new ImageView(context);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                if (i != images.size() - 1) {
                                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 10.0F));
                                }
                                imageView.setLayoutParams(layoutParams);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(context).load(images.get(i).getImage()).into(imageView);
                                quest_detial_image_ll.addView(imageView);
                            }
                            // The loaded answers replace whatever the list held, and a new adapter
                            // is bound each time.
                            list.clear();
                            list.addAll(questionDetailBean.getData().getAnswer_list());
                            adapter = new MyAdapter(list);
                            quest_detial_answer_lw.setAdapter(adapter);
                            // Outside answer mode, scrolls back to the top after a 10 ms delay,
                            // once the list has been attached, so the question shows first. In
                            // answer mode the scroll is skipped, leaving the focused input where
                            // it is.
                            if (TextUtils.isEmpty(flag) || !flag.equals("answer")) {
                                quest_detial_answer_lw.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                                    }
                                }, 10);
                            }
                        }
                    }
                }
            }, ANSWER_URL, params, 1);
        }
    }

    @Override
    protected void findMyViews() {
        question_id = getIntent().getStringExtra("question_id");
        flag = getIntent().getStringExtra("flag");
        // The shared answer list is created here, so this must run before initData or a submit
        // callback uses it.
        list = new ArrayList<>();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        quest_detial_title_tv = (TextView) findViewById(R.id.quest_detial_title_tv);
        quest_data_tv = (TextView) findViewById(R.id.quest_data_tv);
        quest_detial_content_tv = (TextView) findViewById(R.id.quest_detial_content_tv);
        quest_detial_add_ans_tv = (TextView) findViewById(R.id.quest_detial_add_ans_tv);
        quest_detial_ans_commit_tv = (TextView) findViewById(R.id.quest_detial_ans_commit_tv);
        quest_detial_image_ll = (LinearLayout) findViewById(R.id.quest_detial_image_ll);
        quest_detial_add_ans_ll = (LinearLayout) findViewById(R.id.quest_detial_add_ans_ll);
        quest_detial_answer_lw = (MyListView) findViewById(R.id.quest_detial_answer_lw);
        question_detail_ans_content_et = (EditText) findViewById(R.id.question_detail_ans_content_et);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_question_detail;
    }

    /**
     * Adapter over the shared answer list; it reuses row views through a holder stored in each
     * view's tag.
     */
    private class MyAdapter extends BaseAdapter {

        private List<Answer> answers;

        public MyAdapter(List<Answer> answers) {
            this.answers = answers;
        }

        @Override
        public int getCount() {
            return answers.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the Answer.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AnswerHolder holder;
            if (view == null) {
                // Rows are inflated only when no recycled view is passed in; the holder stored in
                // the tag avoids repeating the findViewById lookups.
                view = getLayoutInflater().inflate(R.layout.pingjia_item, null);
                holder = new AnswerHolder();
                holder.pingjia_item_date = (TextView) view.findViewById(R.id.pingjia_item_date);
                holder.pingjia_item_msg = (TextView) view.findViewById(R.id.pingjia_item_msg);
                holder.pingjia_item_name = (TextView) view.findViewById(R.id.pingjia_item_name);
                holder.pingjia_item_img = (CircleImageView) view.findViewById(R.id.pingjia_item_img);
                holder.pingjia_item_line = view.findViewById(R.id.pingjia_item_line);
                holder.pingjia_item_star = (RatingBar) view.findViewById(R.id.pingjia_item_star);
                view.setTag(holder);
            } else {
                holder = (AnswerHolder) view.getTag();
            }
            Answer ans = answers.get(i);
            // The row layout's divider and rating bar are hidden on every bind, so a recycled row
            // never shows them.
            holder.pingjia_item_line.setVisibility(View.GONE);
            holder.pingjia_item_star.setVisibility(View.GONE);
            holder.pingjia_item_name.setText(ans.getTrue_name());
            holder.pingjia_item_date.setText(ans.getCreated());
            holder.pingjia_item_msg.setText(ans.getContent());
            Glide.with(context).load(ans.getImage()).into(holder.pingjia_item_img);
            return view;
        }

        class AnswerHolder {
            CircleImageView pingjia_item_img;
            TextView pingjia_item_name, pingjia_item_date, pingjia_item_msg;
            View pingjia_item_line;
            RatingBar pingjia_item_star;
        }
    }

}
