/*
 * Builds one publishing form for four listing kinds, picked by the "type" intent extra ("1" to
 * "4"), or an edit form for an existing listing when "isEdit" is set. Photos come from the camera
 * or the gallery, are compressed to cache files, uploaded one by one through OSSUtils, and the
 * returned URLs are kept both as grid cells in list and as plain strings in photos. Location and
 * community fields start from SPUtil, from the loaded listing or from a community pick that
 * arrives on the event bus. The next button validates the form and sends a JSON body through
 * MarketPresenter; the presenters answer through success and error, keyed by a flag string.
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
import com.company.community.bean.event.GoodsUpdateEventBus;
import com.company.community.bean.event.ImageDeleteEventBus;
import com.company.community.bean.event.community.CallCommunityStatePublicEventBus;
import com.company.community.bean.event.location.LocationEventBus;
import com.company.community.bean.event.publicgoods.PublicHaowuGoodsSuccessEventBus;
import com.company.community.bean.event.updateData.HomeUpdateEventBus;
import com.company.community.bean.event.updateData.MarketUpdateEventBus;
import com.company.community.bean.product.ProductDetailsBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.market.IMarketView;
import com.company.community.mvp.market.MarketPresenter;
import com.company.community.mvp.other.IOtherView;
import com.company.community.mvp.other.OtherPresenter;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.adapter.ImageAdapter;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.utils.HttpValueUtils;
import com.company.community.utils.ImageUtils;
import com.company.community.utils.OSSUtils;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.moneyutils.MoneyEdtUtils;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @desc 发布二手置
 * @desc 发布好物
 * @desc 发布生活服务
 *
 */
public class PublicGoodsActivity extends BaseActivity implements IMarketView, IOtherView, IProductView {

    /**
     * Data of the photo grid; setData puts the add-placeholder cell in it and uploads insert at
     * index 0, so the placeholder stays last while the grid is not full.
     */
    List<ImageBean>list=new ArrayList<>();
    RecyclerView rcv;
    ImageAdapter adapter;
    TextView tv_cancel;
    TextView tv_next;
    EditText edt_content;
    EditText edt_price;
    LinearLayout ll_progress_bar;
    ProgressBar progress_bar;
    TextView tv_progress;
    /**
     * Position of the next image to upload in a multi-image batch; comPic(List) reads it, success
     * moves it on and the end of the batch or a failure puts it back to 0.
     */
    int ipIndex=0;
    private PopupWindow popupWindowPhoto;
    RelativeLayout rl_bg;
    /**
     * Uploaded image URLs in the order they were added; this, not the grid list, is what goes into
     * sysAttachList.
     */
    List<String>photos=new ArrayList<>();
    LinearLayout ll_school;
    TextView tv_school;
    /**
     * Location fields sent with each listing; they are strings, so a missing value is sent as an
     * empty string or null depending on where it came from.
     */
    String address;
    String areaCode;
    String areaName;
    String cityCode;
    String cityName;
    String provinceCode;
    String provinceName;
    String latitude;
    String longitude;
    String communityName;
    String communityCode;
    /**
     * Listing kind as a string: "1", "2", "3" or "4"; in edit mode the loaded listing's own type
     * replaces the intent value.
     */
    private String type;
    private boolean isEdit=false;
    /**
     * Id of the listing being edited, read from the intent only in edit mode and sent as "id" by
     * goodsEdit.
     */
    private String id="";
    TextView tv_title;
    EditText edt_title;
    LinearLayout ll_huxing,ll_mianji;
    EditText edt_mianji;
    EditText edt_huxing;
    /**
     * Room layout and area text, read from their fields on each press of next and used only for
     * type "4".
     */
    String huxing;
    String mianji;
    TextView tv_yue;
    /**
     * Each presenter gets this activity as its view, so every result comes back through success or
     * error below.
     */
    MarketPresenter marketPresenter=new MarketPresenter(this);
    OtherPresenter otherPresenter=new OtherPresenter(this);
    ProductPresenter productPresenter=new ProductPresenter(this);
    MessageDialog messageDialog=new MessageDialog();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_goods;
    }

    @Override
    protected void setView() {
        // A missing "type" extra gives null, which matches no branch below, so the default title
        // and hint stay.
        type=getIntent().getStringExtra("type");
        isEdit=getIntent().getBooleanExtra("isEdit",false);
        tv_title=findViewById(R.id.tv_title);
        edt_title=findViewById(R.id.edt_title);
        edt_content=findViewById(R.id.edt_content);
        tv_yue=findViewById(R.id.tv_yue);
        ll_huxing=findViewById(R.id.ll_huxing);
        edt_huxing=findViewById(R.id.edt_huxing);
        ll_mianji=findViewById(R.id.ll_mianji);
        edt_mianji=findViewById(R.id.edt_mianji);

        // Only type "4" shows the extra rental fields (tv_yue, layout and area rows); initView
        // repeats this switch once the edited listing's real type is known.
        if(TextUtils.equals(type,"1")){
            tv_title.setText("二手闲置");
            edt_content.setHint("物品内容、转让说明......");
        }else if(TextUtils.equals(type,"2")){
            tv_title.setText("好物");
            edt_content.setHint("物品内容......");
        }else if(TextUtils.equals(type,"3")){
            tv_title.setText("生活服务");
            edt_content.setHint("请描述您的家政需求......");
        }else if(TextUtils.equals(type,"4")){
            tv_title.setText("房东直租");
            tv_yue.setVisibility(View.VISIBLE);
            ll_huxing.setVisibility(View.VISIBLE);
            ll_mianji.setVisibility(View.VISIBLE);
            edt_content.setHint("房屋信息描述......");
        }
        tv_cancel=findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_next=findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and the first failure shows a toast and stops, so
                // only one message appears per press.
                String content=edt_content.getText().toString().trim();
                String price=edt_price.getText().toString().trim();
                huxing=edt_huxing.getText().toString().trim();
                mianji=edt_mianji.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showShortToast("请输入物品描述");
                    return;
                }
                if(TextUtils.isEmpty(price)){
                    ToastUtils.showShortToast("请输入物品价格");
                    return;
                }
                // Both community name and code must be set, either from SPUtil, from the loaded
                // listing or from a community picked in the search screen.
                if(TextUtils.isEmpty(communityName)||TextUtils.isEmpty(communityCode)){
                    ToastUtils.showShortToast("请选择社区");
                    return;
                }
                // Layout and area are required only when type is "4"; for other types they are
                // read but never checked.
                if(TextUtils.equals(type,"4")&&TextUtils.isEmpty(huxing)){
                    ToastUtils.showShortToast("请输入户型信息");
                    return;
                }
                if(TextUtils.equals(type,"4")&&TextUtils.isEmpty(mianji)){
                    ToastUtils.showShortToast("请输入户型面积");
                    return;
                }
                // The loading state is closed again in success, in error, or by an upload method
                // that returns early when no photo is attached.
                showLoading();
                // Edit mode always goes to goodsEdit whatever the type; goodsName is passed as an
                // empty string on every path.
                if(isEdit){
                    goodsEdit(id,"",content,price);
                }else{
                    if(TextUtils.equals(type,"1")){
                        upErshouGoods("",content,price);
                    }else if(TextUtils.equals(type,"2")){
                        upHaowuGoods("",content,price);
                    }else if(TextUtils.equals(type,"3")){
                        upShenghuoGoods("",content,price);
                    }else if(TextUtils.equals(type,"4")){
                        upZhizuGoods("",content,price);
                    }
                }
            }
        });
        edt_price=findViewById(R.id.edt_price);
        // Hands the price field to MoneyEdtUtils for money input; the create and edit methods
        // later read its text as a BigDecimal.
        MoneyEdtUtils.setMoneyInputType(edt_price);
        ll_progress_bar=findViewById(R.id.ll_progress_bar);
        progress_bar=findViewById(R.id.progress_bar);
        tv_progress=findViewById(R.id.tv_progress);
        rcv=findViewById(R.id.rcv);
        // Photos are shown three per row.
        rcv.setLayoutManager(new GridLayoutManager(this,3));
        // The adapter holds the same list instance, so changing list and calling
        // notifyDataSetChanged is enough to redraw.
        adapter=new ImageAdapter(this,list);
        rcv.setAdapter(adapter);
        ll_school=findViewById(R.id.ll_school);
        ll_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The search screen is told which caller opened it; the picked community comes back as
            // a CallCommunityStatePublicEventBus handled in onEventBus.
            startActivity(new Intent(PublicGoodsActivity.this, CommunitySearchActivity.class)
                    .putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_GOODS));
            }
        });
        tv_school=findViewById(R.id.tv_school);
        // Edit mode leaves the location fields empty here and fills them when the listing details
        // arrive; create mode copies the values saved in SPUtil.
        if(isEdit){
            id=getIntent().getStringExtra("id");
            // Details are fetched only when an id came with the intent; the answer arrives in
            // success with flag "getGoodsDetails".
            if(!TextUtils.isEmpty(id))productPresenter.getGoodsDetails(this,id);
        }else{
            address= SPUtil.getString(this,"address","");
            areaCode= SPUtil.getString(this,"areaCode","");
            areaName= SPUtil.getString(this,"areaName","");
            cityCode= SPUtil.getString(this,"cityCode","");
            cityName= SPUtil.getString(this,"cityName","");
            provinceCode= SPUtil.getString(this,"provinceCode","");
            provinceName= SPUtil.getString(this,"provinceName","");
            communityName= SPUtil.getString(this,"communityName","");
            communityCode= SPUtil.getString(this,"communityCode","");
            latitude= SPUtil.getString(this,"lat","");
            longitude= SPUtil.getString(this,"long","");
        }
        // In edit mode communityName is still null at this point, so the label is set later by
        // initView.
        if(!TextUtils.isEmpty(communityName))tv_school.setText(communityName);
        rl_bg=findViewById(R.id.rl_bg);
        // rl_bg is the dim overlay shown behind the photo popup; changeDark and changeLight toggle
        // its visibility.
        rl_bg.setAlpha(0.7f);
        initPopupPhoto();//初始化照片选择
    }
    //发布二手闲置
    private void upErshouGoods(String goodsName,String content,String price) {
        // Builds the second-hand listing body; the other create methods build the same fields and
        // differ only in the presenter call and, for rentals, two extra fields.
        JSONObject object=new JSONObject();
        try {
        object.put("address",address);
        object.put("areaCode",areaCode);
        object.put("areaName",areaName);
        object.put("cityCode",cityCode);
        object.put("cityName",cityName);
        object.put("provinceCode",provinceCode);
        object.put("provinceName",provinceName);
        object.put("content",content);
        object.put("goodsName",goodsName);
        object.put("latitude",latitude);
        object.put("longitude",longitude);
        // Price is sent in cents as an integer string, for example "12.34" times 100 gives
        // 1234.00, then 1234 after the cast, sent as "1234".
        object.put("price",""+(int)(new BigDecimal(price).multiply(new BigDecimal(100)).doubleValue()));
        JSONArray array=new JSONArray();
        // Each uploaded URL becomes an attachment object with type "image".
        for (String s : photos) {
            JSONObject object1=new JSONObject();
            object1.put("url",s);
            object1.put("type","image");
            array.put(object1);
        }
        // At least one photo is required; returning here also skips the presenter call, so the
        // loading state is closed first.
        if(array.length()<=0){
            closeLoading();
            ToastUtils.showShortToast("请上传图片");
            return;
        }
        object.put("sysAttachList",array);
        object.put("communityName",communityName);
        object.put("communityCode",communityCode);
        object.put("displayType","1");
        object.put("updateIp", HttpValueUtils.getHttpIP(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Answers with flag "goodsOld", which posts HomeUpdateEventBus and closes the screen.
        marketPresenter.goodsOld(this,object);
    }
    //生活服务
    private void upShenghuoGoods(String goodsName,String content,String price) {
        // Same body as the second-hand listing, sent for life services; answers with flag
        // "lifeServices".
        JSONObject object=new JSONObject();
        try {
        object.put("address",address);
        object.put("areaCode",areaCode);
        object.put("areaName",areaName);
        object.put("cityCode",cityCode);
        object.put("cityName",cityName);
        object.put("provinceCode",provinceCode);
        object.put("provinceName",provinceName);
        object.put("content",content);
        object.put("goodsName",goodsName);
        object.put("latitude",latitude);
        object.put("longitude",longitude);
        object.put("price",""+(int)(new BigDecimal(price).multiply(new BigDecimal(100)).doubleValue()));
        JSONArray array=new JSONArray();
        for (String s : photos) {
            JSONObject object1=new JSONObject();
            object1.put("url",s);
            object1.put("type","image");
            array.put(object1);
        }
        if(array.length()<=0){
            closeLoading();
            ToastUtils.showShortToast("请上传图片");
            return;
        }
        object.put("sysAttachList",array);
        object.put("communityName",communityName);
        object.put("communityCode",communityCode);
        object.put("displayType","1");
        object.put("updateIp",HttpValueUtils.getHttpIP(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        marketPresenter.lifeServices(this,object);
    }
    //发布好物商品
    private void upHaowuGoods(String goodsName,String content,String price) {
        // Same body as the second-hand listing, sent for the recommended-goods kind; answers with
        // flag "recommend".
        JSONObject object=new JSONObject();
        try {
        object.put("address",address);
        object.put("areaCode",areaCode);
        object.put("areaName",areaName);
        object.put("cityCode",cityCode);
        object.put("cityName",cityName);
        object.put("provinceCode",provinceCode);
        object.put("provinceName",provinceName);
        object.put("content",content);
        object.put("goodsName",goodsName);
        object.put("latitude",latitude);
        object.put("longitude",longitude);
        object.put("price",""+(int)(new BigDecimal(price).multiply(new BigDecimal(100)).doubleValue()));
        JSONArray array=new JSONArray();
        for (String s : photos) {
            JSONObject object1=new JSONObject();
            object1.put("url",s);
            object1.put("type","image");
            array.put(object1);
        }
        if(array.length()<=0){
            closeLoading();
            ToastUtils.showShortToast("请上传图片");
            return;
        }
        object.put("sysAttachList",array);
        object.put("communityName",communityName);
        object.put("communityCode",communityCode);
        object.put("displayType","1");
        object.put("updateIp",HttpValueUtils.getHttpIP(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success this kind also posts PublicHaowuGoodsSuccessEventBus and
        // MarketUpdateEventBus.
        marketPresenter.recommend(this,object);
    }
    //房东直租
    private void upZhizuGoods(String goodsName,String content,String price) {
        // Rental listing body: the shared fields plus houseType and extent taken from the layout
        // and area inputs.
        JSONObject object=new JSONObject();
        try {
        object.put("address",address);
        object.put("areaCode",areaCode);
        object.put("areaName",areaName);
        object.put("cityCode",cityCode);
        object.put("cityName",cityName);
        object.put("provinceCode",provinceCode);
        object.put("provinceName",provinceName);
        object.put("content",content);
        object.put("goodsName",goodsName);
        object.put("latitude",latitude);
        object.put("longitude",longitude);
        object.put("price",""+(int)(new BigDecimal(price).multiply(new BigDecimal(100)).doubleValue()));
        JSONArray array=new JSONArray();
        for (String s : photos) {
            JSONObject object1=new JSONObject();
            object1.put("url",s);
            object1.put("type","image");
            array.put(object1);
        }
        if(array.length()<=0){
            closeLoading();
            ToastUtils.showShortToast("请上传图片");
            return;
        }
        object.put("sysAttachList",array);
        object.put("communityName",communityName);
        object.put("communityCode",communityCode);
            // huxing and mianji were read and checked as non-empty in the next button handler
            // before this method runs.
            object.put("houseType",huxing);
            object.put("extent",mianji);

        object.put("displayType","1");
        object.put("updateIp",HttpValueUtils.getHttpIP(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Answers with flag "houseLease", which posts HomeUpdateEventBus and closes the screen.
        marketPresenter.houseLease(this,object);

    }
    //编辑商品
    private void goodsEdit(String goodsId,String goodsName,String content,String price) {
        // Update body for an existing listing: it adds "id", keeps the shared fields and leaves
        // out displayType.
        JSONObject object=new JSONObject();
        try {
            object.put("id",goodsId);
            object.put("address",address);
            object.put("areaCode",areaCode);
            object.put("areaName",areaName);
            object.put("cityCode",cityCode);
            object.put("cityName",cityName);
            object.put("provinceCode",provinceCode);
            object.put("provinceName",provinceName);
            object.put("content",content);
            object.put("goodsName",goodsName);
            object.put("latitude",latitude);
            object.put("longitude",longitude);
            // Same cents conversion as the create methods, so a loaded price of 12.34 is sent back
            // as "1234".
            object.put("price",""+(int)(new BigDecimal(price).multiply(new BigDecimal(100)).doubleValue()));
            JSONArray array=new JSONArray();
            // Attachment objects here carry only "url", and no check stops an empty list from
            // being sent.
            for (String s : photos) {
                JSONObject object1=new JSONObject();
                object1.put("url",s);
                array.put(object1);
            }
            object.put("sysAttachList",array);
            object.put("communityName",communityName);
            object.put("communityCode",communityCode);
            // Uses the type from the loaded listing, since initView replaced the intent value.
            if(TextUtils.equals(type,"4")){
                object.put("houseType",huxing);
                object.put("extent",mianji);
            }

            object.put("updateIp",HttpValueUtils.getHttpIP(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Answers with flag "goodsEdit", which posts GoodsUpdateEventBus and closes the screen.
        marketPresenter.goodsEdit(this,object);

    }

    //创建popu
    private void initPopupPhoto() {
        // Builds the bottom photo-source popup once; showPopuPhoto reuses this same window each
        // time.
        View view= View.inflate(this,R.layout.popu_photo,null);
        popupWindowPhoto = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowPhoto.setTouchable(true);
        // Outside touches do not close the popup, so it is closed only by its own buttons.
        popupWindowPhoto.setOutsideTouchable(false);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindowPhoto.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_popu=view.findViewById(R.id.rl_popu);
        TextView tv_way1=view.findViewById(R.id.tv_way1);
        tv_way1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera capture needs camera and both storage permissions; if any is missing, the
                // explanation dialog is shown first instead of the camera.
                if (!XXPermissions.isGranted(PublicGoodsActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    initDalog(0, false);
                } else {
                    takePhoto();
                }
                // Each button closes the popup, and the dismiss listener then hides the dim
                // overlay.
                popupWindowPhoto.dismiss();
            }
        });
        //photoPicker
        TextView tv_way2=view.findViewById(R.id.tv_way2);
        tv_way2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery needs only the two storage permissions.
                if (!XXPermissions.isGranted(PublicGoodsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    initDalog(1, false);
                } else {
                    selectFromGalleryImage();
                }
                popupWindowPhoto.dismiss();
            }
        });
        TextView tv_close=view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
            }
        });
        // Runs on every dismissal, whatever the reason, so the overlay never stays visible after
        // the popup is gone.
        popupWindowPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeLight();
            }
        });
    }
    /**
     * 动态权限提示窗
     */
    public void initDalog(int type, boolean isSetting) {
        // The int parameter type here chooses the dialog kind (0 camera, anything else gallery)
        // and hides the listing type field inside this method.
        String title, message, positiveButton;
        // When isSetting is false, the dialog explains why access is needed and its button starts
        // the runtime request; when true, the dialog follows a denial and its button opens system
        // settings.
        if (type == 0) {//相机权限相关
            if (!isSetting) {
                title = "权限使用说明";
                message = "当您使用APP时，会在发布好物、发布二手闲置、发布生活服务信息、发布房屋直租信息、发布动态、修改个人信息时访问相机权限和访问存储权限，不授权上述权限，不影响APP其他功能使用";
                positiveButton = "允许";
            } else {
                title = "提示";
                message = "请在设置-应用-社趣-权限管理中开启相机与内存读取权限，开通后您可以使用拍照功能";
                positiveButton = "去设置";
            }
        } else {//相册权限
            if (!isSetting) {
                title = "权限使用说明";
                message = "当您使用APP时，会在发布好物、发布二手闲置、发布生活服务信息、发布房屋直租信息、发布动态、修改个人信息时访问访问存储权限，不授权上述权限，不影响APP其他功能使用";
                positiveButton = "允许";
            } else {
                title = "提示";
                message = "请在设置-应用-社趣-权限管理中开启内存读取权限，开通后您可以使用相册功能";
                positiveButton = "去设置";
            }
        }
        // The content callback is left empty; only the two buttons act.
        messageDialog.initMessageView(this, title, message, positiveButton,"取消", new MessageDialog.onDialogClickListener() {
            @Override
            public void content(View view) {

            }

            @Override
            public void cancel(View view) {
                messageDialog.closeDialog();
            }

            @Override
            public void click(View view) {
                // Opens this app's details page in system settings, built from a "package:" URI
                // with the app's package name.
                if (isSetting) {
                    //设置页面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    // Starts the runtime request; on a denial, startQuestPermission reopens this
                    // dialog with isSetting true.
                    startQuestPermission(type);
                }
                messageDialog.closeDialog();
            }
        });
        messageDialog.showDialog();
    }

    /**
     * 动态申请系统权限
     */
    public void startQuestPermission(int type) {
        // Asks for the same permission sets checked in the popup buttons, so a full grant leads
        // straight to the matching picker.
        if (type == 0) {
            XXPermissions.with(this).permission(Manifest.permission.CAMERA).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // With only part of the set granted nothing happens; the user has to tap the
                    // popup button again.
                    if (!all) {
                        return;
                    }
                    takePhoto();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // After the library's default denial handling, the settings dialog is shown so
                    // the user can grant access by hand.
                    OnPermissionCallback.super.onDenied(permissions, never);
                    initDalog(0, true);
                }
            });
        } else {
            // Gallery request: storage permissions only, leading to selectFromGalleryImage when
            // all are granted.
            XXPermissions.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (!all) {
                        return;
                    }
                    selectFromGalleryImage();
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
     * 照相
     */
    int REQUEST_TAKE_PHOTO=80001;
    /**
     * Path of the file the camera writes to; onActivityResult compresses from it once the capture
     * returns RESULT_OK.
     */
    String photoPath;
    Uri photoURI;
    private void takePhoto(){
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle image capture.
        if(intent.resolveActivity(this.getPackageManager())!=null){
            // Does nothing when no image file could be created.
            File image=ImageUtils.createImageFile(PublicGoodsActivity.this);//创建照片存储路径
            if(image!=null){
                photoPath=image.getAbsolutePath();
                // The camera app gets a content URI from this app's FileProvider authority, not a
                // raw file path.
                photoURI= FileProvider.getUriForFile(PublicGoodsActivity.this,"com.company.community.fileprovider",image);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                startActivityForResult(intent,REQUEST_TAKE_PHOTO);
            }
        }
    }
    int CHOOSE_IMAGE_CODE=80009;
    /**
     * 相册选择图片
     */
    private void selectFromGalleryImage(){
        // Asks the gallery for images, allowing more than one, inside a system chooser; results
        // return with CHOOSE_IMAGE_CODE.
        Intent intent=new Intent();
        intent.setType("image/*");
        // Pickers that support multiple selection return a ClipData, others a single data URI, so
        // onActivityResult handles both shapes.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),CHOOSE_IMAGE_CODE);
    }
    //暗
    private void changeDark(){
        // Shows the overlay set to 0.7 alpha in setView while the popup is open.
        rl_bg.setVisibility(View.VISIBLE);
    }

    //明亮
    private void changeLight(){
        rl_bg.setVisibility(View.GONE);
    }
    //照片选择
    private void showPopuPhoto(){
        // isKeyOpen decides whether the soft keyboard is shown before the popup appears.
        if(isKeyOpen) SoftKeyboardUtil.showSoftKeyboard(PublicGoodsActivity.this);//显示软键盘
        // Anchored at the bottom of the root layout; the dim overlay goes on right after.
        popupWindowPhoto.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM, 0, 0);
        changeDark();
    }

    /**
     * Uploads one compressed camera image; the progress row is toggled on the UI thread because
     * the callbacks may come from another thread.
     */
    public void comPic(String path){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_progress_bar.setVisibility(View.VISIBLE);
            }
        });

            // An empty suffix is passed where comPic(List) passes the batch index.
            String img= ImageUtils.createPath(this,"image","");
            OSSUtils.upload(HomeActivity.newIns.oss, img, path, progress_bar, new OSSUtils.ResultCallBack() {
                @Override
                public void result(String url, String type) {
                    Log.e("显示图片数据",url);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_progress_bar.setVisibility(View.GONE);
                            // The URL is kept only while the last grid cell is still the add
                            // placeholder; otherwise the upload result is dropped.
                            if(list.get(list.size()-1).isAdd()) {
                                list.add(0,new ImageBean(false,url));
                                photos.add(url);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void error() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_progress_bar.setVisibility(View.GONE);
                        }
                    });
                }
            });
    }

    /**
     * Uploads a compressed batch one at a time: each success adds the image and calls this method
     * again with ipIndex moved on, so uploads never overlap.
     */
    public void comPic(List<GDImageBean>paths){
        // Stops once every image is done; for example with 3 images the calls run at indexes 0, 1
        // and 2 and the fourth call, with ipIndex 3, hides the progress row and resets the index.
        if(ipIndex==paths.size()){
            ipIndex=0;
            tv_progress.setText("上传中......");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_progress_bar.setVisibility(View.GONE);
                }
            });
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_progress_bar.setVisibility(View.VISIBLE);
            }
        });
        // Reads the compressed output path, not the source path the picker gave.
        String imgPath=paths.get(ipIndex).getmGDConfig().getSavePath();
        Log.e("显示上传的图片",imgPath+"@@");
        tv_progress.setText("上传中......");
        // The index goes into the remote path so images in one batch get distinct names.
        String img= ImageUtils.createPath(this,"image",ipIndex+"");
        OSSUtils.upload(HomeActivity.newIns.oss, img, imgPath, progress_bar, new OSSUtils.ResultCallBack() {
            @Override
            public void result(String url, String type) {
                Log.e("显示图片数据"+ipIndex,url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same placeholder check as the single-image upload; each new URL goes to
                        // the front of the grid and to the end of photos.
                        if(list.get(list.size()-1).isAdd()) {
                            list.add(0,new ImageBean(false,url));
                            photos.add(url);
                        }
                        adapter.notifyDataSetChanged();
                        // Moving the index on and starting the next upload happen on the UI thread
                        // after the grid update, so they stay in step with the list.
                        ipIndex++;
                        comPic(paths);
                    }
                });
            }

            @Override
            public void error() {
                // A failed upload ends the batch, so the next batch starts again from index 0.
                ipIndex=0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_progress_bar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void setData() {
        // Puts the add placeholder cell into the grid; all later images are inserted in front of
        // it.
        list.add(new ImageBean(true));
        adapter.notifyDataSetChanged();
    }

    /**
     * Public hook that opens the photo-source popup.
     */
    public void statrPutPic(){
        showPopuPhoto();
    }

    @Override
    protected void onEventBus(Object object) {
        // Removes a photo from both the grid and the URL list.
        if(object instanceof ImageDeleteEventBus){
            ImageDeleteEventBus eventBus= (ImageDeleteEventBus) object;
            // A grid of nine with no placeholder at the end gets the placeholder back first, so
            // after the delete it holds eight photos and the add cell.
            if(list.size()==9&&!list.get(list.size()-1).isAdd()){
                list.add(new ImageBean(true));
            }
            // Removal only happens when the grid holds that exact ImageBean; photos is then
            // cleared of its path.
            if(list.contains(eventBus.getImageBean())){
                list.remove(eventBus.getImageBean());
                photos.remove(eventBus.getImageBean().getPath());
            }
            adapter.notifyDataSetChanged();
        }else if(object instanceof CallCommunityStatePublicEventBus){//==================================>>>社区
            // A picked community replaces every location field, including those loaded from SPUtil
            // or from the edited listing.
            CallCommunityStatePublicEventBus event= (CallCommunityStatePublicEventBus) object;
            PoiItem poiItem=event.getPoiItem();
            communityName=poiItem.getTitle();
            communityCode=poiItem.getPoiId();
            // Address is built by joining province, city, district, snippet and title with no
            // separators.
            address=poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getAdName()+poiItem.getSnippet()+poiItem.getTitle();
            cityCode=poiItem.getCityCode();
            cityName=poiItem.getCityName();
            // Coordinates are kept as strings made from the point's doubles.
            LatLonPoint point=poiItem.getLatLonPoint();
            latitude=point.getLatitude()+"";
            longitude=point.getLongitude()+"";
            provinceName=poiItem.getProvinceName();
            provinceCode=poiItem.getProvinceCode();
            areaCode=poiItem.getAdCode();
            areaName=poiItem.getAdName();
            Log.e("打印下地址数据",address+"=====>"+communityName);
            tv_school.setText(communityName);
        }else if(object instanceof LocationEventBus){
            // A location update refreshes only latitude and longitude from SPUtil; other fields
            // stay as they are.
            latitude= SPUtil.getString(this,"lat","");
            longitude= SPUtil.getString(this,"long","");
        }
    }

    @Override
    public void success(String flag, BaseData baseData) {
        // Closes the loading state for every flag, including the details load that never opened
        // it.
        closeLoading();
        // Each create flag matches one of the presenter calls above; all of them close the screen
        // after posting their refresh events.
        if(TextUtils.equals(flag,"recommend")){
            EventBus.getDefault().post(new PublicHaowuGoodsSuccessEventBus());
            EventBus.getDefault().post(new MarketUpdateEventBus());
            finish();
        }else if(TextUtils.equals(flag,"goodsOld")){
            EventBus.getDefault().post(new HomeUpdateEventBus());
            finish();
        }else if(TextUtils.equals(flag,"lifeServices")){
            EventBus.getDefault().post(new HomeUpdateEventBus());
            finish();
        }else if(TextUtils.equals(flag,"houseLease")){
            EventBus.getDefault().post(new HomeUpdateEventBus());
            finish();
        }else if(TextUtils.equals(flag,"goodsEdit")){
            EventBus.getDefault().post(new GoodsUpdateEventBus());
            finish();
        }else if(TextUtils.equals(flag,"getGoodsDetails")){
            initView((ProductDetailsBean) baseData);
        }
    }

    private void initView(ProductDetailsBean productDetailsBean) {
        // The server's numeric type becomes the string type that goodsEdit checks for the rental
        // fields.
        type=""+productDetailsBean.getData().getType();
        if(TextUtils.equals(type,"1")){
            tv_title.setText("二手闲置");
            edt_content.setHint("物品内容、转让说明......");
        }else if(TextUtils.equals(type,"2")){
            tv_title.setText("好物");
            edt_content.setHint("物品内容......");
        }else if(TextUtils.equals(type,"3")){
            tv_title.setText("生活服务");
            edt_content.setHint("请描述您的家政需求......");
        }else if(TextUtils.equals(type,"4")){
            tv_title.setText("房东直租");
            tv_yue.setVisibility(View.VISIBLE);
            ll_huxing.setVisibility(View.VISIBLE);
            ll_mianji.setVisibility(View.VISIBLE);
            edt_content.setHint("房屋信息描述......");
        }
        // The title field is cleared; no value from the listing goes into it.
        edt_title.setText("");
        edt_content.setText(productDetailsBean.getData().getContent());
        // MoneyEdtUtils turns the stored price back into display text for the price field.
        edt_price.setText(MoneyEdtUtils.getPriceValue(productDetailsBean.getData().getPrice()));
        edt_huxing.setText(productDetailsBean.getData().getHouseType());
        edt_mianji.setText(productDetailsBean.getData().getExtent());
        // Each attachment is inserted at index 0, so server order [a, b, c] shows as c, b, a
        // before the placeholder, while photos keeps a, b, c.
        for (ProductDetailsBean.DataDTO.SysAttachListDTO sysAttachListDTO : productDetailsBean.getData().getSysAttachList()) {
            list.add(0,new ImageBean(false,sysAttachListDTO.getUrl()));
            photos.add(sysAttachListDTO.getUrl());
        }
        adapter.notifyDataSetChanged();
        // Address, city, province and community come from the listing; area code and name come
        // from SPUtil.
        address=productDetailsBean.getData().getAddress();
        // Latitude and longitude are not set here; in edit mode they come only from a community
        // pick or a location event.
        areaCode= SPUtil.getString(this,"areaCode","");
        areaName= SPUtil.getString(this,"areaName","");
        cityCode=productDetailsBean.getData().getCityCode();
        cityName=productDetailsBean.getData().getCityName();
        provinceCode=productDetailsBean.getData().getProvinceCode();
        provinceName=productDetailsBean.getData().getProvinceName();
        communityCode=productDetailsBean.getData().getCommunityCode();
        communityName=productDetailsBean.getData().getCommunityName();
        tv_school.setText(communityName);
    }

    @Override
    public void error(String flag, String errorMsg) {
        // Ends loading for any failed request and shows the server message when there is one.
        closeLoading();
        if(!TextUtils.isEmpty(errorMsg))ToastUtils.showShortToast(errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: compresses the captured file to a cache file named after the current
        // millisecond, then uploads it; a compression error is ignored.
        if(requestCode==REQUEST_TAKE_PHOTO&&resultCode==RESULT_OK){
            if(photoPath!=null){
                new GDCompressC(this, new GDConfig().setmPath(photoPath).setSavePath(getApplicationContext().getCacheDir().getAbsolutePath()+"/"+System.currentTimeMillis()), new GDCompressImageListener() {
                    @Override
                    public void OnSuccess(String s) {
                        comPic(s);
                    }

                    @Override
                    public void OnError(int i, String s) {

                    }
                });
            }
        }else if(requestCode==CHOOSE_IMAGE_CODE&&resultCode==RESULT_OK){

            // Gallery result: every chosen image is resolved to a file path, compressed, then
            // uploaded through comPic(List).
            if(data!=null){
                ClipData clipData=data.getClipData();
                List<GDImageBean>paths=new ArrayList<>();
                if(clipData!=null){
                    // Multi-select branch: each ClipData item is resolved on its own.
                    for (int i = 0; i <clipData.getItemCount() ; i++) {
                        ClipData.Item item=clipData.getItemAt(i);
                        Uri uri=item.getUri();

                        String imagePath = null;
                        // Document URIs from the media provider are looked up in the image table
                        // by the number after the colon.
                        if(DocumentsContract.isDocumentUri(this,uri)){
                            String docId= DocumentsContract.getDocumentId(uri);
                            if("com.android.providers.media.documents".equals(uri.getAuthority())){
                                // For a document id such as "image:42" this gives "42", so the
                                // query selection is "_id=42".
                                String id=docId.split(":")[1];
                                String selection= MediaStore.Images.Media._ID+"="+id;
                                imagePath=getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
                            }else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                                // A numeric downloads document ID is appended to the public
                                // downloads URI before the query. Newer systems give IDs such as
                                // "raw:/storage/.../a.jpg", which hold the path itself, or
                                // "msf:42", which is read through the picked URI.
                                if(TextUtils.isDigitsOnly(docId)){
                                    Uri contentUri= ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId));
                                    imagePath=getImagePath(contentUri,null);
                                }else{
                                    imagePath=docId.startsWith("raw:")?docId.substring(4):ImageUtils.getRealPathFromURI(this,uri);
                                }
                            }else{
                                // Documents from any other provider get an empty path.
                                imagePath="";
                            }
                        }else{
                            // Plain content URIs are resolved through ImageUtils.
                            imagePath=ImageUtils.getRealPathFromURI(this,uri);
                        }
                        // The loop index is appended to the millisecond name so items handled in
                        // the same millisecond get distinct cache files; size changes are turned
                        // off.
                        paths.add(new GDImageBean(new GDConfig().setmPath(imagePath).setSavePath(getApplicationContext().getCacheDir().getAbsolutePath()+"/"+System.currentTimeMillis()+i).setChangeWH(false)));
                    }
                    // Compression of a batch runs on a new thread; the single-image branch below
                    // starts it from the current thread.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            new GDCompressImageS(PublicGoodsActivity.this, paths, new GDCompressImageSListener() {
                                @Override
                                public void OnSuccess(List<GDImageBean> mGDImageBeans) {
                                    // The list is refilled with the compressed results so comPic
                                    // reads each output save path; a compression error is ignored.
                                    paths.clear();
                                    paths.addAll(mGDImageBeans);
                                    comPic(paths);
                                }

                                @Override
                                public void OnError(List<GDImageBean> mGDImageBeans) {

                                }
                            });
                        }
                    }.start();
                }else{
                    // Single-image branch: no ClipData, so the one URI is in the intent's data.
                    Uri uri=data.getData();
                    String imagePath=null;
                    if(DocumentsContract.isDocumentUri(this,uri)){
                        String docId= DocumentsContract.getDocumentId(uri);
                        if("com.android.providers.media.documents".equals(uri.getAuthority())){
                            String id=docId.split(":")[1];
                            String selection= MediaStore.Images.Media._ID+"="+id;
                            imagePath=getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
                        }else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                            if(TextUtils.isDigitsOnly(docId)){
                                Uri contentUri= ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId));
                                imagePath=getImagePath(contentUri,null);
                            }else{
                                imagePath=docId.startsWith("raw:")?docId.substring(4):ImageUtils.getRealPathFromURI(this,uri);
                            }
                        }
                    }else if("content".equalsIgnoreCase(uri.getScheme())){
                        // A non-document content URI is queried for its data column; a file URI
                        // already holds the path.
                        imagePath=getImagePath(uri,null);
                    }else if("file".equalsIgnoreCase(uri.getScheme())){
                        imagePath=uri.getPath();
                    }
                    Log.e("xianshi ",imagePath+"");
                    // A URI matching none of the branches leaves imagePath null, and it is still
                    // passed on to compression.
                    paths.add(new GDImageBean(new GDConfig().setmPath(imagePath).setSavePath(getApplicationContext().getCacheDir().getAbsolutePath()+"/"+System.currentTimeMillis()).setChangeWH(false)));
                    new GDCompressImageS(PublicGoodsActivity.this, paths, new GDCompressImageSListener() {
                        @Override
                        public void OnSuccess(List<GDImageBean> mGDImageBeans) {
                            paths.clear();
                            paths.addAll(mGDImageBeans);
                            comPic(paths);
                        }

                        @Override
                        public void OnError(List<GDImageBean> mGDImageBeans) {

                        }
                    });
                }

            }
        }
    }

    /**
     * Returns the file path of the first row the query gives, or null when the query gives no
     * cursor or no rows.
     */
    private String getImagePath(Uri uri,String selection){
        String path=null;
        Cursor cursor=getContentResolver().query(uri,null,selection,null,null);
        if(cursor!=null){
            if(cursor.moveToFirst()){
                // Reads the MediaStore data column by name; the cursor is closed whether or not a
                // row was found.
                path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

}
