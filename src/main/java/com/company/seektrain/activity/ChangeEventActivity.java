/*
 * Drives the screen for editing an existing event: it fills the form from the Event passed in the
 * intent, lets the user change it, then posts the changes back. loadContentView reads the event
 * and starts the time-strategy request, and initView copies the event's values into the views.
 * setListener wires toggles, price/count watchers, date pickers and the image grid. The time
 * pickers use timeLimit and expiryTime, which are filled by the strategy response and by picking a
 * start time. validateDatas collects and checks the fields and Base64-encodes the images, then
 * confirmData builds the signed request.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Strategy;
import com.company.seektrain.bean.TimeLimit;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 修改活动
 */
public class ChangeEventActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ActionSheet.ActionSheetListener {
    /**
     * Folder on external storage where getLabelPic writes camera captures; each capture gets a
     * random UUID-based file name in this folder.
     */
    private final static String IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "immomo" + File.separator + "Images" + File.separator;
    ImageView changdiNO;
    ImageView eventOK;
    ImageView eventNO;
    ImageView dynamic;
    ImageView home;
    /**分享到朋友圈*/
    LinearLayout share_momment_ll;
    /**标题*/
    TextView title;
    private EditText edtTopic;//主题
    private EditText edtType;//类别
    private EditText edtStartTime;//开始时间
    private EditText edtAddress;//活动地点
    private EditText edtEndTime;//结束时间
    /**
     * Event id read from the "eventId" intent extra and sent as the "id" request parameter, so the
     * server knows which event to modify.
     */
    String id;

    String categoryId = "";//活动分类id
    String skillId = "";//技能id
    String address = "";//活动地点
    String addDetail;//活动详细地点
    String name;//活动主题
    String cityId = ApiUtils.cityArea.getId();//区域城市id
    String startTime;//开始时间
    String endTime;//结束时间
    String bannerUrl = "";//活动banner
    String introduction;//活动简介
    String images = "";//图片附件
    String price;//费用
    String upToTime;//截止时间
    String enterCount;//活动人数
    String jsonStr = "";
    String cityName = "";
    String areaName = "";
    /**
     * Flags are kept as the strings "1" and "0" because they are copied straight into the
     * submitted Event; each pair of check icons switches one of them.
     */
    String autoDynamic="1";
    String isContinue="1";//是否允许补报名
    String hasAddress="1";//是否有地点 1：有  0：没有
    Event event;
    public static final int REQUSET = 1;
    private Dialog dialog;
    private GridView myGridView;
    ImageView changdiOK;
    private EditText edtIntroduct;//活动介绍
    private EditText edtPrice;//费用
    private TextView btn_next;
    private EditText edtEnterCount;//活动名额
    /**
     * Images shown in the grid, in display order; the first one becomes the banner when the form
     * is submitted.
     */
    private List<SoftReference<Bitmap>> bitmaps;
    /**
     * Strong references kept index-for-index with bitmaps, so the soft references are not cleared
     * while an image is still listed; any add or remove must touch both lists at the same
     * position.
     */
    private List<Bitmap> heldBitmaps = new ArrayList<Bitmap>();
    protected ComplainGridAdapter mComplainGridAdapter;
    private String place;

    /**
     * Minute-precision format shared by the pickers, the strategy checks and expiryTime; submitted
     * times get ":00" appended to reach seconds.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//用来格式化日期
    private ArrayAdapter<String> arrayAdapter;
    private EditText editAddDetail;//详细地址

    /**
     * Filled asynchronously by GetTimeStrategy; while it is null, no start time chosen in the
     * picker is accepted.
     */
    TimeLimit timeLimit = null;

    /**
     * Latest allowed registration cut-off, set by setTimeLimit after a start time is accepted;
     * while it is empty, the cut-off field opens no usable picker.
     */
    private String expiryTime = "";

    TextView eventTime;
    EditText cutTime;

    /**
     * Path of the pending camera capture, checked and then cleared when result code 1 comes back.
     */
    private String mCameraImagePath;
    TextView money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContentView() {
        // Must run before initView, which dereferences event; a missing "event" extra fails here
        // at getCityName.
        setContentView(R.layout.publish_event_new);
        mContext = this;
        shareUtils = new SharePreferenceUtil(mContext);
        credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
        event=(Event) getIntent().getSerializableExtra("event");
        cityName=event.getCityName();
        areaName=event.getAreaName();
        id=getIntent().getStringExtra("eventId");
        // Fires the strategy request without waiting, so timeLimit can still be null when the user
        // first opens the start-time picker.
        GetTimeStrategy();
    }

    @Override
    protected void initView() {
        share_momment_ll=(LinearLayout)findViewById(R.id.share_momment_ll);
        share_momment_ll.setVisibility(View.GONE);
        money=(TextView)findViewById(R.id.money);
        eventTime=(TextView)findViewById(R.id.event_time);
        cutTime=(EditText)findViewById(R.id.endTime);
        changdiOK=(ImageView)findViewById(R.id.changdi_ok);
        changdiNO=(ImageView)findViewById(R.id.changdi_no);
        eventOK=(ImageView)findViewById(R.id.event_ok);
        eventNO=(ImageView)findViewById(R.id.event_no);
        dynamic=(ImageView)findViewById(R.id.tongbu_dongtai);
        home=(ImageView)findViewById(R.id.home);
        myGridView = (GridView) findViewById(R.id.imageScrollView);
        btn_next = (TextView) findViewById(R.id.btn_next);

        edtType = (EditText) findViewById(R.id.edtType);
        edtTopic = (EditText) findViewById(R.id.edtTopic);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtIntroduct = (EditText) findViewById(R.id.edtIntroduct);
        edtPrice = (EditText) findViewById(R.id.edtPrice);
        edtEnterCount = (EditText) findViewById(R.id.edtEnterCount);
        edtStartTime = (EditText) findViewById(R.id.edtStartTime);
        edtEndTime = (EditText) findViewById(R.id.edtEndTime);

        editAddDetail = (EditText) findViewById(R.id.editAddDetail);

        title=(TextView)findViewById(R.id.title);
        title.setText("修改活动");
        enableView(btn_next, "修改活动");

        edtTopic.setText(event.getName());
        edtType.setText(event.getSkillName());
        edtEnterCount.setText(event.getEnterCount());
        edtPrice.setText(event.getPrice());
        // Sets both check icons and the flag from the stored value; any value other than "1"
        // counts as no address.
        if(event.getHasAddress().equals("1")){
            changdiOK.setImageResource(R.drawable.iconfont_box_ok );
            changdiNO.setImageResource(R.drawable.iconfont_box_no);
            hasAddress="1";
        }else{
            changdiOK.setImageResource(R.drawable.iconfont_box_no );
            changdiNO.setImageResource(R.drawable.iconfont_box_ok);
            hasAddress="0";
        }
        edtPrice.setText(event.getPrice());
        // 后台的时间带秒，表单里只到分钟（提交时再补 ":00"）
        edtStartTime.setText(event.getStartTime().substring(0, 16));
        edtEndTime.setText(event.getEndTime().substring(0, 16));
        // The summary shows the full start and only the last five characters of the end, i.e. its
        // HH:mm; for example a start "… 09:00" and end "… 18:00" give "时间：… 09:00-18:00".
        eventTime.setText("时间："+edtStartTime.getText().toString()+"-"+edtEndTime.getText().toString().substring(edtEndTime.getText().toString().length()-5,edtEndTime.getText().toString().length()));
        cutTime.setText(event.getUpToTime().substring(0, 16));
        skillId=event.getSkillId();
        edtIntroduct.setText(event.getIntroduction());

        // Stored addresses use "##" to separate place and detail, matching the join in
        // confirmData; "Hall##Gate 3" gives "Hall" and "Gate 3", and the -1 limit keeps an empty
        // detail so index 1 exists for "Hall##". Without "##", the whole string goes to the detail
        // field.
        if(event.getAddress().contains("##")){
            edtAddress.setText(event.getAddress().split("##", -1)[0]);
            editAddDetail.setText(event.getAddress().split("##", -1)[1]);
        }else{
            edtAddress.setText("");
            editAddDetail.setText(event.getAddress());
        }
        isContinue=event.getIsContinue();
        // Seeds the inherited coordinates from the stored event, so they are resubmitted unchanged
        // unless the location screen returns new ones.
        Longitude = Double.parseDouble(event.getLongs());
        Latitude = Double.parseDouble(event.getLats());
    }

    @Override
    protected void initData() {
        initSkills(1, credential, "2");
        initCityAreas(1);
    }

    @Override
    protected void setListener() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        changdiOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changdiOK.setImageResource(R.drawable.iconfont_box_ok);
                changdiNO.setImageResource(R.drawable.iconfont_box_no);
                hasAddress="1";
            }
        });
        changdiNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changdiOK.setImageResource(R.drawable.iconfont_box_no);
                changdiNO.setImageResource(R.drawable.iconfont_box_ok);
                hasAddress="0";
            }
        });
        eventOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventOK.setImageResource(R.drawable.iconfont_box_ok);
                eventNO.setImageResource(R.drawable.iconfont_box_no);
                isContinue="1";
            }
        });
        eventNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventOK.setImageResource(R.drawable.iconfont_box_no);
                eventNO.setImageResource(R.drawable.iconfont_box_ok);
                isContinue="0";
            }
        });
        dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between "1" and "0"; unlike the other pairs, one icon shows both states.
                if(autoDynamic.equals("0")){
                    dynamic.setImageResource(R.drawable.iconfont_box_ok);
                    autoDynamic="1";
                }else {
                    autoDynamic="0";
                    dynamic.setImageResource(R.drawable.iconfont_box_no);
                }
            }
        });
        edtEnterCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the total only when both fields have text; int times float gives a
                // float, so 10 people at 25.5 shows "总金额：255.0 元", and unparsable text clears the
                // total.
                if(edtEnterCount.getText().toString().length()>0&&edtPrice.getText().toString().length()>0){
                    try {
                        money.setText("总金额："+(Integer.parseInt(edtEnterCount.getText().toString())*Float.parseFloat(edtPrice.getText().toString())+" 元"));
                    } catch (NumberFormatException e) {
                        money.setText("");
                    }
                }else {
                    money.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same total calculation as the count watcher, so editing either field refreshes it.
        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(edtEnterCount.getText().toString().length()>0&&edtPrice.getText().toString().length()>0){
                    try {
                        money.setText("总金额："+(Integer.parseInt(edtEnterCount.getText().toString())*Float.parseFloat(edtPrice.getText().toString())+" 元"));
                    } catch (NumberFormatException e) {
                        money.setText("");
                    }
                }else {
                    money.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtAddress.setOnClickListener(this);
        edtType.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        edtStartTime.setOnTouchListener(this);
        edtEndTime.setOnTouchListener(this);
        cutTime.setOnTouchListener(this);

        // The adapter receives the same bitmaps list, so notifyDataSetChanged after changing the
        // list is enough to redraw the grid.
        bitmaps = new ArrayList<>();
        mComplainGridAdapter = new ComplainGridAdapter(mContext, bitmaps, 4);
        myGridView.setAdapter(mComplainGridAdapter);
        //gridview监听事件
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // A position equal to the image count is the extra add tile after the last image;
                // any lower position is an existing image offered for deletion.
                if (position == bitmaps.size()) {
                    showActionSheet();
                } else {
                    new android.app.AlertDialog.Builder(ChangeEventActivity.this)
                            .setTitle("删除选中图片")
                            .setMessage("你确定要删除选中的图片吗")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes from both lists at the same index to keep them
                                    // aligned.
                                    bitmaps.remove(position);
                                    heldBitmaps.remove(position);
                                    mComplainGridAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtType:
                // Request code 11 is handled in onActivityResult, which reads the chosen skill
                // name and id.
                Intent intent=new Intent(this, SignupActivity3.class);
                intent.putExtra("pulishEvent","pulishEvent" );
                startActivityForResult(intent, 11);
                break;
            case R.id.edtAddress: // 活动地点,进入百度地图获取经纬度
                Intent mIntent = new Intent(mContext, BaiduLocationSearchActivityNew.class);
                startActivityForResult(mIntent, REQUSET);
                break;
            case R.id.btn_next:
                validateDatas();
                break;
            case R.id.imgLeft:
                onClickLeft();
                break;
            default:
                break;
        }
    }

    public void validateDatas() {
        // groupId is inherited and is not among the fields sent in confirmData.
        categoryId = groupId;
        name = edtTopic.getText().toString();
        address = edtAddress.getText().toString();
        addDetail = editAddDetail.getText().toString().trim();
        introduction = edtIntroduct.getText().toString();//简介
        price = edtPrice.getText().toString();//费用
        enterCount = edtEnterCount.getText().toString();
        // Appends seconds so the times match the server's "yyyy-MM-dd HH:mm:ss" form; this runs
        // before validation, so an empty field still yields ":00" here.
        startTime = edtStartTime.getText().toString() + ":00";
        endTime = edtEndTime.getText().toString() + ":00";
        upToTime = cutTime.getText().toString() + ":00";

        // Checks run in this order and the first empty field shows its toast and stops submission;
        // the time fields are checked on the raw text, not on the ":00" strings.
        if (BeanUtils.isEmptyJson(cutTime.getText().toString())) {
            ToastUtil.ToastMsgShort(mContext, "请选择截止报名时间");
            return;
        }else if (BeanUtils.isEmptyJson(skillId)) {
            ToastUtil.ToastMsgShort(mContext, "请选择活动类别");
            return;
        } else if (BeanUtils.isEmptyJson(name)) {
            ToastUtil.ToastMsgShort(mContext, "请选择活动主题");
            return;
        }
        else if (BeanUtils.isEmptyJson(address)) {
            ToastUtil.ToastMsgShort(mContext, "请选择活动地点");
            return;
        }else if (BeanUtils.isEmptyJson(addDetail)) {
            ToastUtil.ToastMsgShort(mContext, "请输入详细地址");
            return;
        }else if (BeanUtils.isEmptyJson(introduction)) {
            ToastUtil.ToastMsgShort(mContext, "请输入活动简介");
            return;
        } else if (BeanUtils.isEmptyJson(price)) {
            ToastUtil.ToastMsgShort(mContext, "请输入活动费用");
            return;
        } else if (BeanUtils.isEmptyJson(enterCount)) {
            ToastUtil.ToastMsgShort(mContext, "请输入活动人数");
            return;
        }
        else if (BeanUtils.isEmptyJson(edtStartTime.getText().toString())) {
            ToastUtil.ToastMsgShort(mContext, "请选择开始时间");
            return;
        }
        else if (BeanUtils.isEmptyJson(edtEndTime.getText().toString())) {
            ToastUtil.ToastMsgShort(mContext, "请选择结束时间");
            return;
        }
        // Each image is Base64-encoded and joined with commas; with three images the result is
        // "a,b,c" after the trailing comma is cut, and the first string also goes to bannerUrl.
        // With no images, images is "" and bannerUrl keeps its previous value.
        images = "";
        int i = 0;
        for (SoftReference<Bitmap> softBmp : bitmaps) {
            Bitmap bit = softBmp.get();
            String bitMapStr = ImageUntil.Bitmap2StrByBase64(bit);
            if (i == 0) {
                bannerUrl = bitMapStr;
            }
            images += bitMapStr + ",";
            i++;
        }
        if (!StringUtils.isEmpty(images)) {
            images = images.substring(0, images.length() - 1);
        }
        confirmData();
    }

    public void getLabelPic() {
        dialog = new Dialog(this, R.style.MyDialogGrid);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.person_info_pic_dialog);
        dialog.show();
        LinearLayout lin_dig = (LinearLayout) dialog.findViewById(R.id.lin_dig);
        ImageButton dialog_button_cam = (ImageButton) dialog.findViewById(R.id.dialog_button_cam);
        ImageButton dialog_button_pic = (ImageButton) dialog.findViewById(R.id.dialog_button_pic);
        dialog_button_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FileUtils.createDirFile(IMAGE_PATH);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is created first so the camera app can write to its URI; if creation
                // returns null, the intent carries no output location.
                mCameraImagePath = IMAGE_PATH + UUID.randomUUID().toString() + "jpg";
                File file = FileUtils.createNewFile(mCameraImagePath);
                if (file != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                // Result code 1 is processed in onActivityResult, which compresses and crops the
                // file at mCameraImagePath.
                startActivityForResult(intent, 1);
            }
        });
        dialog_button_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Result code 0 is processed by looking up the picked image's file path in
                // MediaStore.
                startActivityForResult(intent, 0);
            }
        });
        lin_dig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUSET is 1, the same code the camera capture uses, so the "PLACE" extra decides
        // whether this is a location result; the switch below still runs afterwards for code 1.
        if (requestCode == REQUSET && resultCode == RESULT_OK && data != null
                && data.hasExtra("PLACE")) {
            try {
                edtAddress.setText(data.getStringExtra("PLACE"));
                cityName = data.getStringExtra("CITY");
                areaName = data.getStringExtra("AREA");
                Latitude = data.getDoubleExtra("LATITUDE", 0.00);
                Longitude = data.getDoubleExtra("LONGITUDE", 0.00);
            } catch (Exception e) {

            }
        }
        // Codes 0 and 1 feed the crop step, 2 and 3 receive a finished image path, and 11 receives
        // the chosen skill.
        switch (requestCode) {
            case 0:
                if (data == null || resultCode != RESULT_OK || data.getData() == null) {
                    return;
                }
                if (!FileUtils.isSdcardExist()) {
                    ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
                    return;
                }
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the content URI to a file path through the DATA column; if the cursor
                // is empty or null, no crop is started.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        ImageUntil.getSmallBitmap(path, 400, 400);
                        if (path != null) {
                            PhotoUtils.cropPhoto(this, this, path);
                        }
                    }
                }
                break;
            case 1:
                // Scales the capture using the screen width, saves the result and opens it for
                // cropping; for a location result mCameraImagePath is normally null, so this is
                // skipped.
                if (resultCode == RESULT_OK && null != mCameraImagePath) {
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(metric.widthPixels, mCameraImagePath, 2));
                    PhotoUtils.cropPhoto(this, this, mCameraImagePath);
                }
                // Cleared in every case so a later result cannot reuse an old capture path.
                mCameraImagePath = null;
                break;
            // Both codes carry the final image in a "path" extra; a null path is ignored.
            case 2:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        showImages(path);
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        showImages(path);
                    }
                }
                break;
            case 11:
                // The skill picker returns the name in "pulishEvent" and its id in
                // "pulishEventid"; validateDatas checks skillId, not the text field.
                if (data != null && data.getStringExtra("pulishEvent") != null) {
                    edtType.setText(data.getStringExtra("pulishEvent"));
                    skillId = data.getStringExtra("pulishEventid");
                }
                break;
            default:
                break;
        }
    }

    public void showImages(String fp) {
        Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);
        if (bp == null) {
            Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();
            return;
        }
        //获得图片的宽高
        int width = bp.getWidth();
        int height = bp.getHeight();
        // 设置想要的大小
        int newWidth = 540;
        int newHeight = 620;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true);
        if (bp != null) {
            // Adds to both lists at the end so their indexes stay aligned.
            heldBitmaps.add(newbm);
            bitmaps.add(new SoftReference<>(newbm));
            mComplainGridAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();
        }
    }

    private void confirmData() {
        // The button stays disabled until the response; it is re-enabled on failure or on a
        // non-zero code, while success leaves the screen.
        startProgressDialog("");
        disableView(btn_next, getString(R.string.submiting));
        Gson gson = new Gson();
        try {
            JSONObject json = new JSONObject();
            Event data = new Event();

            data.setSkillId(skillId);
            data.setName(name);
            data.setUpToTime(upToTime);
            data.setIntroduction(introduction);
            // Joins place and detail with "##", the same separator initView splits on when the
            // form is filled.
            data.setAddress(address + "##" + addDetail);
            data.setLongs(Longitude + "");
            data.setLats(Latitude + "");
            data.setStartTime(startTime);
            data.setEndTime(endTime);
            data.setPrice(price);
            data.setEnterCount(enterCount);
            data.setCityName(cityName);
            data.setAreaName(areaName);
            data.setIsContinue(isContinue);
            data.setHasAddress(hasAddress);

            // Names the fifteen Event fields handed to BeanUtils.diyJsonObj for the jsonStr
            // payload; a field left off this list is not sent even if it is set above.
            String[] fields = new String[]{"skillId","name","upToTime","address","introduction","startTime","endTime","price","enterCount","longs","lats","cityName","areaName","isContinue","hasAddress"};
            BeanUtils.diyJsonObj(json, data, fields);
            jsonStr = json.toString();

            RequestParams params = new RequestParams();
            Event queryPo = new Event();
            queryPo.setCredential(credential);
            queryPo.setTimeStamp(StringUtils.getTimeStamp());
            queryPo.setJsonStr(jsonStr);
            queryPo.setBannerUrl(bannerUrl);
            queryPo.setImages(images);
            String[] fields1 = new String[]{"credential", "timeStamp"};
            // The signature is an MD5 hex digest of a fixed prefix followed by BeanUtils.diyParams
            // output over only credential and timeStamp, so the JSON body and images are not
            // covered by it.
            String summaryKey = "YOUR_SUMMARY_KEY" + BeanUtils.diyParams(queryPo, fields1, null);
            String summary = DigestUtils.md5Hex(summaryKey);
            String[] fields2 = new String[]{"credential", "timeStamp", "jsonStr", "bannerUrl", "images"};
            BeanUtils.diyRequestParams(params, queryPo, fields2);
            // Added separately because id is not an Event field listed in fields2.
            params.put("id", id);
            params.put("summary", summary);
            HttpUtil.post("http://api.seektrain.example/wechapi/event/modifyEvent", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        // Code "0" means success: toast and close through onClickLeft. Any other
                        // code shows the server's "msg" and lets the user resubmit.
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                            ToastUtil.ToastMsgShort(mContext, "修改成功");
                            onClickLeft();
                        } else {
                            enableView(btn_next, "修改活动");
                            ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable error, JSONObject jsonObj) {
                    super.onFailure(error, jsonObj);
                    enableView(btn_next, "修改活动");
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the progress dialog always closes.
                    stopProgressDialog();
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Opens a picker only on ACTION_DOWN; the three fields share this handler and are told
        // apart by view id.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.date_time_dialog, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
            datePicker.setCalendarViewShown(false);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            builder.setView(view);

            // Reads the text of whichever field was touched so the picker starts from its current
            // value.
            String dateStr = ((EditText) findViewById(v.getId())).getText().toString();
            Calendar calendar = Calendar.getInstance();
            if (!BeanUtils.isEmptyJson(dateStr)) {
                try {
                    // On a parse failure the calendar keeps the current time, and the date picker
                    // starts from today.
                    calendar.setTimeInMillis(dateFormat.parse(dateStr).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
            } else {
                calendar.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
            }
            timePicker.setIs24HourView(true);
            // The hour comes from the field or the clock, but the minute always starts at 12.
            timePicker.setCurrentHour(calendar.get(calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(12);
            if (v.getId() == R.id.edtStartTime) {
                final int inType = edtStartTime.getInputType();
                // Forwards the touch while the input type is TYPE_NULL and then restores it, so
                // the field takes the touch without normal text input; the cursor is then moved to
                // the end.
                edtStartTime.setInputType(InputType.TYPE_NULL);
                edtStartTime.onTouchEvent(event);
                edtStartTime.setInputType(inType);
                edtStartTime.setSelection(edtStartTime.getText().length());
                builder.setTitle("选取起始时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(timePicker.getCurrentHour())
                                .append(":")
                                .append(timePicker.getCurrentMinute() < 10 ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());
                        try {
                            // A start time is accepted only once timeLimit has loaded and
                            // startTimeBoolean passes; otherwise the field keeps its old value and
                            // startTimeBoolean's toast explains why.
                            if (timeLimit != null && startTimeBoolean(dateFormat.parse(sb.toString()).getTime(), timeLimit.getTimeLimit())) {
                                edtStartTime.setText(sb);
                                // Every strategy is tried in order; each one whose window matches
                                // overwrites expiryTime, so the last match wins.
                                for (int i = 0; i < timeLimit.getStrategy().size(); i++) {
                                    setTimeLimit(dateFormat.parse(sb.toString()).getTime(),
                                            timeLimit.getStrategy().get(i));
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Focus and the summary update run even when the chosen start time was
                        // rejected.
                        edtEndTime.requestFocus();
                        if(edtStartTime.getText().toString().length()>0&&edtEndTime.getText().toString().length()>0){
                            eventTime.setText("时间："+edtStartTime.getText().toString()+"-"+edtEndTime.getText().toString().substring(edtEndTime.getText().toString().length()-5,edtEndTime.getText().toString().length()));
                        }else{
                            eventTime.setText("");
                        }
                        dialog.cancel();
                    }
                });
            } else if (v.getId() == R.id.edtEndTime) {
                final int inType = edtEndTime.getInputType();
                edtEndTime.setInputType(InputType.TYPE_NULL);
                edtEndTime.onTouchEvent(event);
                edtEndTime.setInputType(inType);
                edtEndTime.setSelection(edtEndTime.getText().length());
                builder.setTitle("选取结束时间");
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(timePicker.getCurrentHour())
                                .append(":")
                                .append(timePicker.getCurrentMinute() < 10 ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());
                        edtEndTime.setText(sb);
                        edtStartTime.requestFocus();
                        if(edtStartTime.getText().toString().length()>0&&edtEndTime.getText().toString().length()>0){
                            // Joins the start with the last six characters of the end, which are
                            // the space and the HH:mm.
                            eventTime.setText("时间："+edtStartTime.getText().toString()+edtEndTime.getText().toString().substring(edtEndTime.getText().toString().length()-6,edtEndTime.getText().toString().length()));
                        }else {
                            eventTime.setText("");
                        }
                        dialog.cancel();
                    }
                });
            } else if (v.getId() == R.id.endTime) {
                // Without an expiryTime, no title or confirm button is added, and the dialog that
                // is shown cannot change the cut-off; a start time must be accepted first.
                if (!expiryTime.equals("")) {
                    final int inType = cutTime.getInputType();
                    cutTime.setInputType(InputType.TYPE_NULL);
                    cutTime.onTouchEvent(event);
                    cutTime.setInputType(inType);
                    cutTime.setSelection(cutTime.getText().length());
                    builder.setTitle("选截止报名时间");
                    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                            sb.append(" ");
                            sb.append(timePicker.getCurrentHour())
                                    .append(":")
                                    .append(timePicker.getCurrentMinute() < 10 ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());
                            try {
                                // The cut-off must be strictly earlier than expiryTime; a time
                                // equal to it is rejected with a toast.
                                if (dateFormat.parse(sb.toString()).getTime() < dateFormat.parse(expiryTime).getTime()) {
                                    cutTime.setText(sb);
                                } else {
                                    ToastUtil.ToastMsgShort(mContext, "截止报名时间不能小于" + expiryTime);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            dialog.cancel();
                        }
                    });
                }
            }
            Dialog dialog = builder.create();
            dialog.show();
        }
        // Returns true for every action, so the fields never handle touches themselves apart from
        // the forwarded ACTION_DOWN.
        return true;
    }

    public void showActionSheet() {
        // Applies the action-sheet theme to the activity before the sheet is built.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选取")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is "拍照" and 1 is "从相册中选取", in the order passed to setOtherButtonTitles.
        if (index == 0) {
            mCameraImagePath = PhotoUtils.takePicture(this);
        } else if (index == 1) {
            PhotoUtils.selectPhoto(this);
        }
    }
    /**
     * 获取时间间隔
     */
    private void GetTimeStrategy() {
        Gson gson = new Gson();
        try {
            RequestParams params = new RequestParams();
            String timeStamp = StringUtils.getTimeStamp();
            // Signs the request with MD5 of the fixed prefix plus the timestamp; the timestamp is
            // also sent so the two can be matched.
            String summaryKey = "YOUR_SUMMARY_KEY" + timeStamp;
            String summary = DigestUtils.md5Hex(summaryKey);
            params.put("timeStamp", timeStamp);
            params.put("summary", summary);
            HttpUtil.post("http://api.seektrain.example/wechapi/demand/getTimeStrategy", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
                        // Only code "0" fills timeLimit from "data"; any other reply or a parse
                        // error leaves it null, which blocks start-time selection.
                        if (jsonObj != null && jsonObj.getString("code").equals("0")) {
                            jsonObj.getJSONObject("data");
                            timeLimit = gson.fromJson(jsonObj.getString("data"),
                                    new TypeToken<TimeLimit>() {
                                    }.getType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(statusCode, jsonObj);
                }

                @Override
                public void onFailure(Throwable error, JSONObject jsonObj) {
                    super.onFailure(error, jsonObj);
                    ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验开始时间是否在时间限制范围内
     */
    private boolean startTimeBoolean(long time, String timeLimit) {
        // Expects the limit as "<lower,upper" in hours. If the first part lacks "<", every time is
        // accepted. For "<2,>48" a start under 2 hours away is rejected, and so is one 48 hours or
        // more away.
        String[] str = timeLimit.split(",");
        boolean boo = false;
        if (str[0].contains("<")) {
            str[0] = str[0].replace("<", "");
            // Hours to milliseconds: 2 gives 7,200,000.
            long times = Integer.parseInt(str[0]) * 60 * 60 * 1000;
            if ((time - System.currentTimeMillis()) < times) {
                ToastUtil.ToastMsgShort(mContext, "开始时间不能小于现在时间" + str[0] + "小时");
                return boo;
            } else {
                if (str[1].contains(">")) {
                    str[1] = str[1].replace(">", "");
                    long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
                    if ((time - System.currentTimeMillis()) >= times2) {
                        ToastUtil.ToastMsgShort(mContext, "开始时间不能大于等于现在时间" + str[1] + "小时");
                        return boo;
                    }
                } else if (str[1].contains(")")) {
                    str[1] = str[1].replace(")", "");
                    long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
                    if (((time - System.currentTimeMillis()) > times) && ((time - System.currentTimeMillis()) > times2)) {
                        ToastUtil.ToastMsgShort(mContext, "开始时间不能大于现在时间" + str[1] + "小时");
                        return boo;
                    }
                }
            }
        }
        // Reached when no rule rejected the time.
        return true;
    }

    private boolean setTimeLimit(long time, Strategy strategy) {
        // Uses the same "<lower,upper" hour format as startTimeBoolean. When the start falls in
        // this strategy's window, it sets expiryTime to the start minus timeValue minutes. The
        // result is false on every path, so callers use only the change to expiryTime.
        String[] str = strategy.getTimeLimit().split(",");
        if (str[0].contains("<")) {
            str[0] = str[0].replace("<", "");
            long times = Integer.parseInt(str[0]) * 60 * 60 * 1000;
            if (str[1].contains(">")) {
                str[1] = str[1].replace(">", "");
                long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
                // With ">" the window is open at both ends: for "<2,>24" a start 10 hours away
                // matches, and one exactly 24 hours away does not.
                if (((time - System.currentTimeMillis()) > times) && ((time - System.currentTimeMillis()) < times2)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    // For a start at 10:30 and a timeValue of "60", expiryTime becomes 09:30 on
                    // the same day.
                    calendar.add(calendar.MINUTE, -(Integer.parseInt(strategy.timeValue)));
                    expiryTime = dateFormat.format(new Date(calendar.getTimeInMillis()));
                }
            } else if (str[1].contains(")")) {
                str[1] = str[1].replace(")", "");
                long times2 = Integer.parseInt(str[1]) * 60 * 60 * 1000;
                // With ")" the upper bound is included, so a start exactly at the upper limit
                // still matches.
                if (((time - System.currentTimeMillis()) > times) && ((time - System.currentTimeMillis()) <= times2)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    calendar.add(calendar.MINUTE, -(Integer.parseInt(strategy.timeValue)));
                    expiryTime = dateFormat.format(new Date(calendar.getTimeInMillis()));
                }
            }
        }
        return false;
    }
}
