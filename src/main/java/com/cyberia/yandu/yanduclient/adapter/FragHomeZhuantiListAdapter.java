/*
 * Lists SubjectBean items as news_or_tehui_item rows through the shared NewsOrTeHuiiHolder. Each
 * bind shows the image, name, title and creation time, and hides the price view. A row click opens
 * WebviewActivity with the subject's content and name, the same extras the tile adapter for
 * subjects sends.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.WebviewActivity;
import com.cyberia.yandu.yanduclient.bean.SubjectBean;

import java.util.ArrayList;

public class FragHomeZhuantiListAdapter extends RecyclerView.Adapter<NewsOrTeHuiiHolder> {
    private Context context;
    private ArrayList<SubjectBean> subjects;
    private LayoutInflater layoutInflater;

    public FragHomeZhuantiListAdapter(Context context, ArrayList<SubjectBean> subjects) {
        this.context = context;
        this.subjects = subjects;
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

        final SubjectBean subjectBean = subjects.get(position);

        Glide.with(context).load(subjectBean.getImage_url()).into(holder.news_or_tehui_img);
        holder.news_or_tehui_title.setText(subjectBean.getName());

        // The message line carries the subject's title here and is made visible on every bind,
        // because the shared layout's visibility may differ.
        holder.news_or_tehui_msg.setVisibility(View.VISIBLE);
        holder.news_or_tehui_msg.setText(subjectBean.getTitle());

        holder.news_or_tehui_time.setText(subjectBean.getCreated());

        // Subjects have no price, so the price view is removed together with its space.
        holder.news_or_tehui_money.setVisibility(View.GONE);

        holder.news_or_tehui_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(context, WebviewActivity.class);
                // The subject's HTML content goes to the web view under the "url" extra, the same as
                // in the subject grid adapter.
                it.putExtra("url", subjectBean.getContent());
                it.putExtra("title", subjectBean.getName());
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }
}
