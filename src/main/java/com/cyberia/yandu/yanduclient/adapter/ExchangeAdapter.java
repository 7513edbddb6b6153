/*
 * Binds a list of Exchange records to score_shop_item rows in a RecyclerView, one row per element
 * in list order. onCreateViewHolder inflates a row and ExchangeViewHolder looks up its child views
 * once, so later binds only fill them. onBindViewHolder copies the element's name, image and
 * points into those views and sets a click handler that opens ScoreShopDetailAct with the
 * element's point product id. The constructor keeps the caller's list itself, so any later change
 * to that list must be followed by a notify call on this adapter.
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
import com.cyberia.yandu.yanduclient.bean.Exchange;

import java.util.ArrayList;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder> {
    /**
     * Used both to load images through Glide and to start the detail activity from a row click.
     */
    private Context context;
    private ArrayList<Exchange> exchanges;
    private LayoutInflater layoutInflater;

    public ExchangeAdapter(Context context,ArrayList<Exchange> exchanges) {
        this.context = context;
        this.exchanges = exchanges;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ExchangeAdapter.ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // the RecyclerView, which attaches the view itself.
        View itemView = layoutInflater.inflate(R.layout.score_shop_item, parent, false);
        return new ExchangeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExchangeAdapter.ExchangeViewHolder holder, int position) {
        // Every row shows its divider, whatever visibility the inflated layout declares.
        holder.score_shop_item_bottom_line.setVisibility(View.VISIBLE);

        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so this lookup stays
        // in range while the list is unchanged.
        final Exchange exchange = exchanges.get(position);

        holder.score_shop_item_title.setText(exchange.getProduct_name());
        holder.score_shop_item_time.setText(exchange.getProduct_name());

        // Throws NullPointerException if getProduct_type() returns null. Type "2" rows show a
        // fixed drawable; a load still pending for the recycled row is cancelled first.
        if (exchange.getProduct_type().equals("2")) {
            Glide.clear(holder.score_shop_item_img);
            holder.score_shop_item_img.setImageResource(R.drawable.youhuiquan);
        } else {
            Glide.with(context).load(exchange.getProduct_image()).into(holder.score_shop_item_img);
        }


        // Appending "" turns the point value into a String, e.g. 120 becomes "120"; if the value
        // were an int, setText(int) would treat it as a resource id instead.
        holder.score_shop_item_score.setText(exchange.getProduct_point() + "");

        // The listener is replaced on every bind and captures the final exchange, so a click
        // always opens the element most recently bound to this row.
        holder.score_shop_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ScoreShopDetailAct.class);
                // The detail screen reads the product id under this key, so the key must match on
                // both sides.
                intent.putExtra("SCORE_SHOP_BEAN_KEY",exchange.getPoint_product_id());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return exchanges.size();
    }

    /**
     * Holds the row's child views, found once when the row is created and reused on every bind.
     */
    class ExchangeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout score_shop_item;
        ImageView score_shop_item_img;
        TextView score_shop_item_title;
        TextView score_shop_item_time;
        TextView score_shop_item_score;
        View score_shop_item_bottom_line;

        ExchangeViewHolder(View itemView) {
            super(itemView);
            score_shop_item = (LinearLayout) itemView.findViewById(R.id.score_shop_item);
            score_shop_item_img = (ImageView) itemView.findViewById(R.id.score_shop_item_img);
            score_shop_item_title = (TextView) itemView.findViewById(R.id.score_shop_item_title);
            score_shop_item_time = (TextView) itemView.findViewById(R.id.score_shop_item_time);
            score_shop_item_score = (TextView) itemView.findViewById(R.id.score_shop_item_score);
            score_shop_item_bottom_line = itemView.findViewById(R.id.score_shop_item_bottom_line);
        }
    }
}
