/*
 * Collects a short video, its description and a school or location, and hands them back to the
 * calling screen as a JSON string. setView restores a saved draft and the stored location from
 * SPUtil, then wires the buttons: the add area opens a popup offering camera capture or gallery
 * pick, each behind a permission request. onActivityResult stores the chosen file in videoPath and
 * previewPath and builds a thumbnail whose saved file becomes shortPath. Cancel writes the draft
 * back to SPUtil; next validates the input and returns the JSON with result code 30001.
 */
package com.company.community.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.SchoolBean;
import com.company.community.bean.event.location.LocationEventBus;
import com.company.community.bean.event.school.CallPublicVideoSchoolEventBus;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.HttpValueUtils;
import com.company.community.utils.ImageUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.videoutils.VideoUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicVideoActivity extends BaseActivity {

    EditText edt_title;
    EditText edt_content;

    LinearLayout ll_progress_bar;

    ProgressBar progress_bar;


    RelativeLayout rl_show;
    ImageView iv_show;
    ImageView iv_delete;

    /**
     * Request code for camera capture; onActivityResult tells it apart from CHOOSE_VIDEO_CODE.
     */
    int REQUEST_VIDEO_OPEN = 10000;

    LinearLayout ll_school;
    TextView tv_address;
    private PopupWindow popupWindowPhoto;



    /**
     * Cover image location restored from the draft key "video_coverUrl" and written back under the
     * same key on cancel.
     */
    private String coverUrl = "";

    TextView tv_cancel;
    TextView tv_next;


    /**
     * Location and school fields sent in the publish JSON; setView fills most of them from SPUtil,
     * and a school event overwrites them all. latitude and longitude start null and are set only
     * in onEventBus.
     */
    String address;
    String areaCode;
    String areaName;
    String cityCode;
    String cityName;
    String schoolCode;
    String schoolName;
    String latitude;
    String longitude;
    String provinceCode;
    String provinceName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_video;
    }

    @Override
    protected void onEventBus(Object eventBus) {
        // A selected school replaces every location field at once, so the published address, codes
        // and coordinates all describe that school; only its name is shown.
        if (eventBus instanceof CallPublicVideoSchoolEventBus) {
            CallPublicVideoSchoolEventBus eventValue = (CallPublicVideoSchoolEventBus) eventBus;
            SchoolBean.RowsBean selectBean = eventValue.getRowsBean();

            schoolName = selectBean.getName();
            schoolCode = selectBean.getCode();
            address = selectBean.getAddress();
            cityCode = selectBean.getCityCode();
            cityName = selectBean.getCityName();

            latitude = selectBean.getLatitude();
            longitude = selectBean.getLongitude();
            provinceName = selectBean.getProvinceName();
            provinceCode = selectBean.getProvinceCode();
            areaCode = selectBean.getAreaCode();
            areaName = selectBean.getAreaName();

            tv_address.setText(selectBean.getName());
        } else if (eventBus instanceof LocationEventBus) {
            latitude = SPUtil.getString(this, "lat", "");
            longitude =  SPUtil.getString(this, "long", "");
            Log.e("dsdadsd", latitude + "@@@"+longitude);
        }
    }

    @Override
    protected void setView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel saves a draft of the trimmed description, cover, preview path and size,
                // under keys that setView reads back on the next visit. videoPath is not saved, so
                // a restored draft still needs a new pick before next accepts it.
                SPUtil.setString(PublicVideoActivity.this, "video_content", edt_content.getText().toString().trim());
                SPUtil.setString(PublicVideoActivity.this, "video_coverUrl", coverUrl);
                SPUtil.setString(PublicVideoActivity.this, "video_playurl", previewPath);
                SPUtil.setString(PublicVideoActivity.this, "video_size", videoSize);
                finish();
            }
        });


        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edt_content.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showShortToast("请输入发布视频的描述");
                    return;
                }
                // Checks videoPath, the submitted file, not previewPath, which only drives preview
                // and draft.
                if(TextUtils.isEmpty(videoPath)){
                    ToastUtils.showShortToast("请上传短视频");
                    return;
                }

                JSONObject object = new JSONObject();

                // displayType falls back to "1" and timeLength to an empty string when nothing has
                // been stored.
                String displayType = SPUtil.getString(PublicVideoActivity.this, "displayType", "1");
                String timeLength = SPUtil.getString(PublicVideoActivity.this, "timeLength", "");
                try {
                    // org.json removes a key when put is given null, so fields that are still
                    // null, such as latitude before any event, are left out of the JSON rather
                    // than sent as null.
                    object.put("address", address);
                    object.put("areaCode", areaCode);
                    object.put("areaName", areaName);
                    object.put("cityCode", cityCode);
                    object.put("cityName", cityName);
                    object.put("provinceCode", provinceCode);
                    object.put("provinceName", provinceName);
                    object.put("content", content);
                    object.put("displayType", displayType);
                    object.put("ext", "mp4");
                    object.put("latitude", latitude);
                    object.put("longitude", longitude);
                    object.put("schoolCode", schoolCode);
                    object.put("timeLength", timeLength);
                    object.put("updateIp", HttpValueUtils.getHttpIP(PublicVideoActivity.this));
                    object.put("path", videoPath);
                    object.put("shortPath", shortPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent data = new Intent();
                data.putExtra("data", object.toString());
                // The caller receives the JSON text under "data" with result code 30001 and has to
                // parse it itself.
                setResult(30001, data);
                finish();
            }
        });

        edt_title = findViewById(R.id.edt_title);
        edt_content = findViewById(R.id.edt_content);

        ll_progress_bar = findViewById(R.id.ll_progress_bar);
        progress_bar = findViewById(R.id.progress_bar);

        rl_add = findViewById(R.id.rl_add);
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPutVideo();
            }
        });


        rl_show = findViewById(R.id.rl_show);
        rl_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ProductPlayActivity in video mode (type 1) with previewPath, which a
                // restored draft sets even when no file was picked during this visit.
                startActivity(new Intent(PublicVideoActivity.this, ProductPlayActivity.class).putExtra("type", 1).putExtra("path", previewPath));
            }
        });
        iv_show = findViewById(R.id.iv_show);

        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The removed video is forgotten too, so it is neither played nor published.
                videoPath = "";
                previewPath = "";
                shortPath = "";
                rl_add.setVisibility(View.VISIBLE);
                rl_show.setVisibility(View.GONE);
            }
        });

        ll_school = findViewById(R.id.ll_school);
        ll_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PublicVideoActivity.this, CommunitySearchActivity.class);
                // Started with startActivity, not for a result; this screen takes a selected
                // school only from the CallPublicVideoSchoolEventBus handled in onEventBus.
                intent.putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_VIDEO);
                startActivity(intent);
            }
        });


        // Location defaults come from values stored in SPUtil; a missing key gives an empty
        // string, which the publish JSON sends as it is.
        address = SPUtil.getString(this, "address", "");
        areaCode = SPUtil.getString(this, "areaCode", "");
        areaName = SPUtil.getString(this, "areaName", "");
        cityCode = SPUtil.getString(this, "cityCode", "");
        cityName = SPUtil.getString(this, "cityName", "");

        provinceCode = SPUtil.getString(this, "provinceCode", "");
        provinceName = SPUtil.getString(this, "provinceName", "");

        schoolCode = SPUtil.getString(this, "schoolCode", "");
        schoolName = SPUtil.getString(this, "schoolName", "");


        tv_address = findViewById(R.id.tv_address);

        tv_address.setText(schoolName);

        String video_content = SPUtil.getString(this, "video_content", "");

        edt_content.setText(video_content);

        String video_coverUrl = SPUtil.getString(this, "video_coverUrl", "");
        // A stored cover means a video was drafted before, so the thumbnail replaces the add area;
        // the image is center-cropped with 15-pixel rounded corners.
        if (!TextUtils.isEmpty(video_coverUrl)) {
            /// 说明之前已经存有视频缓存图片，这里做下赋值
            coverUrl = video_coverUrl;
            Glide.with(this).load(coverUrl)
                    .centerCrop().transform(new CenterCrop(), new RoundedCorners(15))
                    .into(iv_show);
            rl_add.setVisibility(View.GONE);
            rl_show.setVisibility(View.VISIBLE);
        }

        String video_playurl = SPUtil.getString(this, "video_playurl", "");
        if (!TextUtils.isEmpty(video_playurl)) {
            previewPath = video_playurl;
        }
        String video_size = SPUtil.getString(this, "video_size", "");
        if (!TextUtils.isEmpty(video_size)) {
            // videoSize starts as "0" and changes only through this restore; cancel writes it
            // back.
            videoSize = video_size;
        }

        // The popup has to exist before rl_add is tapped, because startPutVideo shows it.
        initPopupPhoto();
    }

    private void initPopupPhoto() {
        View view = View.inflate(this, R.layout.popu_photo, null);
        // Full width and content height; with outside touches ignored, tapping elsewhere does not
        // close it, and each of its buttons calls dismiss.
        popupWindowPhoto = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowPhoto.setTouchable(true);
        popupWindowPhoto.setOutsideTouchable(false);
        // A drawable with no bitmap gives the window a transparent background.
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindowPhoto.setAnimationStyle(R.style.anim_menu_bottombar);

        RelativeLayout rlPopu = view.findViewById(R.id.rl_popu);

        TextView tvWay1 = view.findViewById(R.id.tv_way1);
        tvWay1.setText("拍摄");
        tvWay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture goes ahead only when every requested permission is granted; the popup is
                // dismissed whatever the outcome.
                XXPermissions.with(PublicVideoActivity.this)
                        .permission("android.permission.CAMERA")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    return;
                                }
                                takePhoto();
                            }
                        });
                popupWindowPhoto.dismiss();
            }
        });

        TextView tvWay2 = view.findViewById(R.id.tv_way2);
        tvWay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery pick needs both storage permissions; as with capture, a partial grant
                // does nothing and the popup closes regardless.
                XXPermissions.with(PublicVideoActivity.this)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    return;
                                }
                                selectFromGallery();
                            }
                        });

                popupWindowPhoto.dismiss();
            }
        });
        TextView tvClose = view.findViewById(R.id.tv_close);


        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowPhoto.dismiss();
            }
        });

    }

    private void takePhoto() {

        Intent intent = new Intent();
        // The camera app records a video and returns its URI in the result data, which
        // onActivityResult handles under REQUEST_VIDEO_OPEN.
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        // CATEGORY_DEFAULT：声明一个隐含的Intent，也就是说以startActivity()或者startActivityForResult()方式启动的activity，使用Intent Filter需要把这个类型加进去
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, REQUEST_VIDEO_OPEN);

    }

    /**
     * Request code for gallery pick, checked in onActivityResult.
     */
    int CHOOSE_VIDEO_CODE = 70000;

    private void selectFromGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, CHOOSE_VIDEO_CODE);
    }

    private void showPopuPhoto() {
        if (true == isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(PublicVideoActivity.this);
        }

        // Anchored to the bottom of the ll_root view of this layout.
        popupWindowPhoto.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void setData() {
    }


    RelativeLayout rl_add;

    private void startPutVideo() {
        showPopuPhoto();
    }

    /**
     * previewPath drives the preview and the draft; videoPath is what next checks and sends;
     * shortPath is the saved thumbnail file; videoSize is only stored in the draft.
     */
    String previewPath = "";
    String videoPath = "";
    String videoSize = "0";
    String shortPath = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches need RESULT_OK and non-null data; a cancelled capture or pick leaves all
        // paths and the view unchanged.
        if (requestCode == REQUEST_VIDEO_OPEN && resultCode == RESULT_OK && data != null) {
            // Turns the returned content URI into a file path, which the thumbnail helper and the
            // submitted JSON both use.
            String path = ImageUtils.getRealPathFromURI(this, data.getData());

            // videoPath is what gets submitted; previewPath is what the preview plays and the
            // draft keeps.
            videoPath = path;
            previewPath = path;
            // The callback saves the bitmap to a file and then posts to the UI thread, where
            // shortPath is set and the preview replaces the add area; until that runs, shortPath
            // keeps its earlier value.
            VideoUtils.createVideoThumbnail(path, 1, new VideoUtils.CallBack() {
                @Override

                public void result(Bitmap bitmap, String duration, long realDuration) {
                    String imgPath = VideoUtils.saveBitmapFilePath(PublicVideoActivity.this, bitmap);
                    PublicVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shortPath = imgPath;
                            rl_add.setVisibility(View.GONE);
                            rl_show.setVisibility(View.VISIBLE);
                            Glide.with(PublicVideoActivity.this).load(bitmap)
                                    .centerCrop().transform(new CenterCrop(), new RoundedCorners(15))
                                    .into(iv_show);
                        }
                    });
                }

                @Override
                public void error(String msg) {
                    // On failure the message string is handed to Glide as the image source.
                    Glide.with(PublicVideoActivity.this).load(msg)
                            .centerCrop().transform(new CenterCrop(), new RoundedCorners(15))
                            .into(iv_show);
                }
            });
        } else if (requestCode == CHOOSE_VIDEO_CODE && resultCode == RESULT_OK && data != null) {
            // Same flow as the capture branch, for a video picked from the gallery.
            String path = ImageUtils.getRealPathFromURI(this, data.getData());

            videoPath = path;
            previewPath = path;

            VideoUtils.createVideoThumbnail(path, 1, new VideoUtils.CallBack() {
                @Override

                public void result(Bitmap bitmap, String duration, long realDuration) {
                    String imgPath = VideoUtils.saveBitmapFilePath(PublicVideoActivity.this, bitmap);
                    PublicVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shortPath = imgPath;
                            rl_add.setVisibility(View.GONE);
                            rl_show.setVisibility(View.VISIBLE);
                            Glide.with(PublicVideoActivity.this).load(bitmap)
                                    .centerCrop().transform(new CenterCrop(), new RoundedCorners(15))
                                    .into(iv_show);
                        }
                    });
                }

                @Override
                public void error(String msg) {
                    Glide.with(PublicVideoActivity.this).load(msg)
                            .centerCrop().transform(new CenterCrop(), new RoundedCorners(15))
                            .into(iv_show);
                }
            });
        }

    }


    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the bitmap as JPEG at quality 100 and returns the buffered bytes.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
