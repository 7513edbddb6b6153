/*
 * Holds direct references to the child views of one rating record row, so an adapter can fill the
 * row without looking views up again on every bind. Every lookup is done once, when the holder is
 * built.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.customviews.RatingBar;

public class RatingRecordHolder extends RecyclerView.ViewHolder {
  CircleImageView schedule_image;

   TextView contact_tv; 
   TextView schedule_date_tv; 
   TextView schedule_title_tv; 
   TextView schedule_name_tv; 
   TextView schedule_detail_tv; 
   RatingBar schedule_flower_ratingbar;
   View divider_line_view;

    /**
     * Each field is found by id under rootView and cast to its widget type. divider_line_view is
     * kept as a plain View, so it needs no cast. An id with no matching view leaves that field
     * null.
     */
    RatingRecordHolder(View rootView) {
        super(rootView);
         schedule_image=(CircleImageView)rootView.findViewById(R.id.schedule_image);
        contact_tv= (TextView)rootView.findViewById(R.id.contact_tv);
        schedule_date_tv=(TextView)rootView.findViewById(R.id.schedule_date_tv);
        schedule_title_tv=(TextView)rootView.findViewById(R.id.schedule_title_tv);
        schedule_name_tv=(TextView)rootView.findViewById(R.id.schedule_name_tv);
        schedule_detail_tv=(TextView)rootView.findViewById(R.id.schedule_detail_tv);
        schedule_flower_ratingbar=(RatingBar)rootView.findViewById(R.id.schedule_flower_ratingbar);
        divider_line_view=rootView.findViewById(R.id.divider_line_view);
    }
}
