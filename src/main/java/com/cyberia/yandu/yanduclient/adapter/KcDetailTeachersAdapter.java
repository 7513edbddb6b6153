/*
 * Lists a course's teachers as kc_detail_teacher_item rows with avatar, name, job title and course
 * name, and draws a divider under every row except the last. Tapping a row opens a chat only when
 * the teacher is not the signed-in user (UserData.id) and the teacher's talk flag is set. Before
 * the chat opens, the teacher is stored as an EaseUser contact through UserDao with nickname and
 * avatar. The chat screen receives the teacher id under "userId".
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;
import com.cyberia.yandu.yanduclient.ChatActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Teachers;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.db.UserDao;

import java.util.ArrayList;

public class KcDetailTeachersAdapter extends RecyclerView.Adapter<KcDetailTeachersAdapter.TeacherViewHolder> {
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<Teachers> teacherDetails;

    public KcDetailTeachersAdapter(Context context, ArrayList<Teachers> teacherDetails) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.teacherDetails = teacherDetails;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = layoutInflater.inflate(R.layout.kc_detail_teacher_item, parent, false);
        return new TeacherViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {

        // Only the last row hides its divider, e.g. with 3 teachers positions 0 and 1 show it and
        // position 2 hides it; the else branch restores it on rows reused after being last.
        if (position >= teacherDetails.size() - 1) {
            holder.teacher_line.setVisibility(View.GONE);
        } else {
            holder.teacher_line.setVisibility(View.VISIBLE);
        }

        final Teachers teacherBean = teacherDetails.get(position);

        holder.teacher_name_tv.setText(teacherBean.getTrue_name());

        Glide.with(context).load(teacherBean.getImage()).into(holder.teacher_img);
        holder.teacher_detail_tv.setText(teacherBean.getJob_title());
        holder.teacher_cname_tv.setText(teacherBean.getCourse_name());
        holder.ke_detail_teacher_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on your own entry, or on a teacher whose talk flag is false, does
                // nothing.
                if (!UserData.id.equals(teacherBean.getTeacher_id()) && teacherBean.isTalk_flag()) {
                    // The contact record uses the teacher id as its user name and takes its
                    // nickname and avatar from the same row data that the list shows.
                    EaseUser user = new EaseUser(teacherBean.getTeacher_id());
                    user.setNickname(teacherBean.getTrue_name());
                    user.setAvatar(teacherBean.getImage());
                    UserDao userDao = new UserDao(context);
                    userDao.saveContact(user);

                    Intent it = new Intent(context, ChatActivity.class);
                    it.putExtra("userId", teacherBean.getTeacher_id());
                    // NEW_TASK lets the chat start even when the adapter's context is not an
                    // Activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return teacherDetails.size();
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {
        View teacher_line;
        CircleImageView teacher_img;
        TextView teacher_name_tv;
        TextView teacher_cname_tv;
        TextView teacher_detail_tv;
        LinearLayout ke_detail_teacher_item;

        TeacherViewHolder(View itemView) {
            super(itemView);

            teacher_line = itemView.findViewById(R.id.teacher_line);
            teacher_img = (CircleImageView) itemView.findViewById(R.id.teacher_img);
            teacher_name_tv = (TextView) itemView.findViewById(R.id.teacher_name_tv);
            teacher_cname_tv = (TextView) itemView.findViewById(R.id.teacher_cname_tv);
            teacher_detail_tv = (TextView) itemView.findViewById(R.id.teacher_detail_tv);
            ke_detail_teacher_item = (LinearLayout) itemView.findViewById(R.id.ke_detail_teacher_item);

        }
    }
}
