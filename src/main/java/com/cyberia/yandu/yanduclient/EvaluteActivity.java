/*
 * Lets the user rate and review the order given by the order_id extra. bindEvent wires three
 * things: a 200-character limit with a live remaining-count label, a clickable star bar that
 * stores the chosen count in star, and the submit button. evalute checks that text and a rating
 * are present, then posts order_id, stars and comment. It closes the screen when the server
 * reports success.
 */
package com.cyberia.yandu.yanduclient;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.customviews.RatingBar;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluteActivity extends BaseToolBarAct {

    private EditText order_evalute_edit_et;
    private TextView order_evalute_edit_num_tv;
    private RatingBar order_evalute_star_num;
    private Button order_evalute_commit_btn;
    private static final String ORDER_EVALUTE_URL="https://api.school-client.example/order/order_evaluate";
    private String order_id="";
    /**
     * Stays empty until the star bar reports a change, which is how evalute tells that no rating
     * was picked.
     */
    private String star="";

    @Override
    protected void bindEvent() {
        order_evalute_edit_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Text beyond 200 characters is cut; for example, pasting 230 characters deletes
                // the last 30. The counter is then set from the trimmed length, so 150 characters
                // shows 50 remaining and a full box shows 0.
                String txt = editable.toString();
                if (txt.length() > 200) {
                    editable.delete(200, txt.length());
                }
                order_evalute_edit_num_tv.setText("还可以输入" + (200 - editable.toString().length()) + "个字");
            }
        });

        order_evalute_star_num.setmClickable(true);
        order_evalute_star_num.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int ratingCount) {
                // The count is kept as a string, so 4 stars becomes "4", and it is sent as the
                // stars parameter.
                star=String.valueOf(ratingCount);

            }
        });

        order_evalute_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evalute();
            }
        });
    }

    @Override
    protected void setViews() {
        showTitle(R.string.order_evalute_title_str);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findMyViews() {
        order_id=getIntent().getStringExtra("order_id");
        // A missing order id only shows a toast; the screen stays open.
        if (TextUtils.isEmpty(order_id)){
            Toast.makeText(context,"订单不存在",Toast.LENGTH_SHORT).show();
        }
        order_evalute_edit_et= (EditText) findViewById(R.id.order_evalute_edit_et);
        order_evalute_edit_num_tv= (TextView) findViewById(R.id.order_evalute_edit_num_tv);
        order_evalute_star_num= (RatingBar) findViewById(R.id.order_evalute_star_num);
        order_evalute_commit_btn= (Button) findViewById(R.id.order_evalute_commit_btn);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_evalute;
    }

    /**
     * Checks run in order: empty trimmed text first, then a missing rating, each with its own
     * toast. The request is sent only when both checks pass.
     */
    private void evalute(){
        String evaluteStr=order_evalute_edit_et.getText().toString().trim();
        if (TextUtils.isEmpty(evaluteStr)){
            Toast.makeText(context,"先填写评价内容才能提交哦~",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(star)){
            Toast.makeText(context,"亲，还满意的话给我们个五星好评吧~",Toast.LENGTH_SHORT).show();
        }else {
            AjaxParams params=new AjaxParams();
            params.put("order_id",order_id);
            params.put("stars",star);
            params.put("comment",evaluteStr);
            PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode, int resultCode) {
                    // Only resultCode 1 is read. The server message is toasted on both success and
                    // failure, and on success the screen also finishes. A reply that is not JSON,
                    // or that lacks result or message, is only logged.
                    if (resultCode==1){
                        try {
                            JSONObject js=new JSONObject(result);
                            if (js.getBoolean("result")){
                                finish();
                            }
                            Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            },ORDER_EVALUTE_URL,params,1);
        }
    }
}
