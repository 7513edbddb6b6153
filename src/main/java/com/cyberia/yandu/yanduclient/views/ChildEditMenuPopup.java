/*
 * Popup menu for one student, offering view, edit, delete and cancel. The base class inflates the
 * content through getContent. Each action dismisses the popup and passes the student's fields to
 * an abstract method that the subclass implements. Delete first asks for confirmation in a dialog.
 */
package com.cyberia.yandu.yanduclient.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Student_list;

import java.util.ArrayList;
import java.util.List;

public abstract class ChildEditMenuPopup extends BackgoudDimPopuwindow {
    private View contentView;
    private TextView stu_menu_cancle_tv;
    private TextView stu_menu_delete_tv;
    private TextView stu_menu_view_tv;
    private TextView stu_menu_edit_tv;
    private Context mContext;
    private Student_list student_list;

    public ChildEditMenuPopup(Context context, Student_list stuBean) {
        // Both lists are empty because this menu's content comes from the stored student, not from
        // list data.
        super(context, new ArrayList<String>(), new ArrayList<String>());
        student_list = stuBean;
        mContext = context;
    }

    @Override
    View getContent(final Context context, List<String> list, List<String> list1) {
        // contentView is inflated without a parent, so attributes of the layout's root are
        // ignored.
        contentView = inflater.inflate(R.layout.stu_menu_layout, null);
        stu_menu_delete_tv = (TextView) contentView.findViewById(R.id.stu_menu_delete_tv);
        stu_menu_view_tv = (TextView) contentView.findViewById(R.id.stu_menu_view_tv);
        stu_menu_edit_tv = (TextView) contentView.findViewById(R.id.stu_menu_edit_tv);
        stu_menu_cancle_tv = (TextView) contentView.findViewById(R.id.stu_menu_cancle_tv);

        stu_menu_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        stu_menu_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog uses the context passed to getContent, which must be
                // able to host a dialog, such as an activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("是否确认删除？");
                // Choosing no only closes the dialog; the popup stays open.
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The popup closes before the subclass callback runs, so that callback can
                        // safely open other screens or popups.
                        dismiss();
                        delete(student_list.getStudent_id());
                    }
                });
                builder.show();
            }
        });
        stu_menu_view_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                doView(student_list.getStudent_id(), student_list.getTrue_name());
            }
        });
        stu_menu_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Edit passes the id, user name, true name and age; view passes only the id and
                // true name.
                edit(student_list.getStudent_id(), student_list.getUser_name(), student_list.getTrue_name(), student_list.getAge());
            }
        });
        return contentView;
    }

    /**
     * Subclasses act on the chosen student; these methods run after the popup has been dismissed.
     */
    public abstract void edit(String student_id, String user_name, String true_name, String age);

    public abstract void doView(String student_id, String true_name);

    public abstract void delete(String student_id);
}
