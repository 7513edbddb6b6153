/*
 * Backs a ListView of students, one row per entry, with the student's avatar, true name and class
 * name, plus two buttons: one opens a chat with the student's parent and one with the student.
 * getView reuses rows through a holder kept in the view's tag and binds each row from the shared
 * list by position. A click first saves the chat partner's id, nickname and avatar through
 * UserDao, then starts ChatActivity with userId and userName extras. The adapter keeps the
 * caller's list itself, so later changes to that list appear after the adapter is notified.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;
import com.cyberia.yandu.yanduclient.ChatActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Student_list;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.db.UserDao;

import java.util.List;

public class TeacherCouseDetailAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load images and start ChatActivity, so it may be a non-Activity
     * context (see the flag set below).
     */
    private Context context;

    private List<Student_list> list;

    public TeacherCouseDetailAdapter(Context context, List<Student_list> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position, not the Student_list at that position. Code that needs the row's data
     * must read the list directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A null view means a new row: inflate it and cache its child views in a holder. A
        // recycled row already carries its holder in its tag.
        CouserDetailHolder holder=null;
        if (view==null){
            // With a null parent, the item layout's own root layout_* attributes are not applied
            // by the inflater.
            view = LayoutInflater.from(context).inflate(R.layout.schedule_detal_list_item,null);
            holder=new CouserDetailHolder();
            holder.contact_parent_tv = (TextView) view.findViewById(R.id.contact_parent_tv);
            holder.contact_student_tv = (TextView) view.findViewById(R.id.contact_student_tv);
            holder.schedule_name_tv = (TextView) view.findViewById(R.id.schedule_name_tv);
            holder.schedule_detail_tv = (TextView) view.findViewById(R.id.schedule_detail_tv);
            holder.schedule_image = (CircleImageView) view.findViewById(R.id.schedule_image);
            view.setTag(holder);
        }else{
            holder= (CouserDetailHolder) view.getTag();
        }
        // Rows are recycled, so every bind resets the image and both texts. Otherwise a reused row
        // would keep the previous student's content.
        Glide.with(context).load(list.get(position).getImage()).into(holder.schedule_image);
        holder.schedule_name_tv.setText(list.get(position).getTrue_name());
        holder.schedule_detail_tv.setText(list.get(position).getClass_name());
        // The listeners are replaced on each bind, so a recycled row's buttons act on the position
        // now shown. The position is captured as a final value.
        holder.contact_parent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系家长
                EaseUser user = new EaseUser(list.get(position).getParent_id());
                user.setNickname(list.get(position).getParent_name());
                Log.e("nxb", list.get(position).getParent_name());
                user.setAvatar(list.get(position).getParent_image());
                // The contact is saved before the chat screen is started.
                UserDao dao = new UserDao(context);
                dao.saveContact(user);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId",list.get(position).getParent_id());
                intent.putExtra("userName",list.get(position).getParent_name());
                // Needed because startActivity from a context that is not an Activity throws
                // without FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.contact_student_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系学生
                EaseUser user = new EaseUser(list.get(position).getStudent_id());
                user.setNickname(list.get(position).getTrue_name());
                user.setAvatar(list.get(position).getImage());
                UserDao dao = new UserDao(context);
                dao.saveContact(user);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId",list.get(position).getStudent_id());
                intent.putExtra("userName",list.get(position).getTrue_name());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches one row's child views, so findViewById runs only when a row is first inflated.
     */
    class CouserDetailHolder{
        TextView contact_student_tv;
        TextView contact_parent_tv;
        TextView schedule_name_tv;
        CircleImageView schedule_image;
        TextView schedule_detail_tv;
    }

}
