/*
 * Shows rating records in a RecyclerView by reusing the schedule_list_item row through
 * RatingRecordHolder. Each row shows the teacher image, date and weekday, class name, teacher
 * name, job title and a star value parsed from the record's safflower string. The row's contact
 * label is hidden on every bind.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.RatingFlower;

import java.util.ArrayList;

public class RatingRecordAdapter extends RecyclerView.Adapter<RatingRecordHolder> {
    private Context context;
    private ArrayList<RatingFlower> records;
    private LayoutInflater layoutInflater;

    public RatingRecordAdapter(Context context, ArrayList<RatingFlower> records) {
        this.context = context;
        this.records = records;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * This delegates to the default, which returns 0 for every position, so all rows share one
     * view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RatingRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RatingRecordHolder(layoutInflater.inflate(R.layout.schedule_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RatingRecordHolder holder, int position) {
        // Only the last row hides its divider line. The else branch shows it again on recycled
        // holders.
        if (position >= records.size()-1){
            holder.divider_line_view.setVisibility(View.GONE);
        }else{
            holder.divider_line_view.setVisibility(View.VISIBLE);
        }

        RatingFlower ratingFlower = records.get(position);
        Glide.with(context).load(ratingFlower.getTeacher_image()).into(holder.schedule_image);
        // The date and the weekday are joined with a single space.
        holder.schedule_date_tv.setText(ratingFlower.getDate_time() + " " + ratingFlower.getWeek());
        holder.schedule_title_tv.setText(ratingFlower.getClass_name());
        holder.schedule_name_tv.setText(ratingFlower.getTeacher_name());
        holder.schedule_detail_tv.setText(ratingFlower.getJob_title());
        // The safflower string is parsed with Float.parseFloat, so "4.5" becomes 4.5f. A
        // non-numeric value throws NumberFormatException, and a null one throws
        // NullPointerException.
        holder.schedule_flower_ratingbar.setStar(Float.parseFloat(ratingFlower.getSafflower()));
        // The contact label belongs to the shared schedule row, and it is hidden on every bind
        // because rating records do not use it.
        holder.contact_tv.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
