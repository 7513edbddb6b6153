/*
 * Shows the point shop's products in a RecyclerView, each row with a name, description, point
 * price and picture, and opens ScoreShopDetailAct for a tapped row. Products of type "2" get a
 * fixed built-in picture, while all others load their image URL with Glide. Only the product id is
 * handed to the detail screen.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.ScoreShopDetailAct;
import com.cyberia.yandu.yanduclient.bean.Point_product;

import java.util.ArrayList;

public class ScoreShopAdapter extends RecyclerView.Adapter<ScoreShopAdapter.ScoreShopViewHolder> {
    private Context context;
    private ArrayList<Point_product> scoreShopBeens;
    private LayoutInflater layoutInflater;

    public ScoreShopAdapter(Context context, ArrayList<Point_product> scoreShopBeens) {
        this.context = context;
        this.scoreShopBeens = scoreShopBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ScoreShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.score_shop_item, parent, false);
        return new ScoreShopViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ScoreShopViewHolder holder, int position) {

            // Every row shows its bottom divider, the last one included.
            holder.score_shop_item_bottom_line.setVisibility(View.VISIBLE);

        // Declared final so the click listener opens this product. Each bind replaces the
        // listener, so a recycled holder never opens an earlier product.
        final Point_product scoreShopBean = scoreShopBeens.get(position);
        holder.score_shop_item_title.setText(scoreShopBean.getProduct_name());
        holder.score_shop_item_time.setText(scoreShopBean.getProduct_description());
        // getProduct_type must not be null here, because equals is called on it. Glide.clear comes
        // first so that a load still running for a recycled view cannot replace the fixed picture
        // after it is set.
        if (scoreShopBean.getProduct_type().equals("2")) {
            Glide.clear(holder.score_shop_item_img);
            holder.score_shop_item_img.setImageResource(R.drawable.youhuiquan);
        } else {
            Glide.with(context).load(scoreShopBean.getImage()).into(holder.score_shop_item_img);
        }
        // Adding an empty string turns the points into text, so setText displays the value as
        // written.
        holder.score_shop_item_score.setText(scoreShopBean.getPoints() + "");
        holder.score_shop_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ScoreShopDetailAct.class);
                // The detail screen gets only the id, under SCORE_SHOP_BEAN_KEY.
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
                // Activity.
                intent.putExtra("SCORE_SHOP_BEAN_KEY", scoreShopBean.getPoint_product_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return scoreShopBeens.size();
    }


    class ScoreShopViewHolder extends RecyclerView.ViewHolder {
        LinearLayout score_shop_item;
        ImageView score_shop_item_img;
        TextView score_shop_item_title;
        TextView score_shop_item_time;
        TextView score_shop_item_score;
        View score_shop_item_bottom_line;


        ScoreShopViewHolder(View itemView) {
            super(itemView);
            score_shop_item = itemView.findViewById(R.id.score_shop_item);
            score_shop_item_img = itemView.findViewById(R.id.score_shop_item_img);
            score_shop_item_title = itemView.findViewById(R.id.score_shop_item_title);
            score_shop_item_time = itemView.findViewById(R.id.score_shop_item_time);
            score_shop_item_score = itemView.findViewById(R.id.score_shop_item_score);
            score_shop_item_bottom_line = itemView.findViewById(R.id.score_shop_item_bottom_line);
        }
    }
}
