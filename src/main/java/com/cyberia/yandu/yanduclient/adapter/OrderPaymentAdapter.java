/*
 * Shows orders as cards in a RecyclerView: order number, class image, name, duration, price and a
 * button whose look depends on the order status. A tap on the card opens OrderDetailActivity. A
 * tap on the button opens the payment-confirm or evaluation screen, depending on the status. A tap
 * on the cancel area asks for confirmation and then posts a delete request. When the server
 * reports success, the abstract OnDeleted is called. The adapter never removes the order from its
 * list, so the implementer must do any refresh. Status strings are matched in two switches, in
 * binding and in the button click, and the two must stay in step.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.EvaluteActivity;
import com.cyberia.yandu.yanduclient.OrderConfirmActivity;
import com.cyberia.yandu.yanduclient.OrderDetailActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.OrderDetailBean;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is abstract, so whoever creates it must supply OnDeleted.
 */
public abstract class OrderPaymentAdapter extends RecyclerView.Adapter<OrderPaymentAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<OrderDetailBean> list;
    private LayoutInflater layoutInflater;

    public OrderPaymentAdapter(Context context, ArrayList<OrderDetailBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for the layout params, and the RecyclerView attaches the row
        // itself.
        return new MyViewHolder(layoutInflater.inflate(R.layout.order_payment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.order_num.setText(String.format("订单编号：%s", list.get(position).getOrder_id()));
        // Glide loads the class image asynchronously into the row's image view, with the load tied
        // to this adapter's context.
        Glide.with(context).load(list.get(position).getClass_image()).into(holder.news_or_tehui_img);
        // The title is fixed at two lines, so cards keep the same height whatever the length of
        // the class name.
        holder.news_or_tehui_title.setLines(2);
        holder.news_or_tehui_title.setText(list.get(position).getClass_name());
        // INVISIBLE rather than GONE keeps the message's space, so the other fields stay where the
        // layout puts them.
        holder.news_or_tehui_msg.setVisibility(View.INVISIBLE);
        // For example, an hour_long of "2" and a class_hour of "10" give "时长：2小时 / 课时：10".
        String time = String.format("时长：%s小时 / 课时：%s", list.get(position).getHour_long(), list.get(position).getClass_hour());
        holder.news_or_tehui_time.setText(time);
        // The price is shown after a fullwidth yen sign, with no number formatting.
        holder.news_or_tehui_money.setText("￥" + list.get(position).getPrice());
        // A status outside these cases leaves the background and text from whatever order the
        // recycled holder showed before. A null status throws, since a switch on a String needs a
        // non-null value.
        switch (list.get(position).getOrder_status()) {

            // The three open statuses share the done background and white text, and differ only in
            // the label.
            case "ORDER_WAIT":
                holder.to_pay_rl.setBackgroundResource(R.drawable.icon_btn_done);
                holder.positive_tv.setText(R.string.order_wait_str);
                holder.positive_tv.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case "ORDER_PAY":
                holder.to_pay_rl.setBackgroundResource(R.drawable.icon_btn_done);
                holder.positive_tv.setText(R.string.order_pay_str);
                holder.positive_tv.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case "ORDER_EVALUATE":
                holder.to_pay_rl.setBackgroundResource(R.drawable.icon_btn_done);
                holder.positive_tv.setText(R.string.order_evalute_str);
                holder.positive_tv.setTextColor(context.getResources().getColor(R.color.white));
                break;
            // Finished and cancelled orders switch to the delete background with gray text.
            case "ORDER_END":
                holder.to_pay_rl.setBackgroundResource(R.drawable.icon_btn_delete);
                holder.positive_tv.setText(R.string.order_end_str);
                holder.positive_tv.setTextColor(context.getResources().getColor(R.color.color_txt_gray));
                break;
            case "ORDER_CANCEL":
                holder.to_pay_rl.setBackgroundResource(R.drawable.icon_btn_delete);
                holder.positive_tv.setText(R.string.order_cancel_str);
                holder.positive_tv.setTextColor(context.getResources().getColor(R.color.color_txt_gray));
                break;
        }

        // The listener reads list.get(position) when it is clicked, not when it is bound. If the
        // list changes without a rebind, it uses whatever order is at that index then.
        holder.news_or_tehui_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // The detail screen gets the id under the key "id", while the action screens below
                // get it under "order_id".
                intent.putExtra("id", list.get(position).getOrder_id());
                context.startActivity(intent);
            }
        });
        holder.to_pay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent stays null for ORDER_WAIT, ORDER_END, ORDER_CANCEL and any unknown
                // status, so the null check below makes those taps do nothing. None of these
                // starts adds FLAG_ACTIVITY_NEW_TASK, so the context must be an Activity.
                Intent it = null;

                switch (list.get(position).getOrder_status()) {

                    case "ORDER_WAIT":

                        break;
                    case "ORDER_PAY":
                        it = new Intent(context, OrderConfirmActivity.class);
                        it.putExtra("order_id", list.get(position).getOrder_id());

                        break;
                    case "ORDER_EVALUATE":

                        it = new Intent(context, EvaluteActivity.class);
                        it.putExtra("order_id", list.get(position).getOrder_id());

                        break;
                    case "ORDER_END":

                        break;
                    case "ORDER_CANCEL":

                        break;
                }
                if (it != null)
                    context.startActivity(it);

            }
        });
        holder.cancel_order_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Only the positive button deletes, and the
                // negative one does nothing beyond the dialog's default dismiss.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("是否确认删除订单？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The order id is read when the user confirms, using the position captured
                        // at bind time.
                        delete(list.get(position).getOrder_id());
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Posts order_id through PostUtil.FinalGPost with request code 1. The callback parses the
     * reply only when resultCode is 1 and ignores other codes. A true "result" field calls
     * OnDeleted, and a false one shows the server's "message" in a toast. A missing field or bad
     * JSON throws JSONException, which is only printed.
     */
    private void delete(String order_id) {

        AjaxParams params = new AjaxParams();
        params.put("order_id", order_id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            OnDeleted();
                        } else {
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "https://api.edu-client.example/order/order_delete", params, 1);

    }

    @Override
    public int getItemCount() {
        // The card count follows the list size, so an empty list shows nothing.
        return list.size();
    }

    /**
     * The holder reuses the news or deal view ids for the shared part of the card and adds the
     * order number, the action button, the cancel area and the button label.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView news_or_tehui_img;
        TextView news_or_tehui_title, news_or_tehui_msg, news_or_tehui_time, news_or_tehui_money;
        LinearLayout news_or_tehui_item;
        TextView order_num;
        RelativeLayout to_pay_rl;
        RelativeLayout cancel_order_rl;
        TextView positive_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            news_or_tehui_img = (ImageView) itemView.findViewById(R.id.news_or_tehui_img);
            news_or_tehui_title = (TextView) itemView.findViewById(R.id.news_or_tehui_title);
            news_or_tehui_msg = (TextView) itemView.findViewById(R.id.news_or_tehui_msg);
            news_or_tehui_time = (TextView) itemView.findViewById(R.id.news_or_tehui_time);
            news_or_tehui_money = (TextView) itemView.findViewById(R.id.news_or_tehui_money);
            news_or_tehui_item = (LinearLayout) itemView.findViewById(R.id.news_or_tehui_item);
            order_num = (TextView) itemView.findViewById(R.id.order_num);
            to_pay_rl = (RelativeLayout) itemView.findViewById(R.id.to_pay_rl);
            cancel_order_rl = (RelativeLayout) itemView.findViewById(R.id.cancel_order_rl);
            positive_tv = (TextView) itemView.findViewById(R.id.positive_tv);
        }
    }

    /**
     * Called only after the server confirms the delete. The list is left unchanged here, so
     * removing the row or reloading is up to the implementation.
     */
    public abstract void OnDeleted();
}
