/*
 * Screen for posting a new question: the user types a title and details, picks a grade and then a
 * subject from bottom popups, and attaches images taken or chosen through the image picker. Grades
 * are loaded once in initData, and picking a grade fetches that grade's subjects into
 * subjectIdList and subjectList. On commit each attached image is uploaded on its own, with large
 * ones compressed first, and the returned paths are gathered in imagePath. Only when the pending
 * count imageNums reaches zero does upLoad post the question itself. A progress dialog stays up
 * from commit until the final response or the first failed upload.
 */
package com.cyberia.yandu.yanduclient;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.ImagePickerAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.AddQuestionBean;
import com.cyberia.yandu.yanduclient.bean.GetSubCourseBean;
import com.cyberia.yandu.yanduclient.bean.Grade;
import com.cyberia.yandu.yanduclient.bean.Subject;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.constant.ConstantPools;
import com.cyberia.yandu.yanduclient.utils.BitmapUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.views.IndentitySelectPopup;
import com.cyberia.yandu.yanduclient.views.SelectPhotoPopupwindow;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddQuestionActivity extends BaseToolBarAct implements ImagePickerAdapter.OnRecyclerViewItemClickListener, PostUtil.PostResult {
    private EditText add_question_name_et, add_question_detail_et;
    private TextView add_question_grade_et, quest_add_commit_tv, add_question_course_et;
    private RelativeLayout add_question_grade_rl, add_question_course_rl;
    private View parentView;
    private IndentitySelectPopup popup;
    /**
     * gradeList and gradeIdList are filled in step by initData, so index i of one matches index i
     * of the other; the subject pair is filled the same way by initCouseByGrade. They stay empty
     * until those responses arrive, which the click handlers check before opening a popup.
     */
    private List<String> gradeList, gradeIdList, subjectIdList, subjectList;
    private AddQuestionBean addQuestionBean;
    private GetSubCourseBean getSubCourseBean;
    /**
     * Server paths returned by each image upload, sent as a JSON string with the question;
     * replaced by an empty array after a failed upload and after the final post.
     */
    private JSONArray imagePath;
    private static final String ADD_QUESTION_URL = "https://api.school-service.example/customer/question";
    private static final String GET_SUBJECT_NAME_URL = "https://api.school-service.example/customer/get_subject_name";
    /**
     * Empty strings mean "not chosen yet"; commit refuses to send until both gradeId and courseId
     * are set.
     */
    private String gradeId = "", gradeName = "";
    private String courseId = "";
    /**
     * Tells the shared popup callback which field a choice belongs to: 0 for grade, 1 for subject.
     * It is set just before each showPopup call.
     */
    private int whichSelect = 0;
    private static final String UPLOAD_IMAGE_URL = "https://api.school-service.example/customer/image_up";
    private ProgressDialog dialog;
    private SelectPhotoPopupwindow photoPopupwindow;
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int maxImgCount = ConstantPools.ImageSelect.maxImgCount;               //允许选择图片最大数
    /**
     * Uploads still outstanding during a commit; upLoad runs once it drops to zero.
     */
    private int imageNums = 0;

    /**
     * Creates one ProgressDialog on first use and reuses it afterwards.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("请稍后...");
        }
        dialog.show();
    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


    private void initWidget() {
        add_question_name_et = (EditText) findViewById(R.id.add_question_name_et);
        add_question_grade_et = (TextView) findViewById(R.id.add_question_grade_et);
        add_question_course_et = (TextView) findViewById(R.id.add_question_course_et);
        add_question_detail_et = (EditText) findViewById(R.id.add_question_detail_et);
        add_question_grade_rl = (RelativeLayout) findViewById(R.id.add_question_grade_rl);
        add_question_course_rl = (RelativeLayout) findViewById(R.id.add_question_course_rl);
        quest_add_commit_tv = (TextView) findViewById(R.id.quest_add_commit_tv);
        parentView = findViewById(R.id.activity_add_question);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Selected images are laid out four to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void hideInputMethod() {
        // Tries to hide the keyboard only when the window is not already in the hidden state and
        // some view has focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }

    }

    @Override
    protected void bindEvent() {
        add_question_grade_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMethod();
                // Grades arrive asynchronously from initData, so a tap before that response, or
                // after an empty or failed one, finds empty lists and only shows a message.
                if (gradeList.size() == 0 || gradeIdList.size() == 0) {
                    Toast.makeText(context, "暂无可选择的年级", Toast.LENGTH_SHORT).show();
                    return;
                }
                whichSelect = 0;
                showPopup(gradeIdList, gradeList);
            }
        });
        add_question_course_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMethod();
                // Subjects are fetched per grade, so the subject picker is blocked until a grade
                // has been chosen.
                if (TextUtils.isEmpty(gradeId)) {
                    Toast.makeText(context, "请先选择年级", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (subjectIdList.size() == 0 || subjectList.size() == 0) {
                    Toast.makeText(context, "该年级下暂无学科", Toast.LENGTH_SHORT).show();
                    return;
                }
                whichSelect = 1;
                showPopup(subjectIdList, subjectList);
            }
        });
        quest_add_commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    private void commit() {
        String name = add_question_name_et.getText().toString().trim();
        String detail = add_question_detail_et.getText().toString().trim();
        // Title, details, grade and subject are all required; images are optional.
        if (TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(courseId) || TextUtils.isEmpty(name) || TextUtils.isEmpty(detail)) {
            Toast.makeText(context, "信息填写不完整", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        // The counter starts at the number of selected images before any upload begins, so each
        // image counts down exactly once, either on its upload response in result() or here when
        // it is skipped.
        imageNums = selImageList.size();
        imagePath = new JSONArray();
        if (selImageList.size() != 0) {
            for (int i = 0; i < selImageList.size(); i++) {
                File file = null;
                // The size is divided by 1024 with integer division before the comparison. For
                // example, 200,000 / 1024 = 195 > 150, so that image is compressed to fit 1000 by
                // 1000. 154,623 / 1024 = 150, which is not > 150, so that image is sent as it is.
                if (selImageList.get(i).size / 1024 > 150) {
                    Bitmap bitmap = BitmapUtil.compressBitmap(selImageList.get(i).path,1000,1000);
                    try {
                        // Each compressed copy gets its index in the name, so copies in one commit
                        // do not overwrite each other. If saving throws, file stays null and the
                        // image is skipped below.
                        file = BitmapUtil.saveFile(bitmap,"/sdcard/Yandu/avatar/","compress" + i + ".jpg");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    file = new File(selImageList.get(i).path);
                }
                // Files that are missing or failed to save are not uploaded but still count down.
                // With three images and one missing, imageNums goes 3 to 2 here, and the two
                // upload responses take it to 0, which triggers upLoad.
                if (file != null && file.exists())
                    UploadImageThread(file);
                else if (--imageNums == 0)
                    upLoad();
            }
        } else {
            // With no images the question is posted at once with an empty image array.
            upLoad();
        }
    }


    /**
     * Posts one file under "image" with sub_url "question". Request code 100 routes the response
     * to this activity's result().
     */
    private void UploadImageThread(File f) {
        AjaxParams params = new AjaxParams();
        try {
            params.put("image", f);
            params.put("sub_url", "question");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        PostUtil.FinalGPost(context, this, UPLOAD_IMAGE_URL, params, 100);
    }

    @Override
    public void result(String result, int requestCode, int resultCode) {
        // A resultCode of 1 is treated as success. Any other code hides the dialog, discards the
        // paths collected so far and shows the raw response text.
        if (resultCode == 1) {
            switch (requestCode) {
                case 100:
                    try {
                        JSONObject js = new JSONObject(result);
                        // Expects the response to have the shape {"data":{"image":...}}. Paths are
                        // appended in the order responses arrive, not in selection order.
                        imagePath.put(js.getJSONObject("data").getString("image"));
                        imageNums--;
                        if (imageNums == 0)
                            upLoad();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that cannot be parsed also ends the commit, with the raw text
                        // shown.
                        hideDialog();
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            hideDialog();
            imagePath = new JSONArray();
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void upLoad() {
        // Title and content are read again from the fields at send time rather than taken from
        // commit.
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        params.put("title", add_question_name_et.getText().toString().trim());
        params.put("content", add_question_detail_et.getText().toString().trim());
        params.put("grade_id", gradeId);
        params.put("grade_name", gradeName);
        // courseId holds the subject name (see initCouseByGrade), which is sent here as
        // course_name.
        params.put("course_name", courseId);
        params.put("image", imagePath.toString());
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                hideDialog();
                // The collected paths are cleared whatever the outcome, so a later commit starts
                // from an empty array.
                imagePath = new JSONArray();
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        // The server's "result" flag decides the outcome: true closes the screen,
                        // false shows the server's "message".
                        if (js.getBoolean("result")) {
                            Toast.makeText(context, "提交新问题成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }, ADD_QUESTION_URL, params, 1);
    }

    private void showPopup(List<String> idList, List<String> nameList) {
        // Builds a fresh popup on every call. Both grade and subject choices arrive in the same
        // onSelelcted, which whichSelect steers.
        if (idList.size() == 0 || nameList.size() == 0)
            return;
        if (popup != null)
            popup = null;
        popup = new IndentitySelectPopup(context, idList, nameList) {
            @Override
            public void onSelelcted(String id, String name) {
                if (whichSelect == 0) {
                    // A new grade triggers a subject fetch and clears any earlier subject, since
                    // that subject was chosen from the previous grade's list. The colour change
                    // marks the field as filled.
                    initCouseByGrade(id);
                    gradeId = id;
                    courseId = "";
                    add_question_course_et.setText("");
                    gradeName = name;
                    add_question_grade_et.setTextColor(getResources().getColor(R.color.color_bg_01));
                    add_question_grade_et.setText(name);
                } else if (whichSelect == 1) {
                    courseId = id;
                    add_question_course_et.setTextColor(getResources().getColor(R.color.color_bg_01));
                    add_question_course_et.setText(name);
                }
            }
        };
        popup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces the subject lists only when the request succeeds and the server's result is true;
     * otherwise the lists are left as they were.
     */
    private void initCouseByGrade(String id) {
        AjaxParams pa = new AjaxParams();
        pa.put("grade_id", id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    getSubCourseBean = new Gson().fromJson(result, GetSubCourseBean.class);
                    if (getSubCourseBean.getResult()) {
                        subjectIdList.clear();
                        subjectList.clear();
                        List<Subject> s = getSubCourseBean.getData().getSubject();
                        for (int i = 0; i < s.size(); i++) {
                            // Both lists receive subject_name, so the "id" the popup hands back
                            // for a subject is its name.
                            subjectIdList.add(s.get(i).getSubject_name());
                            subjectList.add(s.get(i).getSubject_name());

                        }
                    }
                }
            }
        }, GET_SUBJECT_NAME_URL, pa, 1);
    }

    @Override
    protected void setViews() {
        showTitle(R.string.add_quest);
    }

    @Override
    protected void initData() {
        // Posts to the question URL with no parameters and reads the grade names and ids from
        // data.grade in the response.
        AjaxParams params = new AjaxParams();
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    addQuestionBean = new Gson().fromJson(result, AddQuestionBean.class);
                    if (addQuestionBean.getResult()) {
                        gradeList.clear();
                        gradeIdList.clear();
                        List<Grade> grades = addQuestionBean.getData().getGrade();
                        for (int i = 0; i < grades.size(); i++) {
                            gradeList.add(grades.get(i).getName());
                            gradeIdList.add(grades.get(i).getGrade_id());
                        }
                    }
                }
            }
        }, ADD_QUESTION_URL, params, 1);
    }

    @Override
    protected void findMyViews() {
        // The lists are created here so the request callbacks and click handlers always have list
        // objects to clear, fill or check.
        gradeList = new ArrayList<>();
        gradeIdList = new ArrayList<>();
        subjectIdList = new ArrayList<>();
        subjectList = new ArrayList<>();
        initWidget();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_take_photo:
                photoPopupwindow.dismiss();
                // The picker may add only the remaining room. For example, with 3 images already
                // chosen it allows maxImgCount minus 3 more.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(context, ImageGridActivity.class);
                // Only the take-photo path sets EXTRAS_TAKE_PICKERS, so the picker opens the
                // camera straight away; the pick path opens the gallery grid.
                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            case R.id.btn_pick_photo:
                photoPopupwindow.dismiss();
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent1 = new Intent(context, ImageGridActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_add_question;
    }

    @Override
    public void onItemClick(View view, int position) {
        // IMAGE_ITEM_ADD (-1) is the position the adapter reports for the "add" tile; any other
        // position is a selected image.
        switch (position) {
            case IMAGE_ITEM_ADD:
                //检查权限后打开选择
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // On API 23 and above, both CAMERA and WRITE_EXTERNAL_STORAGE must be granted
                    // before the photo popup opens. Otherwise they are requested under code 200,
                    // which onRequestPermissionsResult handles.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
                        selectPhonto();
                    else
                        requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
                }else{
                    selectPhonto();
                }
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Sends the adapter's current images and the tapped position to the preview. Its
                // result comes back under REQUEST_CODE_PREVIEW with the list that remains.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);

                break;
        }
    }

    private void selectPhonto() {
        if (photoPopupwindow == null)
            photoPopupwindow = new SelectPhotoPopupwindow(context, this);
        photoPopupwindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // Only the first grant result, which belongs to CAMERA, decides whether the photo
                // popup opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPhonto();
                } else {
                    Toast.makeText(context, "该功能需要相机和读写文件权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the list most recently returned by the picker or the preview.
     */
    ArrayList<ImageItem> images = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection result is appended to the existing images. A preview result carries the full
        // remaining list, so it replaces selImageList.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }
}
