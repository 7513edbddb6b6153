/*
 * Edits the signed-in user's profile: it loads the current profile, lets the user change name,
 * user name, age, introduction text, avatar and, for teachers and students, a grade and subject,
 * then posts the result. The framework hooks findMyViews, bindEvent and initData run first;
 * initData fills the form and the grade lists. Picking a grade fetches that grade's subjects into
 * the lists that the subject picker reads. An avatar is taken by camera or gallery, then passed to
 * the system crop screen, which writes to cropUri. On submit, a non-null cropUri triggers an image
 * upload whose returned URL goes into the profile update request; otherwise the update goes out
 * with an empty image.
 */
package com.cyberia.yandu.yanduclient;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.GetSubCourseBean;
import com.cyberia.yandu.yanduclient.bean.Grade;
import com.cyberia.yandu.yanduclient.bean.LoginBean;
import com.cyberia.yandu.yanduclient.bean.Subject;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.constant.ConstantPools.LoginUserType;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.customviews.CustomDialog;
import com.cyberia.yandu.yanduclient.utils.BitmapUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.Tools;
import com.cyberia.yandu.yanduclient.views.IndentitySelectPopup;
import com.cyberia.yandu.yanduclient.views.SelectPhotoPopupwindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息页面
 */
public class ModifyPersonalInfoActivity extends BaseToolBarAct implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult: 0 for a gallery pick, 1 for a camera shot and 2
     * for the crop; onActivityResult switches on them.
     */
    public static final int SELECT_PICTURE = 0;
    private static final String UPLOAD_IMAGE_URL = "https://api.school.example/customer/image_up";
    private static final String UPLOAD_INFO_URL = "https://api.school.example/customer/update";
    private static final String GET_SUBJECT_NAME_URL = "https://api.school.example/customer/get_subject_name";
    public static final String USET_INFO_URL = "https://api.school.example/customer/customerinfo";
    public static final int PHOTO_GRAPH = 1; // 拍照
    public static final int SAVE_PHOTO = 2; // 保存剪切
    /**
     * Absolute path of the camera output file, set by takepictures each time a photo is taken; it
     * is static, so the value outlives this activity.
     */
    public static String filePath = "";
    private RelativeLayout modify_userImage_rl, modify_realName_rl, modify_myAge_rl, modify_introduce_rl, modify_userName_rl, modify_mytel_rl, modify_myStuName_rl, modify_myStuAge_rl, modify_mygrade_rl, modify_mycourse_rl;
    private Button modify_info_commit_btn;
    private CircleImageView info_modify_userimage_cir;
    private EditText info_modify_realname_tv, info_modify_age_tv, info_modify_introduce_tv, info_modify_userName_tv;
    private TextView modify_mytel_tv, modify_myStuName_tv, modify_myStuAge_tv, modify_mygrade_tv, modify_mycourse_tv;
    private CustomDialog.Builder cBuilder;
    /**
     * The Handler message code that updateContent sends; the handler maps codes 1 to 4 to the four
     * editable fields.
     */
    private int messageWhat = 0;
    /**
     * Text last confirmed in the updateContent dialog; the handler copies it into the field chosen
     * by messageWhat.
     */
    private String updateCon;
    /**
     * Source image for cropping: the camera's output URI from takepictures or the content URI
     * returned by a gallery pick.
     */
    private Uri imageUri;
    /**
     * Output file of the crop. When it is non-null at submit time, modify uploads this file before
     * the profile update. It is set when a crop starts and cleared when a crop is cancelled.
     */
    private Uri cropUri;
    private View parentView;
    private List<Grade> grades;
    /**
     * gradeList and gradeIdList are parallel lists filled together in initData, so index i of each
     * describes the same grade; subjectList and subjectIdList are filled together in the same way.
     */
    private List<String> gradeList;
    private List<String> gradeIdList;
    private List<String> subjectIdList;
    private List<String> subjectList;
    private GetSubCourseBean getSubCourseBean;
    private SelectPhotoPopupwindow photoPopupwindow;
    /**
     * Progress dialog, created lazily on the first showDialog and reused after that.
     */
    private ProgressDialog dialog;
    /**
     * Tells the shared selection popup which picker is open: 0 for grade, 1 for subject.
     */
    private int whichSelect = 0;
    /**
     * An empty string means nothing is chosen. uploadInfo then leaves out grade_id or
     * subject_name, so the server keeps its stored value.
     */
    private String gradeId = "", courseId = "";
    // 修改信息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0, the initial value of messageWhat, matches no case, so such a message changes
            // no field.
            switch (msg.what) {
                case 1:
                    info_modify_realname_tv.setText(updateCon);
                    break;
                case 2:
                    info_modify_age_tv.setText(updateCon);
                    break;
                case 3:
                    info_modify_introduce_tv.setText(updateCon);
                    break;
                case 4:
                    info_modify_userName_tv.setText(updateCon);
                    break;
            }
        }
    };
    /**
     * The last grade or subject popup. showPopup replaces it on every open, so the onSelelcted
     * callback always reads the current whichSelect.
     */
    private IndentitySelectPopup popup;

    /**
     * The lists and the dialog builder are created here, before any click or network callback can
     * reach them. initLayoutByRole needs the grade and course views, so it runs after they are
     * found.
     */
    @Override
    protected void findMyViews() {
        grades = new ArrayList<>();
        gradeList = new ArrayList<>();
        gradeIdList = new ArrayList<>();
        subjectIdList = new ArrayList<>();
        subjectList = new ArrayList<>();
        cBuilder = new CustomDialog.Builder(this);
        parentView = findViewById(R.id.parentView);
        modify_userImage_rl = (RelativeLayout) findViewById(R.id.modify_userImage_rl);
        modify_realName_rl = (RelativeLayout) findViewById(R.id.modify_realName_rl);
        modify_myAge_rl = (RelativeLayout) findViewById(R.id.modify_myAge_rl);
        modify_introduce_rl = (RelativeLayout) findViewById(R.id.modify_introduce_rl);
        modify_userName_rl = (RelativeLayout) findViewById(R.id.modify_userName_rl);
        modify_mytel_rl = (RelativeLayout) findViewById(R.id.modify_mytel_rl);
        modify_myStuName_rl = (RelativeLayout) findViewById(R.id.modify_myStuName_rl);
        modify_myStuAge_rl = (RelativeLayout) findViewById(R.id.modify_myStuAge_rl);
        modify_mygrade_rl = (RelativeLayout) findViewById(R.id.modify_mygrade_rl);
        modify_mycourse_rl = (RelativeLayout) findViewById(R.id.modify_mycourse_rl);

        info_modify_userimage_cir = (CircleImageView) findViewById(R.id.info_modify_userimage_cir);
        info_modify_realname_tv = (EditText) findViewById(R.id.info_modify_realname_tv);
        info_modify_age_tv = (EditText) findViewById(R.id.info_modify_age_tv);
        info_modify_introduce_tv = (EditText) findViewById(R.id.info_modify_introduce_tv);
        info_modify_userName_tv = (EditText) findViewById(R.id.info_modify_userName_tv);
        modify_mytel_tv = (TextView) findViewById(R.id.modify_mytel_tv);
        modify_myStuName_tv = (TextView) findViewById(R.id.modify_myStuName_tv);
        modify_myStuAge_tv = (TextView) findViewById(R.id.modify_myStuAge_tv);
        modify_mygrade_tv = (TextView) findViewById(R.id.modify_mygrade_tv);
        modify_mycourse_tv = (TextView) findViewById(R.id.modify_mycourse_tv);
        initLayoutByRole();

        modify_info_commit_btn = (Button) findViewById(R.id.modify_info_commit_btn);
    }

    /**
     * 根据角色显示相应的布局
     */
    private void initLayoutByRole() {
        // Student name and age rows are hidden for all three roles. Teachers and students see
        // grade and course rows with role-specific prompt strings. For any other role the layout's
        // default visibility stays.
        if (UserData.role.equals(LoginUserType.PARENT)) {
            modify_myStuName_rl.setVisibility(View.GONE);
            modify_myStuAge_rl.setVisibility(View.GONE);
            modify_mygrade_rl.setVisibility(View.GONE);
            modify_mycourse_rl.setVisibility(View.GONE);
        } else if (UserData.role.equals(LoginUserType.TEACHER)) {
            modify_myStuName_rl.setVisibility(View.GONE);
            modify_myStuAge_rl.setVisibility(View.GONE);
            modify_mygrade_rl.setVisibility(View.VISIBLE);
            modify_mycourse_rl.setVisibility(View.VISIBLE);
            modify_mygrade_tv.setText(R.string.input_gradle);
            modify_mycourse_tv.setText(R.string.input_course);
        } else if (UserData.role.equals(LoginUserType.STUDENT)) {
            modify_myStuName_rl.setVisibility(View.GONE);
            modify_myStuAge_rl.setVisibility(View.GONE);
            modify_mygrade_rl.setVisibility(View.VISIBLE);
            modify_mycourse_rl.setVisibility(View.VISIBLE);
            modify_mygrade_tv.setText(R.string.input_gradle1);
            modify_mycourse_tv.setText(R.string.input_course1);
        }
    }

    /**
     * Shared by both upload steps of modify; every request path ends in hideDialog.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("请稍候...");
        }
        dialog.show();
    }

    /**
     * Safe to call when the dialog was never created or is already closed.
     */
    private void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Clicks on the editable fields only open the keyboard; the text changes directly in the
     * EditTexts.
     */
    @Override
    protected void bindEvent() {
        modify_userImage_rl.setOnClickListener(this);
        info_modify_realname_tv.setOnClickListener(this);
        info_modify_age_tv.setOnClickListener(this);
        info_modify_introduce_tv.setOnClickListener(this);
        modify_info_commit_btn.setOnClickListener(this);
        modify_mygrade_rl.setOnClickListener(this);
        modify_mycourse_rl.setOnClickListener(this);
        info_modify_userName_tv.setOnClickListener(this);
    }

    /**
     * Handles clicks from the form and, through selectPhonto, from the photo popup, which receives
     * this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_userImage_rl:// 修改个人头像
                // From API 23 both CAMERA and WRITE_EXTERNAL_STORAGE must be granted at runtime
                // before the photo popup opens; below 23 they are granted at install time.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        selectPhonto();
                    } else {
                        // Request code 200 is matched in onRequestPermissionsResult, which opens
                        // the popup once access is granted.
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    }
                } else {
                    selectPhonto();
                }
                break;
            case R.id.info_modify_realname_tv:
                Tools.showInputMethod(info_modify_realname_tv);
                break;
            case R.id.info_modify_userName_tv:
                Tools.showInputMethod(info_modify_userName_tv);
                break;
            case R.id.info_modify_age_tv:
                Tools.showInputMethod(info_modify_age_tv);
                break;
            case R.id.modify_mygrade_rl:
                hideInputMethod();
                // Grade lists are empty until the profile response from initData has been parsed,
                // for example if the user taps before it arrives.
                if (gradeList.size() == 0 || gradeIdList.size() == 0) {
                    Toast.makeText(context, "暂无可选择的年级", Toast.LENGTH_SHORT).show();
                    return;
                }
                whichSelect = 0;
                showPopup(gradeIdList, gradeList);
                break;
            case R.id.modify_mycourse_rl:
                hideInputMethod();
                // Subjects depend on the grade. gradeId is set either from the saved profile in
                // initData or by a pick in showPopup.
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
                break;
            case R.id.info_modify_introduce_tv:
                Tools.showInputMethod(info_modify_introduce_tv);
                break;
            case R.id.modify_info_commit_btn:
                // 提交修改
                modify();
                break;
            // The popup is closed first, so it is not left on screen behind the camera or gallery
            // activity.
            case R.id.btn_take_photo:// 拍照
                photoPopupwindow.dismiss();
                takepictures();
                break;
            case R.id.btn_pick_photo:// 从相册选择图片
                photoPopupwindow.dismiss();
                cardSelect();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh IndentitySelectPopup for the given parallel id and name lists and shows it at
     * the bottom of the screen. The chosen pair is handled according to whichSelect.
     */
    private void showPopup(List<String> idList, List<String> nameList) {
        if (idList.size() == 0 || nameList.size() == 0) {
            return;
        }
        // Dropping the old reference is enough here: the new popup is assigned right after.
        if (popup != null)
            popup = null;
        popup = new IndentitySelectPopup(context, idList, nameList) {
            @Override
            public void onSelelcted(String id, String name) {
                // A new grade makes the previous subject invalid. courseId is cleared and the
                // prompt text comes back, while that grade's subjects load in the background.
                // Until the response arrives, the subject lists still hold the earlier grade's
                // entries.
                if (whichSelect == 0) {
                    initCouseByGrade(id);
                    gradeId = id;
                    modify_mygrade_tv.setText(name);
                    courseId = "";
                    // Picks the same role-specific prompt that initLayoutByRole sets; any
                    // non-teacher role gets the student prompt.
                    modify_mycourse_tv.setText(UserData.role.equals(LoginUserType.TEACHER) ? R.string.input_course : R.string.input_course1);
                } else if (whichSelect == 1) {
                    courseId = id;
                    modify_mycourse_tv.setText(name);
                }
            }
        };
        popup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 根据年级加载科目
     *
     * @param id
     */
    private void initCouseByGrade(String id) {
        // Posts grade_id to the subject-name endpoint. Only result code 1 is parsed. The subject
        // lists are replaced only when the response body has result true, so a failure keeps the
        // old entries.
        AjaxParams params = new AjaxParams();
        params.put("grade_id", id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    getSubCourseBean = new Gson().fromJson(result, GetSubCourseBean.class);
                    if (getSubCourseBean.getResult()) {
                        subjectIdList.clear();
                        subjectList.clear();
                        List<Subject> subjects = getSubCourseBean.getData().getSubject();
                        for (int i = 0; i < subjects.size(); i++) {
                            // Both lists get the subject name. The value chosen in the popup is
                            // therefore a name, and uploadInfo sends it as subject_name.
                            subjectIdList.add(subjects.get(i).getSubject_name());
                            subjectList.add(subjects.get(i).getSubject_name());
                        }
                    }
                }
            }
        }, GET_SUBJECT_NAME_URL, params, 1);
    }

    /**
     * Hides the soft keyboard before a picker opens. This only happens when the window's input
     * mode is not already the hidden state and some view holds focus, since the call needs that
     * view's window token.
     */
    private void hideInputMethod() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Moves the avatar through its steps. A pick or camera result starts a 1080x1080 crop under
     * request code SAVE_PHOTO. The crop result loads the cropped file into the avatar preview. The
     * file is uploaded later, at submit time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PICTURE:// 从相册中选取图片
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        imageUri = data.getData();
                        // The gallery returns a content URI in data; it becomes the crop source.
                        startImageAction(imageUri, 1080, 1080, SAVE_PHOTO,
                                true);
                    }
                    break;
                case PHOTO_GRAPH:// 拍一张照片
                    // The camera returns no URI here, so the crop reads imageUri, the output URI
                    // that takepictures passed to it.
                    startImageAction(imageUri, 1080, 1080, SAVE_PHOTO,
                            true);
                    break;
                case SAVE_PHOTO:
                    // The crop writes its output to cropUri, set in startImageAction, so that file
                    // is decoded for the preview.
                    if (cropUri != null) {
                        Bitmap bm = BitmapUtil.decodeUriAsBitmap(context, cropUri);
                        info_modify_userimage_cir.setImageBitmap(bm);
                    }
                    break;
            }
        } else if (requestCode == SAVE_PHOTO) {
            // the crop was cancelled: its file holds no new avatar
            cropUri = null;
        }
    }

    /**
     * 裁减图片的启动器
     *
     * @param cropUri 需要裁减图片的Uri
     * @param outputX 裁减后的X尺寸
     * @param outputY 裁减后Y的尺寸
     */
    private void startImageAction(Uri cropUri, int outputX, int outputY,
                                  int requestCode, boolean isCrop) {
        // 1. 确定图片文件夹路径
        // 2. 准备图片文件夹
        File dir = new File("/sdcard/Yandu/avatar/");
        // The crop output always goes to tempHeader.jpg in this folder, overwriting the previous
        // crop. mkdirs creates missing parent folders too.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 3. 准备图片文件
        File file = new File(dir, "tempHeader.jpg");
        // 4.确定图片uri
        this.cropUri = Uri.fromFile(file);

        Intent intent = null;
        // Every caller here passes isCrop true, so the system crop action is used.
        if (isCrop) {
            intent = new Intent("com.android.camera.action.CROP");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        }
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The cropUri parameter, the source image, hides the field of the same name. Here it is
        // the input image; the field, just reassigned to the output file, is used for EXTRA_OUTPUT
        // below.
        intent.setDataAndType(cropUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // Aspect 1:1 with an outputX by outputY size keeps the avatar square; the crop result is
        // written to the file rather than returned as a bitmap.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从图库选择图片
     */
    private void cardSelect() {
        // The picked image's URI comes back in onActivityResult under SELECT_PICTURE.
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setType("image/*");
        startActivityForResult(it, SELECT_PICTURE);
    }

    /**
     * 拍照选择图片
     */
    private void takepictures() {
        // The camera output file needs shared storage, so without mounted storage only a toast is
        // shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = "/sdcard/Yandu/avatar/";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dir, "headImage.jpg");
            // Each shot overwrites headImage.jpg in the avatar folder.
            filePath = file.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(context, "com.cyberia.yandu.yanduclient.fileprovider", file);
                grantUriPermission("com.cyberia.yandu.yanduclient", imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, PHOTO_GRAPH);
        } else {
            Toast.makeText(context, "未插入SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The popup is created once and reused on later taps. Its take and pick buttons come back to
     * onClick.
     */
    private void selectPhonto() {
        if (photoPopupwindow == null) {
            photoPopupwindow = new SelectPhotoPopupwindow(context, this);
        }
        photoPopupwindow.showAtLocation(parentView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void setViews() {
        showTitle(R.string.personal_info_title_str);
    }

    /**
     * Fetches the profile for UserData.id and fills the form. The JSON is read by hand so the
     * data.customer, data.student and data.grade parts can be taken separately. A result of false
     * shows the server message. JSONException is only logged, so missing keys leave the form
     * partly filled.
     */
    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            // Only the data.customer object is mapped into LoginBean.MyData.
                            LoginBean.MyData myData = new Gson().fromJson(js.getJSONObject("data").getJSONObject("customer").toString(), LoginBean.MyData.class);
                            Glide.with(context).load(myData.image).into(info_modify_userimage_cir);
                            info_modify_realname_tv.setText(myData.true_name);
                            info_modify_userName_tv.setText(myData.user_name);
                            info_modify_age_tv.setText(myData.age);
                            info_modify_introduce_tv.setText(myData.job_title);
                            modify_mytel_tv.setText(myData.telephone);
                            if (UserData.role.equals(LoginUserType.PARENT)) {
                                modify_myStuName_tv.setText(js.getJSONObject("data").getJSONObject("student").getString("true_name"));
                                modify_myStuAge_tv.setText(js.getJSONObject("data").getJSONObject("student").getString("age"));
                            } else if (UserData.role.equals(LoginUserType.TEACHER)) {
                                grades.clear();
                                // Teacher and student branches are identical. Each rebuilds the
                                // grade lists from data.grade in server order.
                                JSONArray array = js.getJSONObject("data").getJSONArray("grade");
                                for (int i = 0; i < array.length(); i++) {
                                    grades.add(new Gson().fromJson(array.getJSONObject(i).toString(), Grade.class));
                                }
                                String gid = myData.grade_id;
                                gradeList.clear();
                                gradeIdList.clear();
                                for (int i = 0; i < grades.size(); i++) {
                                    // When the saved grade_id is in the list, it becomes the
                                    // current gradeId and its subjects load, so the subject picker
                                    // works without a new grade pick. If no grade matches, gradeId
                                    // stays as it was.
                                    if (grades.get(i).getGrade_id().equals(gid)) {
                                        gradeId = gid;
                                        initCouseByGrade(gradeId);
                                        modify_mygrade_tv.setText(grades.get(i).getGrade_name());
                                    }
                                    gradeList.add(grades.get(i).getGrade_name());
                                    gradeIdList.add(grades.get(i).getGrade_id());
                                }
                                // Only the label is filled; courseId stays empty. A saved subject
                                // is therefore not sent back unless the user picks a subject
                                // again.
                                modify_mycourse_tv.setText(myData.subject_name);
                            } else if (UserData.role.equals(LoginUserType.STUDENT)) {
                                grades.clear();
                                JSONArray array = js.getJSONObject("data").getJSONArray("grade");
                                for (int i = 0; i < array.length(); i++) {
                                    grades.add(new Gson().fromJson(array.getJSONObject(i).toString(), Grade.class));
                                }
                                String gid = myData.grade_id;
                                gradeList.clear();
                                gradeIdList.clear();
                                for (int i = 0; i < grades.size(); i++) {
                                    if (grades.get(i).getGrade_id().equals(gid)) {
                                        gradeId = gid;
                                        initCouseByGrade(gradeId);
                                        modify_mygrade_tv.setText(grades.get(i).getGrade_name());
                                    }
                                    gradeList.add(grades.get(i).getGrade_name());
                                    gradeIdList.add(grades.get(i).getGrade_id());
                                }
                                modify_mycourse_tv.setText(myData.subject_name);
                            }
                        } else {
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, USET_INFO_URL, params, 1);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_modify_personal_info;
    }

    /**
     * Shows an input dialog with the given message. With isInt true, input longer than two
     * characters is refused with a toast, so 25 passes and 100 does not. Non-empty input is stored
     * and posted to mHandler under messageWhat.
     */
    private String updateContent(String message, final boolean isInt) {
        cBuilder.setMessage(message);
        cBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = cBuilder.getContent();
                if (isInt) {
                    // The length check runs before the empty check. With isInt true an empty entry
                    // passes it, then the empty check keeps the dialog open.
                    if (content.length() > 2) {
                        Toast.makeText(context, "输入格式不合法", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    updateCon = content;
                    mHandler.sendEmptyMessage(messageWhat);
                    dialog.dismiss();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create(isInt).show();
        // The dialog does not block. This returns updateCon as it is when the dialog appears,
        // before any button is pressed.
        return updateCon;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // Only the first grant result, for CAMERA, is examined before the photo popup
                // opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPhonto();
                } else {
                    Toast.makeText(context, "该功能需要相机和读写文件权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * update info
     */
    private void modify() {
        // Real name and user name must be non-empty after trimming; other fields may be empty.
        String realName = info_modify_realname_tv.getText().toString().trim();
        String userName = info_modify_userName_tv.getText().toString().trim();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(userName)) {
            Toast.makeText(context, "姓名或用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        // Without a cropped avatar, the profile update goes out directly with an empty image
        // value. Otherwise the image is uploaded first and the update is chained from its
        // response.
        if (cropUri == null) {
            uploadInfo("");
        } else {
            File file = new File(cropUri.getPath());
            AjaxParams params = new AjaxParams();
            params.put("customer_id", UserData.id);
            try {
                // A missing crop file means no image part is attached, yet the upload request is
                // still sent.
                if (file.exists())
                    params.put("image", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode, int resultCode) {
                    if (resultCode == 1) {
                        try {
                            JSONObject js = new JSONObject(result);
                            if (js.getBoolean("result")) {
                                // The server-side image URL from the upload becomes the image
                                // field of the profile update. Every failure branch closes the
                                // progress dialog, because uploadInfo will not run.
                                String url = js.getJSONObject("data").getString("image");
                                uploadInfo(url);
                            } else {
                                hideDialog();
                                Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideDialog();
                        }
                    } else {
                        hideDialog();
                    }
                }
            }, UPLOAD_IMAGE_URL, params, 1);
        }
    }

    /**
     * Sends the form's trimmed text fields with the given image URL. The progress dialog closes
     * whatever the outcome. On result code 1 the server message is shown and the activity
     * finishes, even when result is false.
     */
    private void uploadInfo(String url) {
        AjaxParams params = new AjaxParams();
        params.put("image", url);
        params.put("customer_id", UserData.id);
        params.put("true_name", info_modify_realname_tv.getText().toString().trim());
        params.put("job_title", info_modify_introduce_tv.getText().toString().trim());
        params.put("user_name", info_modify_userName_tv.getText().toString().trim());
        params.put("age", info_modify_age_tv.getText().toString().trim());
        // Parents never send grade or subject. For other roles each is sent only when set.
        if (!TextUtils.isEmpty(gradeId) && !UserData.role.equals(LoginUserType.PARENT)) {
            params.put("grade_id", gradeId);
        }
        if (!TextUtils.isEmpty(courseId) && !UserData.role.equals(LoginUserType.PARENT)) {
            params.put("subject_name", courseId);
        }
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Runs before the result check, so a failed request also leaves the dialog closed
                // and the form open for another try.
                hideDialog();
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, UPLOAD_INFO_URL, params, 1);
    }
}
