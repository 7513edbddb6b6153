/*
 * Caches the views of a news or deal row (image, title, message, time, price, bottom line and the
 * item container) so binding code can set them without calling findViewById on every bind.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;

public class NewsOrTeHuiiHolder extends RecyclerView.ViewHolder {
    ImageView news_or_tehui_img;
    TextView news_or_tehui_title, news_or_tehui_msg, news_or_tehui_time, news_or_tehui_money;
    View news_or_tehui_bottom_line;
    LinearLayout news_or_tehui_item;

    /**
     * The constructor is package-private, so only code in this adapter package can create holders.
     * It looks each view up once from the row root, and an id missing from the layout leaves that
     * field null.
     */
    NewsOrTeHuiiHolder(View rootView) {
        super(rootView);
        news_or_tehui_item = (LinearLayout) rootView.findViewById(R.id.news_or_tehui_item);
        news_or_tehui_img = (ImageView) rootView.findViewById(R.id.news_or_tehui_img);
        news_or_tehui_title = (TextView) rootView.findViewById(R.id.news_or_tehui_title);
        news_or_tehui_msg = (TextView) rootView.findViewById(R.id.news_or_tehui_msg);
        news_or_tehui_time = (TextView) rootView.findViewById(R.id.news_or_tehui_time);
        news_or_tehui_money = (TextView) rootView.findViewById(R.id.news_or_tehui_money);
        news_or_tehui_bottom_line = rootView.findViewById(R.id.news_or_tehui_bottom_line);
    }
}
