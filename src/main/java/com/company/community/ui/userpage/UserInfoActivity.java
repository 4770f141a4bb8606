/*
 * Implements an edit-profile screen. setView fills the nickname, sex, community and avatar from
 * shared preferences and wires the click handlers. Sex is picked in a bottom popup. The community
 * comes back from a search screen through onEventBus. The avatar goes camera or gallery, then
 * crop, then compression on a worker thread, then upload in upPic. Fields such as sexCode,
 * communityCode, the location strings and imageResult collect what these callbacks produce, and
 * submit reads all of them. When the presenter reports "putUserInfo" as successful, success stores
 * the avatar URL and closes the screen.
 */
package com.company.community.ui.userpage;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.community.CallCommunityStateUserInfoEventBus;
import com.company.community.bean.file.FileUploadResultBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.ImageUtils;
import com.company.community.utils.OSSUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.view.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.wgd.gdcp.gdcplibrary.GDCompressC;
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener;
import com.wgd.gdcp.gdcplibrary.GDConfig;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

/**
 * @Description: 编辑资料
 */
public class UserInfoActivity extends BaseActivity implements IUserView, IOtherView {


    /**
     * View references start null and are bound only in setView, so every handler below assumes
     * setView has already run.
     */
    ImageView iv_uf_back;
    EditText tv_nickname;
    TextView tv_community;
    TextView tv_title_save;

    ImageView iv_header;
    TextView tv_sex_v;
    RelativeLayout rl_sex;
    RelativeLayout rl_community;
    ImageView iv_background;
    RelativeLayout rl_bg;
    /**
     * This is the FileProvider URI that cropFromTake hands to the camera as its output target.
     * onActivityResult crops from it, and if it is still null the camera result is skipped.
     */
    Uri photoURI;
    String photoPath;
    /**
     * This is the remote path built when a crop result arrives; upPic passes it to
     * OSSUtils.upload. It stays empty until the first crop finishes.
     */
    String imagePath = "";
    /**
     * This is the avatar URL. It starts from the "imageResult" preference and is replaced after
     * each upload. submit sends whatever value it holds at the time.
     */
    String imageResult = "";
    /**
     * "0" pairs with the label 男 and "1" with 女; setView and the sex popup always set the code and
     * the label together.
     */
    String sexCode = "0";
    /**
     * Both community values start from preferences in setView, so an unchanged profile resends the
     * current community.
     */
    String communityCode = "";
    String communityName = "";

    /**
     * The location values stay empty strings unless a community is picked during this visit, and
     * submit sends them exactly as they are.
     */
    String provinceCode = "";
    String provinceName = "";
    String cityCode = "";
    String cityName = "";
    String areaCode = "";
    String areaName = "";
    String longitude = "";
    String latitude = "";
    String address = "";


    /**
     * Both presenters get this activity as their view, so their results come back through success
     * and error below.
     */
    UserPresenter userPresenter = new UserPresenter(this);
    OtherPresenter otherPresenter = new OtherPresenter(this);


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void setView() {

        iv_uf_back = (ImageView) findViewById(R.id.iv_uf_back);
        iv_uf_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_nickname = (EditText) findViewById(R.id.tv_nickname);
        // The "nickName" preference prefills the field, with an empty string when nothing is
        // stored.
        tv_nickname.setText(SPUtil.getString(this, "nickName", ""));
        tv_community = (TextView) findViewById(R.id.tv_community);
        tv_title_save = (TextView) findViewById(R.id.tv_title_save);
        tv_title_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickname = tv_nickname.getText().toString().trim();
                String community = tv_community.getText().toString().trim();
                // The nickname is trimmed before the check, so input of only spaces, such as "
                // ", becomes "" and blocks the save with a toast.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showShortToast("请输入昵称");
                    return;
                }
                submit(nickname);//修改资料
            }
        });


        iv_header = (ImageView) findViewById(R.id.iv_header);
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopuPhoto();

            }
        });
        tv_sex_v = (TextView) findViewById(R.id.tv_sex_v);
        // Only an exact stored "0" shows 男. Any other value, including the empty default when
        // nothing is stored, shows 女 and sets sexCode to "1".
        if (TextUtils.equals(SPUtil.getString(this, "sex", ""), "0")) {
            tv_sex_v.setText("男");
            sexCode = "0";
        } else {
            tv_sex_v.setText("女");
            sexCode = "1";
        }
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopu();
            }
        });
        rl_community = (RelativeLayout) findViewById(R.id.rl_community);
        rl_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type extra tells the search screen which caller it serves. The chosen place
                // comes back as a CallCommunityStateUserInfoEventBus event, not as an activity
                // result.
                startActivity(new Intent(UserInfoActivity.this, CommunitySearchActivity.class).putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_USERINFO));


            }
        });
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        // rl_bg is a 70% alpha overlay that changeDark shows while a popup is open and changeLight
        // hides again.
        rl_bg.setAlpha(0.7f);

        communityName = SPUtil.getString(this, "communityName", "");
        communityCode = SPUtil.getString(this, "communityCode", "");
        tv_community.setText(communityName);

        //头像
        imageResult = SPUtil.getString(this, "imageResult", "");
        // An empty URL falls back to the bundled placeholder drawable. Otherwise Glide loads the
        // URL with a circular crop, the same transform used after an upload.
        if (TextUtils.isEmpty(imageResult)) {
            iv_header.setImageDrawable(getResources().getDrawable(R.drawable.edt_header));

        } else {

            Glide.with(this).load(imageResult).transform(new CircleCrop()).into(iv_header);

        }
        // Each popup is created once here. showPopu and showPopuPhoto use the fields without null
        // checks, so these calls must come before any click can reach them.
        initPopup();
        initPopupPhoto();

    }

    @Override
    protected void setData() {

    }

    /**
     * submit shows the loading indicator and adds the stored userId, phone, userName and
     * receiveFlag (default "1") to the edited values. The presenter replies with
     * success("putUserInfo"), which finishes the activity, or with error, which closes the loading
     * indicator.
     */
    private void submit(String nickname) {

        //更新资料
        showLoading();

        String userId = SPUtil.getString(this, "userId", "");
        String phone = SPUtil.getString(this, "phone", "");
        String userName = SPUtil.getString(this, "userName", "");
        String receiveFlag = SPUtil.getString(this, "receiveFlag", "1");
        // The arguments are positional and must stay in the presenter's parameter order. Swapping,
        // for example, cityCode and cityName would compile and still send wrong data.
        userPresenter.putUserInfo(this, userName, nickname, communityCode, imageResult, sexCode, userId, phone, receiveFlag,
                communityName, provinceCode, provinceName, cityCode, cityName, areaCode, areaName, longitude, latitude, address);

    }


    /**
     * There are two long-lived popups, one for picking sex and one for choosing the photo source;
     * setView builds both.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindowPhoto;

    private void initPopup() {

        View popupView = View.inflate(this, R.layout.popu_sex, null);
        // The popup is full width and as tall as its content. showPopu anchors it at the bottom of
        // ll_root.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //使popu可交互
        popupWindow.setTouchable(true);
        //点击外部是否可关闭popupwindow
        popupWindow.setOutsideTouchable(false);

//给popupWindow背景添加背景资源  使得可以响应返回键
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //获取popupwindow布局的子视图
        RelativeLayout rl_popu = (RelativeLayout) popupView.findViewById(R.id.rl_popu);

        TextView tv_sex1 = (TextView) popupView.findViewById(R.id.tv_sex1);
        tv_sex1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the label and sexCode together keeps the screen in step with what submit
                // sends. The dismiss call then runs the listener, which calls changeLight.
                tv_sex_v.setText("男");
                sexCode = "0";
                popupWindow.dismiss();
            }
        });

        TextView tv_sex2 = (TextView) popupView.findViewById(R.id.tv_sex2);
        tv_sex2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sex_v.setText("女");
                sexCode = "1";
                popupWindow.dismiss();
            }
        });

        TextView tv_close = (TextView) popupView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });


        // Every way of closing the popup (a choice, the close button or the back key the
        // background enables) goes through this listener, so the dim overlay is always removed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeLight();
            }
        });

    }

    private void initPopupPhoto() {

        View popupViewPhoto = View.inflate(this, R.layout.popu_photo, null);
        popupWindowPhoto = new PopupWindow(popupViewPhoto, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //使popu可交互
        popupWindowPhoto.setTouchable(true);
        //点击外部是否可关闭popupwindow
        popupWindowPhoto.setOutsideTouchable(false);

//给popupWindow背景添加背景资源  使得可以响应返回键
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        popupWindowPhoto.setAnimationStyle(R.style.anim_menu_bottombar);
        //获取popupwindow布局的子视图
        RelativeLayout rl_popu = (RelativeLayout) popupViewPhoto.findViewById(R.id.rl_popu);

        TextView tv_way1 = (TextView) popupViewPhoto.findViewById(R.id.tv_way1);
        tv_way1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera path needs the camera permission and both storage permissions. If any
                // is missing, the explanation dialog (type 0, isOpen false) appears first, and the
                // request starts only from that dialog's confirm button.
                if (!XXPermissions.isGranted(UserInfoActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) { //表示还有权限未授予
                    //相机
                    initDalog(0, false);
                } else {
                    //权限全部授予了，点击按钮之后要执行的操作
                    cropFromTake();

                }

                // The popup closes in both branches, so it never stays over the permission dialog
                // or the camera.
                popupWindowPhoto.dismiss();
            }
        });

        TextView tv_way2 = (TextView) popupViewPhoto.findViewById(R.id.tv_way2);
        tv_way2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery path checks only the two storage permissions and uses dialog type 1.
                if (!XXPermissions.isGranted(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) { //表示还有权限未授予
                    //相册
                    initDalog(1, false);
                } else {
                    //权限全部授予了，点击按钮之后要执行的操作
                    selectFromGallery();
                }
                popupWindowPhoto.dismiss();

            }
        });

        TextView tv_close = (TextView) popupViewPhoto.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowPhoto.dismiss();
            }
        });


        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeLight();
            }
        });

    }

    /**
     * One dialog instance serves every prompt; initDalog refills its text before each showDialog.
     */
    MessageDialog messageDialog = new MessageDialog();

    /**
     * type 0 means the camera and any other value means the gallery. isOpen false shows the
     * explanation before asking. isOpen true is the prompt after a denial and leads to system
     * settings. For example, a denied camera request leads to onDenied, then initDalog(0, true),
     * and its confirm button opens the app's details page.
     */
    public void initDalog(int type, boolean isOpen) {
        String title = "";
        String content = "";
        String btnLeft = "";
        String btnRight = "";
        if (type == 0) {
            if (!isOpen) {
                title = "权限使用说明";
                content = "当您使用APP时，会在发布好物、发布二手闲置、发布生活服务信息、发布房屋直租信息、发布动态、修改个人信息时访问相机权限和访问存储权限，不授权上述权限，不影响APP其他功能使用";
                btnRight = "允许";
                btnLeft = "取消";
            } else {
                title = "提示";
                content = "请在设置-应用-社趣-权限管理中开启相机与内存读取权限，开通后您可以使用拍照功能";
                btnRight = "去设置";
                btnLeft = "取消";
            }


        } else {
            if (!isOpen) {
                title = "权限使用说明";
                content = "当您使用APP时，会在发布好物、发布二手闲置、发布生活服务信息、发布房屋直租信息、发布动态、修改个人信息时访问访问存储权限，不授权上述权限，不影响APP其他功能使用";
                btnRight = "允许";
                btnLeft = "取消";
            } else {
                title = "提示";
                content = "请在设置-应用-社趣-权限管理中开启内存读取权限，开通后您可以使用相册功能";
                btnRight = "去设置";
                btnLeft = "取消";
            }


        }

        messageDialog.initMessageView(this, title, content, btnRight, btnLeft, new MessageDialog.onDialogClickListener() {
            @Override
            public void cancel(View v) {
                messageDialog.closeDialog();
            }

            @Override
            public void click(View v) {
                // The package: URI with getPackageName points the settings screen at this app.
                // Otherwise the confirm button starts the runtime request for the same type.
                if (isOpen) {

                    //权限被永久拒绝转到应用程序设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);

                } else {
                    startQuestPermission(type);
                }

                // The dialog closes after either action, so it never stays open over settings or
                // the system permission prompt.
                messageDialog.closeDialog();
            }

            @Override
            public void content(View v) {

            }
        });
        messageDialog.showDialog();
    }


    /**
     * startQuestPermission asks for the permission group that matches type. The camera or gallery
     * opens only when onGranted reports all of them, and a denial shows the settings prompt for
     * the same type.
     */
    public void startQuestPermission(int type) {
        if (type == 0) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is false when only part of the group was granted. In that case
                            // nothing opens, and the next tap checks again.
                            if (!all) {
                                return;
                            }
                            cropFromTake();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // The interface default runs before the prompt so the library's own
                            // denial handling still happens.
                            OnPermissionCallback.super.onDenied(permissions, never);
                            initDalog(0, true);
                        }
                    });
        } else {
            XXPermissions.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                return;
                            }
                            selectFromGallery();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);
                            initDalog(1, true);
                        }
                    });
        }

    }

    /**
     * The capture intent is used only when some activity can handle it, and otherwise the tap does
     * nothing. The new image file's absolute path is kept in photoPath.
     */
    private void cropFromTake() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            //手机自带相机
            File photoFile = ImageUtils.createImageFile(this);
            photoPath = photoFile.getAbsolutePath();

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile needs an authority that matches a FileProvider declared for the
                // app; otherwise it throws IllegalArgumentException.
                photoURI = FileProvider.getUriForFile(this,
                        "com.company.community.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT, the camera writes the image to photoURI. That is why the
                // result handler crops from photoURI and ignores the returned intent's data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * startPhotoZoom crops to a square (9:9), no larger than 800 by 800 pixels. UCrop.start
     * returns the result to onActivityResult with UCrop.REQUEST_CROP.
     */
    public void startPhotoZoom(Uri uri) {
        // The output file sits in the cache directory and is named after the current time in
        // milliseconds, so a new crop does not overwrite an earlier one.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(9, 9)
                .withMaxResultSize(800, 800)
                .start(this);
    }

    private void selectFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);

        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, CHOOSE_IMAGE_CODE);
    }


    /**
     * 显示
     */
    private void showPopu() {

        // When the inherited isKeyOpen flag is set, the soft keyboard is shown again before the
        // popup is anchored at the bottom of ll_root.
        if (isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
        // The overlay appears after the popup; the popup's dismiss listener reverses this through
        // changeLight.
        changeDark();
    }

    private void showPopuPhoto() {

        if (isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        popupWindowPhoto.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
        changeDark();
    }


    private void changeDark() {
        rl_bg.setVisibility(View.VISIBLE);
    }

    /**
     * changeLight is called only from the two popups' dismiss listeners. It restores the keyboard
     * under the same isKeyOpen rule and hides the overlay.
     */
    private void changeLight() {

        if (isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        rl_bg.setVisibility(View.GONE);
    }

    @Override
    protected void onEventBus(Object event) {
        // The event carries the place picked in the search screen. Copying every field here is
        // what lets submit send the new community and its location.
        if (event instanceof CallCommunityStateUserInfoEventBus) {
            PoiItem item = ((CallCommunityStateUserInfoEventBus) event).getPoiItem();
            communityCode = item.getPoiId();
            communityName = item.getTitle();
            provinceCode = item.getProvinceCode();
            provinceName = item.getProvinceName();

            cityCode = item.getCityCode();
            cityName = item.getCityName();
            areaCode = item.getAdCode();
            areaName = item.getAdName();
            LatLonPoint latLonPoint = item.getLatLonPoint();
            // String concatenation turns each double into text, so a longitude of 120.5 is stored
            // as "120.5".
            longitude = latLonPoint.getLongitude() + "";
            latitude = latLonPoint.getLatitude() + "";

            // The parts are joined with no separator: province, city, district, snippet and title
            // become one string such as "ProvinceCityDistrictStreetTitle".
            address = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet() + item.getTitle();


            tv_community.setText(communityName);
        }
    }


    /**
     * These request codes are instance fields, not constants. onActivityResult compares them with
     * requestCode to tell camera results from gallery results.
     */
    int REQUEST_TAKE_PHOTO = 80001;
//相册选择
    int CHOOSE_IMAGE_CODE = 80009;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each step hands on to the next: a camera or gallery result starts a crop, and a crop
        // result starts compression and upload. The camera branch needs RESULT_OK, and the gallery
        // branch also needs non-null data.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            //返回拍摄照片
            if (null != photoURI) {
                startPhotoZoom(photoURI);

            }
        } else if (requestCode == CHOOSE_IMAGE_CODE && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getData();
            startPhotoZoom(uri);

        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // imagePath is set on the UI thread before the worker starts, so upPic already has its
            // upload path when compression finishes.
            imagePath = ImageUtils.createPath(this, "image", "");
            final Uri resultUri = UCrop.getOutput(data);

            //压缩
            Thread thread = new Thread() {

                @Override
                public void run() {
                    super.run();
                    new GDCompressC(UserInfoActivity.this, new GDConfig()
                            .setmPath(resultUri.getPath())
                            .setSavePath(UserInfoActivity.this.getApplicationContext().getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis()), new GDCompressImageListener() {
                        @Override
                        public void OnSuccess(String srcPath) {

                            upPic(srcPath);

                        }

                        @Override
                        public void OnError(int status, String message) {

                        }
                    });
                }
            };

            thread.start();//启动线程


        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    //图片上传阿里云
    public void upPic(String srcPath) {

        OSSUtils.upload(HomeActivity.newIns.oss, imagePath, srcPath, null, new OSSUtils.ResultCallBack() {
            @Override
            public void result(final String data, String key) {

                Log.e("显示图片数据", data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only the in-memory field changes here. The preference is written in
                        // success after putUserInfo, so leaving without saving keeps the stored
                        // avatar.
                        UserInfoActivity.this.imageResult = data;
                        Glide.with(UserInfoActivity.this).load(imageResult)
                                .transform(new CircleCrop())
                                .into(iv_header);

                    }
                });
            }

            @Override
            public void error() {
            }
        });


    }


    @Override
    public void success(String method, BaseData baseData) {

        // success tells results apart by the method string the presenter passes. A successful save
        // stores imageResult in preferences and closes the screen.
        if (TextUtils.equals(method, "putUserInfo")) {
            //修改资料成功

            SPUtil.setString(this, "imageResult", this.imageResult);
            finish();


        } else if (TextUtils.equals(method, "upload")) {
            // An "upload" result from the other presenter takes the first entry's URL as the new
            // avatar, with the same effect as the upPic callback.
            FileUploadResultBean data = ((FileUploadResultBean) baseData);
            List<FileUploadResultBean.DataDTO> dataList = data.getData();

            FileUploadResultBean.DataDTO dataDTO = dataList.get(0);

            this.imageResult = dataDTO.getUrl();
            Glide.with(this).load(imageResult)
                    .transform(new CircleCrop())
                    .into(iv_header);


        }


    }

    @Override
    public void error(String method, String msg) {
        // error always closes the loading indicator that submit opened, and shows a toast only
        // when the message is non-empty.
        closeLoading();
        if (TextUtils.isEmpty(msg)) {

        } else {
            ToastUtils.showShortToast(msg);
        }
    }
}
