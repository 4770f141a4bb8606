/*
 * Lets the user compose a community post from text, a grid of pictures or one video, and a chosen
 * community, then returns it to the caller as a JSON string rather than sending it. setView wires
 * the views and fills them from a post being edited or from saved defaults. A bottom popup offers
 * camera or gallery capture, each gated by an explanation dialog, a runtime permission request and
 * then a settings prompt. Media comes back through onActivityResult, where pictures are compressed
 * into the cache directory and videos get a thumbnail before joining the list drawn by
 * ImageAdapter. onEventBus applies deletions, community choices and location updates to that same
 * list and set of fields.
 */
package com.company.community.ui.publiccreatepage;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.ImageBean;
import com.company.community.bean.dynamic.DynamicStateBean;
import com.company.community.bean.event.ImageDeleteEventBus;
import com.company.community.bean.event.community.CallCommunityStatePublicDynamicStateEventBus;
import com.company.community.bean.event.location.LocationDynamicStateCommunityEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.dynamicstate.IDynamicStateView;
import com.company.community.ui.adapter.ImageAdapter;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.HttpValueUtils;
import com.company.community.utils.ImageUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.videoutils.VideoUtils;
import com.company.community.view.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.wgd.gdcp.gdcplibrary.GDCompressC;
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener;
import com.wgd.gdcp.gdcplibrary.GDCompressImageS;
import com.wgd.gdcp.gdcplibrary.GDCompressImageSListener;
import com.wgd.gdcp.gdcplibrary.GDConfig;
import com.wgd.gdcp.gdcplibrary.GDImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDynamicStateView, so presenter callbacks reach this activity through error and
 * success.
 */
public class PublicDynamicStateActivity extends BaseActivity implements IDynamicStateView {
    TextView tv_cancel, tv_next;
    EditText edt_title, edt_content;
    ImageAdapter adapter;
    /**
     * The same instance is handed to ImageAdapter, so every change must be followed by
     * notifyDataSetChanged. By convention a video sits at index 0, pictures follow, and the tile
     * made by ImageBean(true) sits last while more media may be added.
     */
    List<ImageBean> list = new ArrayList<>();
    RecyclerView rcv;
    LinearLayout ll_progress_bar, ll_school;
    ProgressBar progress_bar;
    TextView tv_progress;
    /**
     * These location fields come from SPUtil defaults on create, or from a selected PoiItem in
     * onEventBus. All are sent as strings in the result JSON. latitude and longitude are never set
     * in setView, so they stay null until an event fills them.
     */
    String address;
    String areaCode;
    String areaName;
    String cityCode;
    String cityName;
    String provinceCode;
    String provinceName;
    String communityCode;
    String communityName;
    String latitude;
    String longitude;
    RelativeLayout rl_bg;
    TextView tv_school;
    /**
     * A non-empty value means a video is in the grid. The picture options refuse to open while it
     * is set, and deleting the video bean clears it.
     */
    String videoPath = "";
    /**
     * File path of the saved video thumbnail, used as the display path of the video bean.
     */
    String shortPath = "";
    /**
     * Read from the "isEdit" extra. When true, rowsBean holds the post being edited and its id
     * goes into the result.
     */
    private boolean isEdit = false;
    private DynamicStateBean.RowsDTO rowsBean;
    int REQUEST_IMAGE_OPEN = 10000;
    private PopupWindow popupWindowPhoto;
    /**
     * One dialog instance is reused for both the explanation stage and the settings stage of the
     * permission flow.
     */
    MessageDialog messageDialog = new MessageDialog();
    /**
     * Set by takePhoto before the camera opens. The REQUEST_TAKE_PHOTO branch reads photoPath, and
     * it is reset to null once compression succeeds or fails.
     */
    Uri photoURI;
    String photoPath;
    /**
     * onActivityResult dispatches on these four codes and acts only on RESULT_OK, so cancelled
     * pickers leave the grid unchanged.
     */
    int REQUEST_TAKE_PHOTO = 80001;
    int REQUEST_TAKE_VIDEO = 80000;
    int CHOOSE_VIDEO_CODE = 80008; // 相册选择
    int CHOOSE_IMAGE_CODE = 80009; // 相册选择
    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_dynamic_state;
    }

    @Override
    protected void setView() {
        // Read first because the fill branch below and the id in the result JSON both depend on
        // it.
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        tv_next = findViewById(R.id.tv_next);
        // Checks run in order: content, then a non-empty list, then a community. The first failure
        // shows a toast and stops. On success the JSON goes back under extra "data" with result
        // code 40001 and the activity finishes, with no network call here.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_title.getText().toString().trim();
                String content = edt_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入动态内容");
                    return;
                }
                if (list.size()==0){
                    ToastUtils.showShortToast("请上传图片/视频");
                    return;
                }
                if (TextUtils.isEmpty(communityName)||TextUtils.isEmpty(communityCode)){
                    ToastUtils.showShortToast("请选择社区");
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // The payload carries the post id only for edits, alongside the isEdit flag
                    // itself.
                    if (isEdit){
                        jsonObject.put("id",rowsBean.getId());
                    }
                    jsonObject.put("isEdit",isEdit);
                    jsonObject.put("address",address);
                    jsonObject.put("areaCode",areaCode);
                    jsonObject.put("areaName",areaName);
                    jsonObject.put("cityCode",cityCode);
                    jsonObject.put("cityName",cityName);
                    jsonObject.put("provinceCode",provinceCode);
                    jsonObject.put("provinceName",provinceName);
                    jsonObject.put("content",content);
                    jsonObject.put("latitude",latitude);
                    jsonObject.put("longitude",longitude);
                    // Always an empty array. The media entries go under "data" instead.
                    jsonObject.put("sysAttachList", new JSONArray());
                    jsonObject.put("communityName",communityName);
                    jsonObject.put("communityCode",communityCode);
                    jsonObject.put("updateIp",HttpValueUtils.getHttpIP(PublicDynamicStateActivity.this));
                    JSONArray array = new JSONArray();
                    // Each grid entry becomes one object. For example, a grid of [video, tile]
                    // gives a single entry with url taken from playPath, type "video" and isVideo
                    // true; pictures use path instead. Entries whose path and playPath are both
                    // empty are skipped.
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(list.get(i).getPath())&&TextUtils.isEmpty(list.get(i).getPlayPath())){
                            continue;
                        }
                        JSONObject jo = new JSONObject();
                        if (list.get(i).isVideo()) {
                            jo.put("url", list.get(i).getPlayPath());
                            jo.put("type", "video");
                            jo.put("isVideo", true);
                        } else {
                            jo.put("url", list.get(i).getPath());
                            jo.put("type", "image");
                            jo.put("isVideo", false);
                        }
                        array.put(jo);
                    }
                    jsonObject.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("data",jsonObject.toString());
                setResult(40001,intent);
                finish();
            }
        });
        edt_title = findViewById(R.id.edt_title);
        edt_content = findViewById(R.id.edt_content);
        ll_progress_bar = findViewById(R.id.ll_progress_bar);
        progress_bar = findViewById(R.id.progress_bar);
        tv_progress = findViewById(R.id.tv_progress);
        rcv = findViewById(R.id.rcv);
        // Three columns per row.
        rcv.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives the list itself rather than a copy made here, which is why later
        // code mutates list and then only notifies.
        adapter = new ImageAdapter(PublicDynamicStateActivity.this, list);
        rcv.setAdapter(adapter);
        ll_school = findViewById(R.id.ll_school);
        // startActivity asks for no result, so the choice must arrive another way. onEventBus
        // applies a CallCommunityStatePublicDynamicStateEventBus to these same fields.
        ll_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PublicDynamicStateActivity.this, CommunitySearchActivity.class).putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_DYNAMICSTATE));
            }
        });
        rl_bg = findViewById(R.id.rl_bg);
        // rl_bg is a dimming overlay at 70% opacity. It is made visible while the photo popup is
        // open and hidden when the popup is dismissed.
        rl_bg.setAlpha(0.7f);
        tv_school = findViewById(R.id.tv_school);
        // Editing fills the text, community and grid from the existing post in the "data" extra.
        // Creating prefills location and community from saved preferences. Either way the grid
        // ends with the add tile while it holds fewer than 9 entries.
        if (isEdit) {
            rowsBean = (DynamicStateBean.RowsDTO) getIntent().getSerializableExtra("data");
            edt_content.setText(rowsBean.getContent());
            communityName = rowsBean.getCommunityName();
            communityCode = rowsBean.getCommunityCode();
            // Each attachment url becomes a bean's path. Video attachments also get it as playPath
            // and as videoPath, so with several videos videoPath ends up holding the last one.
            for (DynamicStateBean.RowsDTO.SysAttachListDTO attach : rowsBean.getSysAttachList()) {
                ImageBean imageBean = new ImageBean(false, attach.getUrl());
                if (TextUtils.equals(attach.getType(), "video")) {
                    videoPath = attach.getUrl();
                    imageBean.setVideo(true);
                    imageBean.setPlayPath(videoPath);
                }
                list.add(imageBean);
            }
            if (list.size() < 9) {
                list.add(new ImageBean(true));
            }
            adapter.notifyDataSetChanged();
        } else {
            // Each value falls back to "" when nothing is saved.
            address = SPUtil.getString(this, "address", "");
            cityCode = SPUtil.getString(this, "cityCode", "");
            cityName = SPUtil.getString(this, "cityName", "");
            provinceName = SPUtil.getString(this, "provinceName", "");
            provinceCode = SPUtil.getString(this, "provinceCode", "");
            areaCode = SPUtil.getString(this, "areaCode", "");
            areaName = SPUtil.getString(this, "areaName", "");
            communityName = SPUtil.getString(this, "communityName", "");
            communityCode = SPUtil.getString(this, "communityCode", "");
            list.add(new ImageBean(true));
            adapter.notifyDataSetChanged();
        }
        // The label is overwritten only when a name is known, so the layout's default text stays
        // otherwise.
        if (!TextUtils.isEmpty(communityName)){
            tv_school.setText(communityName);
        }
        // The popup is built once here and reused by every later showPopuPhoto call.
        initPopupPhoto();
    }

    /**
     * Each of the four options first enforces the rule that pictures and video don't mix, then
     * checks permissions, then dismisses the sheet. A refusal on the mixing rule returns before
     * dismiss, so the sheet stays open.
     */
    private void initPopupPhoto() {
        View view = View.inflate(this, R.layout.popu_photo_dy, null);
        popupWindowPhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowPhoto.setTouchable(true);
        // Taps outside don't close the sheet. Only the options and the close button do, and every
        // dismissal hides the overlay through the listener set below.
        popupWindowPhoto.setOutsideTouchable(false);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //弹出/隐藏 添加动画
        popupWindowPhoto.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_popu = view.findViewById(R.id.rl_popu);
        //相机拍摄图片
        TextView tv_way1 = view.findViewById(R.id.tv_way1);
        tv_way1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pictures are refused while a video is present.
                if (!TextUtils.isEmpty(videoPath)){
                    ToastUtils.showShortToast("请先删除视频，再上传图片");
                    return;
                }
                // Camera options need CAMERA plus both storage permissions. Without them the
                // type-0 explanation dialog opens, with isVideo false, so a later grant leads to
                // takePhoto.
                if (XXPermissions.isGranted(PublicDynamicStateActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    takePhoto();
                } else {
                    initDalog(0, false, false);
                }
                popupWindowPhoto.dismiss();
            }
        });
        //拍摄视频
        TextView tv_way3 = view.findViewById(R.id.tv_way3);
        tv_way3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size above 1 means there is something besides a single entry. [photo, tile] is
                // refused because index 0 isn't a video. [video, tile] passes, and the new video
                // replaces the old one. [tile] passes.
                if (list.size() > 1) {
                    if (!list.get(0).isVideo()) {
                        ToastUtils.showShortToast("请先删除图片，再上传视频");
                        return;
                    }
                }
                if (XXPermissions.isGranted(PublicDynamicStateActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    takeVideo();
                } else {
                    // isVideo is true, so a later grant leads to takeVideo rather than takePhoto.
                    initDalog(0, false, true);
                }
                popupWindowPhoto.dismiss();
            }
        });

        TextView tv_way2 = view.findViewById(R.id.tv_way2);
        tv_way2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoPath)){
                    ToastUtils.showShortToast("请先删除视频，再上传图片");
                    return;
                }
                if (XXPermissions.isGranted(PublicDynamicStateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectFromGalleryImage();
                } else {
                    initDalog(1, false, false);
                }
                popupWindowPhoto.dismiss();
            }
        });
        //相册视频
        TextView tv_way4 = view.findViewById(R.id.tv_way4);

        tv_way4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 1) {
                    if (!list.get(0).isVideo()) {
                        ToastUtils.showShortToast("请先删除图片，再上传视频");
                        return;
                    }
                }
                if (XXPermissions.isGranted(PublicDynamicStateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectFromGalleryVideo();
                } else {
                    // Gallery options need only the storage permissions, hence type 1.
                    initDalog(1, false, true);
                }
                popupWindowPhoto.dismiss();
            }
        });
        //取消按钮
        TextView tv_close = view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
            }
        });
        // Whichever control closed the sheet, the dim overlay is hidden here.
        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeLight();
            }
        });
    }

    /**
     * type 0 shows the camera-and-storage texts and any other value shows the storage-only texts.
     * With isStart false the dialog explains the permissions, and confirming starts the runtime
     * request. With isStart true it is the post-denial prompt, and confirming opens this app's
     * system settings page. isVideo is only passed through to choose the picker after a grant.
     */
    public void initDalog(int type, boolean isStart, boolean isVideo) {
        String heard = "", info = "", confirm = "";
        if (type == 0) {
            if (!isStart) {
                info = "当您使用APP时，会在发布好物、发布二手闲置、发布生活服务信息、发布房屋直租信息、发布动态、修改个人信息时访问相机权限和访问存储权限，不授权上述权限，不影响APP其他功能使用";
                heard = "权限使用说明";
                confirm = "允许";
            } else {
                info = "请在设置-应用-社趣-权限管理中开启相机与内存读取权限，开通后您可以使用拍照功能";
                heard = "提示";
                confirm = "去设置";
            }
        } else {
            if (!isStart) {
                info = "当您使用APP时，会在发布好物、发布二手闲置、发布生活服务信息、发布房屋直租信息、发布动态、修改个人信息时访问访问存储权限，不授权上述权限，不影响APP其他功能使用";
                heard = "权限使用说明";
                confirm = "允许";
            } else {
                info = "请在设置-应用-社趣-权限管理中开启内存读取权限，开通后您可以使用相册功能";
                heard = "提示";
                confirm = "去设置";
            }
        }
        messageDialog.initMessageView(this, heard, info, confirm, "取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void click(View view) {
                if (isStart) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package:" URI with this app's package name makes the settings screen open
                    // on this app's details.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    // This dialog leads to the runtime request. A denial there brings back this
                    // method with isStart true, so the user is never asked twice in a loop.
                    startQuestPermission(type, isVideo);
                }
                messageDialog.closeDialog();
            }

            @Override
            public void cancel(View view) {
                messageDialog.closeDialog();
            }

            @Override
            public void content(View view) {

            }
        });
        messageDialog.showDialog();
    }

    /**
     * Requests the same permission set that initDalog described for the given type. When
     * everything is granted, the camera or gallery action matching isVideo opens. A denial shows
     * the settings prompt.
     */
    public void startQuestPermission(int type, boolean isVideo) {
        if (type == 0) {
            XXPermissions.with(this).permission(Manifest.permission.CAMERA).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // When only some permissions are granted, the method returns and nothing
                    // opens.
                    if (!all) return;
                    if (isVideo) {
                        takeVideo();
                    } else {
                        takePhoto();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    OnPermissionCallback.super.onDenied(permissions, never);
                    initDalog(0, true, isVideo);
                }
            });
        } else {
            XXPermissions.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (!all) return;
                    if (isVideo) {
                        selectFromGalleryVideo();
                    } else {
                        selectFromGalleryImage();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    OnPermissionCallback.super.onDenied(permissions, never);
                    initDalog(1, true, isVideo);
                }
            });
        }
    }

    /**
     * Runs only when some app can handle ACTION_IMAGE_CAPTURE. The camera writes to the
     * EXTRA_OUTPUT URI and need not return the image in its result, so the file path is kept in
     * photoPath for onActivityResult.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            photoFile = ImageUtils.createImageFile(PublicDynamicStateActivity.this);
            photoPath = photoFile.getAbsolutePath();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider.getUriForFile throws IllegalArgumentException if this authority
                // doesn't match a provider declared for the app.
                photoURI = FileProvider.getUriForFile(this,
                        "com.company.community.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

            }
        }
    }

    /**
     * No output location is given, so the recorded video's URI is read from the result intent's
     * getData.
     */
    private void takeVideo() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, REQUEST_TAKE_VIDEO);
    }

    /**
     * The chosen video's URI comes back in the result's getData.
     */
    private void selectFromGalleryVideo() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, CHOOSE_VIDEO_CODE);

    }

    private void selectFromGalleryImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // With multiple selection a picker may return its items in ClipData and a single one in
        // getData. The CHOOSE_IMAGE_CODE branch handles both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), CHOOSE_IMAGE_CODE);
    }

    @Override
    protected void setData() {

    }

    /**
     * Shows the dim overlay. It is paired with changeLight, which the popup's dismiss listener
     * calls.
     */
    private void changeDark() {
        rl_bg.setVisibility(View.VISIBLE);
    }

    private void changeLight() {
        rl_bg.setVisibility(View.GONE);
    }

    /**
     * isKeyOpen is not declared here. When it is set, SoftKeyboardUtil is called before the sheet
     * is anchored to the bottom of rl_root.
     */
    private void showPopuPhoto() {
        if (isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        popupWindowPhoto.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM, 0, 0);
        changeDark();
    }

    /**
     * A public entry that only opens the picker sheet.
     */
    public void statrPutPic() {
        //启动相机拍照/或者直接弹出相册选择
        showPopuPhoto();
    }

    /**
     * Dispatches on the event class. Each branch updates the list or the location and community
     * fields that the Next button later reads.
     */
    @Override
    protected void onEventBus(Object object) {
        if (object instanceof ImageDeleteEventBus) {
            //被删除
            ImageDeleteEventBus eventBus = (ImageDeleteEventBus) object;
            // A full grid of 9 items without a tile gets the tile back before the removal. For
            // example, 9 pictures become 10 with the tile, then 8 pictures plus the tile.
            if (list.size() == 9) {
                if (!list.get(list.size() - 1).isAdd()) {
                    list.add(new ImageBean(true));
                }
            }
            // Only a bean still in the list is removed. Removing a video clears videoPath so the
            // picture options work again.
            if (list.contains(eventBus.getImageBean())) {
                if (eventBus.getImageBean().isVideo()) {
                    videoPath = "";
                }
                list.remove(eventBus.getImageBean());
                // A gallery video leaves the list as [video] with no tile. Deleting it would leave
                // the list empty, so a tile is added back.
                if (list.size() == 0) {
                    list.add(new ImageBean(true));
                }
            }
            adapter.notifyDataSetChanged();
        } else if (object instanceof CallCommunityStatePublicDynamicStateEventBus) {
            CallCommunityStatePublicDynamicStateEventBus eventBus = (CallCommunityStatePublicDynamicStateEventBus) object;
            // Every location field is overwritten from the chosen POI. The address joins province,
            // city, district name, snippet and title with no separators, for example
            // "P"+"C"+"A"+"S"+"T" giving "PCAST". Coordinates become strings by concatenation.
            PoiItem poiItem = eventBus.getPoiItem();
            communityCode = poiItem.getPoiId();
            communityName = poiItem.getTitle();
            address = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle();
            cityCode = poiItem.getCityCode();
            cityName = poiItem.getCityName();
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            latitude = latLonPoint.getLatitude() + "";
            longitude = latLonPoint.getLongitude() + "";
            provinceName = poiItem.getProvinceName();
            provinceCode = poiItem.getProvinceCode();
            areaCode = poiItem.getAdCode();
            areaName = poiItem.getAdName();
            tv_school.setText(communityName);
        } else if (object instanceof LocationDynamicStateCommunityEventBus) {
            //定位到社区
            latitude = SPUtil.getString(PublicDynamicStateActivity.this, "lat", "");
            // Together with the latitude just read, this takes the saved "lat" and "long"
            // preferences, with "" when absent. The community fields are left as they are.
            longitude = SPUtil.getString(PublicDynamicStateActivity.this, "long", "");
        }
    }

    @Override
    public void error(String tag, String msg) {

    }

    /**
     * Only the "dynamic" tag closes the loading view and finishes. Other tags are ignored.
     */
    @Override
    public void success(String tag, BaseData object) {
        if (TextUtils.equals(tag, "dynamic")) {
            closeLoading();
            finish();
        }
    }

    /**
     * This field holds the source path of a single picked image. The multi-pick loop uses a local
     * of the same name instead.
     */
    String onlyPath = "";

    /**
     * Four flows are handled: camera video, camera photo, gallery video and gallery picture(s).
     * Any other code or result only reaches the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_VIDEO && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // Any existing video is replaced. The last video bean found in the list is removed
                // before the new one is processed.
                if (!TextUtils.isEmpty(videoPath)) {
                    ImageBean dlt = null;
                    for (ImageBean imageBean : list) {
                        if (imageBean.isVideo()) {
                            dlt = imageBean;
                        }
                    }
                    if (dlt != null) {
                        list.remove(dlt);
                    }
                }
                // ImageUtils turns the content URI into a file path. videoPath is set right away,
                // before the thumbnail callback runs.
                String path = ImageUtils.getRealPathFromURI(PublicDynamicStateActivity.this, uri);
                videoPath = path;
                // The thumbnail bitmap is saved to a file. The list is then changed inside
                // runOnUiThread.
                VideoUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND, new VideoUtils.CallBack() {
                    @Override
                    public void result(Bitmap bitmap, String resultPath, long timeStamp) {
                        String path = VideoUtils.saveBitmapFilePath(PublicDynamicStateActivity.this, bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shortPath = path;
                                // The new video bean goes to the front only when the tile is still
                                // last.
                                if (list.get(list.size() - 1).isAdd()) {
                                    ImageBean imageBean = new ImageBean(false, shortPath);
                                    imageBean.setVideo(true);
                                    imageBean.setPlayPath(videoPath);
                                    list.add(0, imageBean);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void error(String msg) {

                    }
                });
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The photo is compressed on a worker thread into the cache directory, in a file named
            // by the current milliseconds, for example cacheDir + "/" + 1234567.
            if (photoPath != null) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new GDCompressC(PublicDynamicStateActivity.this, new GDConfig().setmPath(photoPath).setSavePath(getApplicationContext().getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis()), new GDCompressImageListener() {
                            @Override
                            public void OnSuccess(String savePath) {
                                // A new picture goes to index 0, or to index 1 when a video holds
                                // index 0. Because insertion is always at the front, the tile
                                // stays last and the check keeps passing.
                                if (list.get(list.size() - 1).isAdd()) {
                                    if (TextUtils.isEmpty(videoPath)) {
                                        list.add(0, new ImageBean(false, savePath));
                                    } else {
                                        list.add(1, new ImageBean(false, savePath));
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                // Cleared after success, as in OnError, so a later result can't
                                // reuse the same capture.
                                photoPath = null;
                            }

                            @Override
                            public void OnError(int errorCode, String throwable) {
                                photoPath = null;
                            }
                        });
                    }
                }.start();
            }
        } else if (requestCode == CHOOSE_VIDEO_CODE && resultCode == RESULT_OK) {
            // Same replacement of an existing video as the camera branch.
            if (data != null) {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(videoPath)) {
                    ImageBean dlt = null;
                    for (ImageBean imageBean : list) {
                        if (imageBean.isVideo()) {
                            dlt = imageBean;
                        }
                    }
                    if (dlt != null) {
                        list.remove(dlt);
                    }
                }
                String path = ImageUtils.getRealPathFromURI(PublicDynamicStateActivity.this, uri);
                videoPath = path;
                VideoUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND, new VideoUtils.CallBack() {
                    @Override
                    public void result(Bitmap bitmap, String resultPath, long timeStamp) {
                        String path = VideoUtils.saveBitmapFilePath(PublicDynamicStateActivity.this, bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shortPath = path;
                                // Unlike the camera branch, the thumbnail callback clears the
                                // whole list and keeps only the video bean, with no tile. Delete
                                // handling restores the tile.
                                list.clear();
                                ImageBean imageBean = new ImageBean(false, shortPath);
                                imageBean.setVideo(true);
                                imageBean.setPlayPath(videoPath);
                                list.add(0, imageBean);
                                adapter.notifyDataSetChanged();

                            }
                        });

                    }

                    @Override
                    public void error(String msg) {

                    }
                });
            }
        } else if (requestCode == CHOOSE_IMAGE_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // ClipData is present when the picker returned several items, and each one is
                // resolved to a file path before compression.
                ClipData clipData = data.getClipData();
                List<GDImageBean> openList = new ArrayList<>();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        //用户选择到的图片
                        // uri就是图片的URI
                        String onlyPath = "";
                        // Document URIs are resolved by their authority. Any other URI goes
                        // through ImageUtils.
                        if (DocumentsContract.isDocumentUri(this, uri)) {
                            // 如果是document类型的Uri，则通过document id来进行处理
                            String docId = DocumentsContract.getDocumentId(uri);
                            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                                // 使用':'分割
                                String id = docId.split(":")[1];
                                // A media document id such as "image:42" splits to "42", giving
                                // the selection "_id=42" against the external images table.
                                String selection = MediaStore.Images.Media._ID + "=" + id;
                                onlyPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        selection);
                            } else if ("com.android.providers.downloads.documents".equals(uri
                                    .getAuthority())) {
                                // A numeric download document id is appended to the public
                                // downloads URI. Newer systems give ids such as
                                // "raw:/storage/.../a.jpg", which hold the path itself, or
                                // "msf:42", which is read through the picked URI.
                                if (TextUtils.isDigitsOnly(docId)) {
                                    Uri contentUri = ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"),
                                            Long.valueOf(docId));
                                    onlyPath = getImagePath(contentUri, null);
                                } else {
                                    onlyPath = docId.startsWith("raw:") ? docId.substring(4) : ImageUtils.getRealPathFromURI(this, uri);
                                }
                            }
                        } else {
                            onlyPath = ImageUtils.getRealPathFromURI(PublicDynamicStateActivity.this, uri);
                        }
                        // The loop index is appended so that files made in the same millisecond
                        // still differ, for example 1234567 with i 2 giving ".../12345672".
                        GDConfig gdc = new GDConfig().setmPath(onlyPath).setSavePath(getApplicationContext().getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + i).setChangeWH(true);
                        openList.add(new GDImageBean(gdc));
                    }
                    // All picked images are compressed together by GDCompressImageS on a worker
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            new GDCompressImageS(PublicDynamicStateActivity.this, openList, new GDCompressImageSListener() {
                                @Override
                                public void OnSuccess(List<GDImageBean> gdImageBeans) {
                                    // Each result is inserted at the front in turn, so the order
                                    // reverses. A, B, C become C, B, A, tile when no video is
                                    // present.
                                    for (GDImageBean gdImageBean : gdImageBeans) {
                                        if (list.get(list.size() - 1).isAdd()) {
                                            if (TextUtils.isEmpty(videoPath)) {
                                                list.add(0, new ImageBean(false, gdImageBean.getmGDConfig().getSavePath()));
                                            } else {
                                                list.add(1, new ImageBean(false, gdImageBean.getmGDConfig().getSavePath()));
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void OnError(List<GDImageBean> gdImageBeans) {

                                }
                            });
                        }
                    }.start();

                } else {
                    // A single pick arrives in getData. Beyond the document cases, this path also
                    // handles plain "content" URIs through a query and "file" URIs directly.
                    Uri uri = data.getData();
                    // 得到图片的真实路径
                    if (DocumentsContract.isDocumentUri(this, uri)) {
                        // 如果是document类型的Uri，则通过document id来进行处理
                        String docId = DocumentsContract.getDocumentId(uri);
                        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            String id = docId.split(":")[1];
                            // 使用':'分割
                            String selection = MediaStore.Images.Media._ID + "=" + id;
                            onlyPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    selection);
                        } else if ("com.android.providers.downloads.documents".equals(uri
                                .getAuthority())) {
                            if (TextUtils.isDigitsOnly(docId)) {
                                Uri contentUri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"),
                                        Long.valueOf(docId));
                                onlyPath = getImagePath(contentUri, null);
                            } else {
                                onlyPath = docId.startsWith("raw:") ? docId.substring(4) : ImageUtils.getRealPathFromURI(this, uri);
                            }
                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        // 如果是content类型的Uri
                        onlyPath = getImagePath(uri, null);
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        // 如果是file类型的Uri,直接获取图片路径即可
                        onlyPath = uri.getPath();
                    }
                    Log.e("xianshi ", onlyPath + "");
                    // No index suffix is needed here, since only one file is written.
                    GDConfig gdc = new GDConfig().setmPath(onlyPath).setSavePath(getApplicationContext().getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis()).setChangeWH(true);
                    openList.add(new GDImageBean(gdc));
                    // Runs without a separate thread here. The callback uses the save path from
                    // gdc captured above rather than the returned beans.
                    new GDCompressImageS(PublicDynamicStateActivity.this, openList, new GDCompressImageSListener() {
                        @Override
                        public void OnSuccess(List<GDImageBean> gdImageBeans) {
                            // Same placement rule as the other picture paths: index 0, or index 1
                            // behind a video, and only while the tile is last.
                            if (list.get(list.size() - 1).isAdd()) {
                                if (TextUtils.isEmpty(videoPath)) {
                                    list.add(0, new ImageBean(false, gdc.getSavePath()));
                                } else {
                                    list.add(1, new ImageBean(false, gdc.getSavePath()));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void OnError(List<GDImageBean> gdImageBeans) {

                        }
                    });
                }
            }
        }
    }

    /**
     * 通过图片uri,查询图片路径
     * @param uri
     * @param selection
     * @return
     */
    private String getImagePath(Uri uri, String selection) {
        // Reads the DATA column of the first matching row. It returns null when the resolver gives
        // no cursor or the cursor has no rows, and the cursor is closed in both cases.
        String path = null;
        //通过Uri和selection来获取真实的图片路径 Cursor
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

}
