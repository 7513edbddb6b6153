/*
 * Fills a BaseAdapter list of teachers, showing a photo, date, class name, name, job title and
 * star score on each row. Tapping a row's contact text stores the teacher as a chat contact
 * through UserDao and then opens ChatActivity for that teacher. Row views are reused through a
 * holder kept in each view's tag.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;
import com.cyberia.yandu.yanduclient.ChatActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Teachers;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.customviews.RatingBar;
import com.cyberia.yandu.yanduclient.db.UserDao;

import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {
    private Context context;
    private  List<Teachers> list;


    public ScheduleListAdapter(Context context, List<Teachers> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();}

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ScheduleHolder holder;
        // A null view means there is no row to reuse, so a new one is inflated and its holder is
        // stored as the tag. A reused view hands back its holder from the tag, so no ids are
        // looked up again.
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.schedule_list_item,null);
            holder=new ScheduleHolder();
            holder.schedule_date_tv= ( TextView)view.findViewById(R.id.schedule_date_tv);
            holder.schedule_title_tv=(TextView)view.findViewById(R.id.schedule_title_tv);
            holder.schedule_name_tv=(TextView)view.findViewById(R.id.schedule_name_tv);
            holder.contact_tv=(TextView)view.findViewById(R.id.contact_tv);
            holder.schedule_detail_tv=(TextView)view.findViewById(R.id.schedule_detail_tv);
            holder.schedule_image=(CircleImageView) view.findViewById(R.id.schedule_image);
            holder.schedule_flower_ratingbar=(RatingBar)view.findViewById(R.id.schedule_flower_ratingbar);
            view.setTag(holder);
        }else{
            holder=(ScheduleHolder)view.getTag();
        }
        Glide.with(context).load(list.get(i).getImage()).into(holder.schedule_image);
        holder.schedule_date_tv.setText(list.get(i).getDate_time());
        holder.schedule_title_tv.setText(list.get(i).getClass_name());
        holder.schedule_name_tv.setText(list.get(i).getTrue_name());
        holder.schedule_detail_tv.setText(list.get(i).getJob_title());
        // The score arrives as a string and is parsed here. A value that is not a number throws
        // NumberFormatException, and a null one throws NullPointerException; either one stops the
        // row from binding.
        holder.schedule_flower_ratingbar.setStar(Float.parseFloat(list.get(i).getScore()));
        holder.contact_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The contact is saved before the chat opens. The teacher id becomes the user id,
                // and the photo and name become the avatar and nickname.
                EaseUser user = new EaseUser(list.get(i).getTeacher_id());
                user.setAvatar(list.get(i).getImage());
                user.setNickname(list.get(i).getTrue_name());
                UserDao dao = new UserDao(context);
                dao.saveContact(user);
                Intent intent=new Intent(context, ChatActivity.class);
                intent.putExtra("userId",list.get(i).getTeacher_id());
                intent.putExtra("userName",list.get(i).getTrue_name());


                // Needed because the context given to the constructor need not be an Activity, and
                // starting an activity from any other context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        return view;
    }


    class ScheduleHolder {
      CircleImageView schedule_image;
      TextView contact_tv;
      TextView schedule_date_tv;
      TextView schedule_title_tv;
      TextView schedule_name_tv;
      TextView schedule_detail_tv;
      RatingBar schedule_flower_ratingbar;

    }
}
