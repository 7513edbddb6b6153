/*
 * RecyclerView adapter listing DisocuntBean coupons. Each bind fills in the name, the validity
 * range and the detail, then styles the card by getIs_invalid. A value of 1 gives a greyed card,
 * grey date text and a stamp image chosen from getInvalid_msg; any other value gives the available
 * card and black text. Tapping a card reports its name, customer coupon id, discount price and
 * price to the listener set through setOnDiscountClickListener, but only for coupons whose flag is
 * not 1.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.DisocuntBean;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponListHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DisocuntBean> list;

    public CouponListAdapter(Context context, ArrayList<DisocuntBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CouponListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.coupon_list_item, viewGroup, false);
        return new CouponListHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponListHolder couponListHolder, final int position) {
        couponListHolder.coupon_item_title_tv.setText(list.get(position).getName());
        // Joins the start and end around 至; for example, start A and end B give 使用期限：A至B.
        couponListHolder.service_life_tv.setText("使用期限：" + list.get(position).getStart_time() + "至" + list.get(position).getEnd_time());
        couponListHolder.coupon_item_detail_tv.setText(list.get(position).getDetail());
        // Both branches set the background, the text colour and the stamp visibility, so a
        // recycled holder never keeps the other state's look.
        if (list.get(position).getIs_invalid() == 1) {
            couponListHolder.coupon_item_ly.setBackgroundResource(R.drawable.icon_coupon_unavailable);
            couponListHolder.service_life_tv.setTextColor(context.getResources().getColor(R.color.color_txt_gray));
            couponListHolder.coupon_type_image.setVisibility(View.VISIBLE);
            String invalid_msg = list.get(position).getInvalid_msg();
            // Each of the four known messages picks its own stamp drawable.
            if (invalid_msg.equals("低于优惠券")) {
                couponListHolder.coupon_type_image.setImageResource(R.drawable.lower_than);
            } else if (invalid_msg.equals("未生效")) {
                couponListHolder.coupon_type_image.setImageResource(R.drawable.inoperative);
            } else if (invalid_msg.equals("不满足")) {
                couponListHolder.coupon_type_image.setImageResource(R.drawable.dissatisfy);
            } else if (invalid_msg.equals("已过期")) {
                couponListHolder.coupon_type_image.setImageResource(R.drawable.out_of_date);
            }
        } else {
            couponListHolder.coupon_type_image.setVisibility(View.GONE);
            couponListHolder.coupon_item_ly.setBackgroundResource(R.drawable.icon_coupon_available);
            couponListHolder.service_life_tv.setTextColor(context.getResources().getColor(R.color.color_txt_black));
        }

        // A fresh listener is attached on every bind so that it captures this bind's position; the
        // validity flag is checked again at click time.
        couponListHolder.coupon_item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, or with an invalid coupon, the tap does nothing.
                if (onDiscontClickListener != null && list.get(position).getIs_invalid() != 1) {
                    onDiscontClickListener.onDiscountClick(list.get(position).getName(), list.get(position).getCustomer_coupon_id(), list.get(position).getDiscount_price(), list.get(position).getPrice());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CouponListHolder extends RecyclerView.ViewHolder {
        TextView coupon_item_title_tv;
        TextView service_life_tv;
        TextView coupon_item_detail_tv;
        ImageView coupon_type_image;
        LinearLayout coupon_item_ly;

        public CouponListHolder(View itemView) {
            super(itemView);
            coupon_item_ly = (LinearLayout) itemView.findViewById(R.id.coupon_item_ly);
            coupon_item_title_tv = (TextView) itemView.findViewById(R.id.coupon_item_title_tv);
            service_life_tv = (TextView) itemView.findViewById(R.id.service_life_tv);
            coupon_item_detail_tv = (TextView) itemView.findViewById(R.id.coupon_item_detail_tv);
            coupon_type_image = (ImageView) itemView.findViewById(R.id.coupon_type_image);
        }
    }

    /**
     * Null until setOnDiscountClickListener is called; clicks are ignored until then.
     */
    private OnDiscontClickListener onDiscontClickListener;

    public void setOnDiscountClickListener(OnDiscontClickListener onDiscontClickListener) {
        this.onDiscontClickListener = onDiscontClickListener;
    }

    /**
     * Receives the tapped coupon's values as strings, exactly as the bean returns them.
     */
    public interface OnDiscontClickListener {
        public void onDiscountClick(String name, String customer_coupon_id, String discount_price, String price);
    }
}
