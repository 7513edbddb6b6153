/*
 * Shows a course's reviews as pingjia_item rows: reviewer role name, date, star rating, avatar and
 * comment text. onCreateViewHolder inflates a row and KeChengPingJiaHolder looks up its views
 * once; onBindViewHolder fills them from the PingJiaBean at the position. The rows have no click
 * handling.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.PingJiaBean;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.customviews.RatingBar;

import java.util.List;

public class KeChengPingJiaAdapter extends RecyclerView.Adapter<KeChengPingJiaAdapter.KeChengPingJiaHolder> {
    private Context context;
    private List<PingJiaBean> pingJiaBeens;
    private LayoutInflater layoutInflater;

    public KeChengPingJiaAdapter(Context context, List<PingJiaBean> pingJiaBeens) {
        this.context = context;
        this.pingJiaBeens = pingJiaBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public KeChengPingJiaAdapter.KeChengPingJiaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.pingjia_item, parent, false);
        return new KeChengPingJiaHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final KeChengPingJiaAdapter.KeChengPingJiaHolder holder, int position) {
        // The divider is forced visible on every bind, so every review row shows it.
        holder.pingjia_item_line.setVisibility(View.VISIBLE);

        PingJiaBean pingJiaBean = pingJiaBeens.get(position);

        holder.pingjia_item_name.setText(pingJiaBean.getRole_name());

        holder.pingjia_item_date.setText(pingJiaBean.getCreated());

        // Stars arrive as text and are parsed here, e.g. "4.5" becomes 4.5f; text that is not a
        // number throws NumberFormatException and null throws NullPointerException during bind.
        holder.pingjia_item_star.setStar(Float.parseFloat(pingJiaBean.getStars()));


        // Glide replaces any image still loading into this recycled view, so an earlier reviewer's
        // avatar does not appear on this row.
        Glide.with(context).load(pingJiaBean.getImage()).into(holder.pingjia_item_img);

        holder.pingjia_item_msg.setText(pingJiaBean.getComment());

    }

    @Override
    public int getItemCount() {
        return pingJiaBeens.size();
    }


    /**
     * Caches the review row's views, including the custom RatingBar and CircleImageView, found
     * once when the row is created.
     */
    class KeChengPingJiaHolder extends RecyclerView.ViewHolder {
        View pingjia_item_line;
        CircleImageView pingjia_item_img;
        TextView pingjia_item_name;
        RatingBar pingjia_item_star;
        TextView pingjia_item_date;
        TextView pingjia_item_msg;

        KeChengPingJiaHolder(View itemView) {
            super(itemView);
            pingjia_item_line = itemView.findViewById(R.id.pingjia_item_line);
            pingjia_item_img = (CircleImageView) itemView.findViewById(R.id.pingjia_item_img);
            pingjia_item_name = (TextView) itemView.findViewById(R.id.pingjia_item_name);
            pingjia_item_star = (RatingBar) itemView.findViewById(R.id.pingjia_item_star);
            pingjia_item_date = (TextView) itemView.findViewById(R.id.pingjia_item_date);
            pingjia_item_msg = (TextView) itemView.findViewById(R.id.pingjia_item_msg);
        }
    }
}
