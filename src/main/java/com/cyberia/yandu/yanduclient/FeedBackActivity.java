/*
 * Shows a feedback form that limits text to 200 characters, with a live remaining-count label, and
 * posts the text with the user's id to a feedback endpoint. onCreate inflates the layout, and
 * assignViews wires the back image, the text watcher and the submit button. Submit runs feedBack,
 * which rejects blank text and otherwise posts through PostUtil.FinalGPost. When the reply arrives
 * with resultCode 1, it shows the server's message and closes the screen if the JSON result flag
 * is true.
 */
package com.cyberia.yandu.yanduclient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈Activity
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView base_tool_bar_back_img;
    private TextView base_tool_bar_title;
    private TextView input_number_tv;
    private EditText feed_back_info_et;
    private Button feedback_commit_btn;
    private static final String FEEDBACK_URL = "https://api.learning-app.example/customer/feedback";
    /**
     * Used for the counter and the cursor reset, while the limit check in afterTextChanged uses
     * the literal 200, so both must change together.
     */
    private int max_length = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        assignViews();
    }

    @Override
    public void onClick(View view) {
        // Only the back image is routed here; the submit button has its own listener set in
        // assignViews.
        switch (view.getId()){
            case R.id.base_tool_bar_back_img:
                finish();
                break;
        }
    }

    /**
     * 获取View对象
     */
    private void assignViews(){
        base_tool_bar_back_img = (ImageView) findViewById(R.id.base_tool_bar_back_img);
        base_tool_bar_back_img.setOnClickListener(this);
        feed_back_info_et = (EditText) findViewById(R.id.feed_back_info_et);
        input_number_tv = (TextView) findViewById(R.id.input_number_tv);
        //设置监听
        feed_back_info_et.addTextChangedListener(new EditChangedListener());

        base_tool_bar_title = (TextView) findViewById(R.id.base_tool_bar_title);
        base_tool_bar_title.setText(R.string.feed_back);

        feedback_commit_btn = (Button) findViewById(R.id.feedback_commit_btn);
        feedback_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedBack();
            }
        });
    }

    /**
     * 反馈信息至服务器
     */
    private void feedBack(){
        // Trimmed first, so input made only of spaces or line breaks counts as empty and is never
        // sent.
        String txt = feed_back_info_et.getText().toString().trim();
        if(TextUtils.isEmpty(txt))
        {
            Toast.makeText(FeedBackActivity.this,"内容不能为空",Toast.LENGTH_SHORT).show();
        }else{
            AjaxParams params = new AjaxParams();
            params.put("customer_id",UserData.id);
            params.put("comment",txt);
            PostUtil.FinalGPost(FeedBackActivity.this, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode,int resultCode) {
                    // Any other resultCode is dropped with no message; a reply that is not JSON or
                    // lacks message or result is only logged, leaving the form open.
                    if(resultCode == 1)
                    {
                        JSONObject js = null;
                        try {
                            js = new JSONObject(result);
                            Toast.makeText(FeedBackActivity.this,js.getString("message"),Toast.LENGTH_SHORT).show();
                            if(js.getBoolean("result"))
                            {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            },FEEDBACK_URL,params,1);
        }
    }

    /**
     * Non-static inner class so it can reach the activity's edit text, counter label and
     * max_length; temp keeps the text seen in beforeTextChanged, and its length is read after the
     * edit.
     */
    class  EditChangedListener implements TextWatcher {
        private CharSequence temp;//*监听前的文本*//*
        private int editStart;//*光标开始位置*//*
        private int editEnd;//*光标结束位置*//*

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置，超过最大数后记录刚超出的数字索引进行控制*/
            editStart = feed_back_info_et.getSelectionStart();
            editEnd = feed_back_info_et.getSelectionEnd();
            // For 180 characters the label reads 还可以输入20个字; text past the limit shows a negative
            // count until the trim below calls setText, which fires this watcher again.
            input_number_tv.setText(String.format("还可以输入%d个字",max_length-temp.length()));

            // With temp at 205 characters and the cursor at 205 after a paste, the delete below
            // removes positions 200 to 205, leaving exactly 200.
            if (temp.length() > 200) {
                // Removes the overflow from just before the cursor, taking off the end of what was
                // just typed or pasted there.
                s.delete(editStart - (temp.length() - 200), editEnd);
                // Setting the text again re-runs this watcher, so the counter is recomputed for
                // the trimmed text; the cursor then goes to position max_length.
                feed_back_info_et.setText(s);
                feed_back_info_et.setSelection(max_length);
            }
        }
    }
}
