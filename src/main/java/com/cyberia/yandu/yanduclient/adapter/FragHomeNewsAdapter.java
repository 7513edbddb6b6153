/*
 * Shows HomeNewsBean items as rows of the news_or_tehui_item layout through the shared
 * NewsOrTeHuiiHolder. Each bind loads the image with Glide, fills the name, introduction and
 * creation time, and hides the price view that the same layout uses in other lists. A row click
 * opens NewsDetailsAct with the bean's id under the "NEWS_DETAILS_KEY" extra.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.NewsDetailsAct;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.HomeNewsBean;

import java.util.ArrayList;

public class FragHomeNewsAdapter extends RecyclerView.Adapter<NewsOrTeHuiiHolder> {
    private Context context;
    private ArrayList<HomeNewsBean> news;
    private LayoutInflater layoutInflater;

    public FragHomeNewsAdapter(Context context, ArrayList<HomeNewsBean> news) {
        this.context = context;
        this.news = news;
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

        final HomeNewsBean homeNewsBean = news.get(position);

        Glide.with(context).load(homeNewsBean.getImage()).into(holder.news_or_tehui_img);
        holder.news_or_tehui_title.setText(homeNewsBean.getName());

        // The shared layout is also bound by adapters that hide this view, so its visibility is
        // set here on each bind.
        holder.news_or_tehui_msg.setVisibility(View.VISIBLE);
        holder.news_or_tehui_msg.setText(homeNewsBean.getIntroduction());

        holder.news_or_tehui_time.setText(homeNewsBean.getCreated());

        // GONE removes the price view and its space, since news rows carry no price.
        holder.news_or_tehui_money.setVisibility(View.GONE);

        holder.news_or_tehui_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailsAct.class);
                intent.putExtra("NEWS_DETAILS_KEY", homeNewsBean.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return news.size();
    }
}
