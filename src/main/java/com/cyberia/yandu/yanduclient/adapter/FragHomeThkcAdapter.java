/*
 * Shows HomeCourseBean courses as news_or_tehui_item rows through the shared NewsOrTeHuiiHolder.
 * Each bind loads the course image, sets a two-line title, builds a duration and class-hour line,
 * and picks which price, if any, to show from the special offer flag and the two price fields. A
 * row click opens KeChengDetailsAct with the course's class id under "KECHENG_DETAIL_KEY".
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.KeChengDetailsAct;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.HomeCourseBean;

import java.util.ArrayList;

public class FragHomeThkcAdapter extends RecyclerView.Adapter<NewsOrTeHuiiHolder> {
    private Context context;
    private ArrayList<HomeCourseBean> teHuiBeens;
    private LayoutInflater layoutInflater;

    public FragHomeThkcAdapter(Context context, ArrayList<HomeCourseBean> teHuiBeens) {
        this.context = context;
        this.teHuiBeens = teHuiBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public NewsOrTeHuiiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsOrTeHuiiHolder(layoutInflater.inflate(R.layout.news_or_tehui_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsOrTeHuiiHolder holder, int position) {
        holder.news_or_tehui_bottom_line.setVisibility(View.VISIBLE);

        final HomeCourseBean homeTeHuiKeChengBean = teHuiBeens.get(position);

        Glide.with(context).load(homeTeHuiKeChengBean.getImage()).into(holder.news_or_tehui_img);

        // Fixing the title at two lines gives every course row the same height, however long the
        // name is.
        holder.news_or_tehui_title.setLines(2);
        holder.news_or_tehui_title.setText(homeTeHuiKeChengBean.getName());

        // The line is written only when both values are present, e.g. 2 and 10 give "时长：2小时 /
        // 课时：10"; otherwise it stays empty, so a recycled row never keeps the previous course's
        // text.
        String time = "";
        if (homeTeHuiKeChengBean.getHour_long() != null && homeTeHuiKeChengBean.getCourse_hour() != null)
            time = "时长：" + homeTeHuiKeChengBean.getHour_long() + "小时 / " + "课时：" + homeTeHuiKeChengBean.getCourse_hour();
        // INVISIBLE hides the message but keeps its space, so the rest of the row keeps the same
        // layout as in lists that show the message.
        holder.news_or_tehui_msg.setVisibility(View.INVISIBLE);
        holder.news_or_tehui_time.setText(time);

        // Price choice, traced: flag "1" with special price "99" shows "¥99"; flag "1" with no
        // special price hides the price; any other non-empty flag such as "0" shows the regular
        // price; an empty or null flag shows the special price if there is one and hides the price
        // otherwise.
        if (!TextUtils.isEmpty(homeTeHuiKeChengBean.getSpecial_offer_flag())) {
            if (homeTeHuiKeChengBean.getSpecial_offer_flag().equals("1")) {
                if (!TextUtils.isEmpty(homeTeHuiKeChengBean.getSpecial_price())) {
                    String money = "¥" + homeTeHuiKeChengBean.getSpecial_price();
                    holder.news_or_tehui_money.setVisibility(View.VISIBLE);
                    holder.news_or_tehui_money.setText(money);
                } else {
                    holder.news_or_tehui_money.setVisibility(View.GONE);
                }

            } else {
                // Here the regular price is shown whatever value the special price holds.
                String money = "¥" + homeTeHuiKeChengBean.getPrice();
                holder.news_or_tehui_money.setVisibility(View.VISIBLE);
                holder.news_or_tehui_money.setText(money);
            }
        } else {
            if (!TextUtils.isEmpty(homeTeHuiKeChengBean.getSpecial_price())) {
                String money = "¥" + homeTeHuiKeChengBean.getSpecial_price();
                holder.news_or_tehui_money.setVisibility(View.VISIBLE);
                holder.news_or_tehui_money.setText(money);
            } else {
                holder.news_or_tehui_money.setVisibility(View.GONE);
            }
        }

        holder.news_or_tehui_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KeChengDetailsAct.class);
                intent.putExtra("KECHENG_DETAIL_KEY", homeTeHuiKeChengBean.getClass_id());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context given to
                // this adapter is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return teHuiBeens.size();
    }
}
