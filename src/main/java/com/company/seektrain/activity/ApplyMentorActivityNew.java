/*
 * Collects an application made of skill tags, a free-text introduction and optional photos, then
 * posts it with the stored credential. Tapping the tag row opens SignupActivity3 for a result; the
 * comma-separated ids it returns fill list, and getSkillList then fetches every skill and shows
 * only the children whose id is in list. Photos come from the camera (request 1) or gallery
 * (request 0), are handed to PhotoUtils.cropPhoto, and a result under request code 2 or 3 carrying
 * a "path" extra is scaled by showImages and appended to the photo grid. The go button runs
 * validateDatas, which builds the request strings and calls apply.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.adapter.ComplainGridAdapter;
import com.company.seektrain.adapter.Signup3GridViewAdapter;
import com.company.seektrain.bean.Children;
import com.company.seektrain.bean.SkillS;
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
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ApplyMentorActivityNew extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

	private ImageView home;
	private TextView title;
	private EditText introductionEdv;
	protected ComplainGridAdapter creditGridAdapter;
	private TextView updataText;
    private GridView killGriview;
    /**
     * These three strings are rebuilt by validateDatas and then read by apply, so apply must only
     * run after validateDatas has filled them.
     */
    String quImages="";
    String jsonSkill="";
    String memberIntroduction="";
	/**
	 * Backing list of the photo grid adapter; its indexes decide which image a tap deletes.
	 */
	private List<SoftReference<Bitmap>> creditBitmaps; //插入数据
	/**
	 * Holds strong references to the same bitmaps, in the same order as creditBitmaps, so the soft
	 * references are not cleared while the images are listed.
	 */
	private List<Bitmap> creditBitmapHolds = new ArrayList<Bitmap>();
	private GridView myCreditGridView;
	/**
	 * Request code for the tag picker; it must differ from the photo codes 0 to 3 handled in
	 * onActivityResult.
	 */
	static final int APPLYTRAINER=100;
	LinearLayout xuanzeBQLayout;
	private Signup3GridViewAdapter adapter;
	private TextView sikllSize;
	/**
	 * Selected skill ids, replaced as a whole each time the tag picker returns.
	 */
	private ArrayList<Integer> list=new ArrayList<Integer>();
	/**
	 * Children from the server skill list whose id appears in list; shown by the tag grid.
	 */
	List<Children> hildrens=new ArrayList<Children>();
	private TextView go;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
	    // Credential comes from shared preferences with an empty-string default, so apply may send
	    // an empty credential.
	    credential=(String) SharePreferenceUtil.getParam("CREDENTIAL","").toString();
		setContentView(R.layout.apply_trainer_new);
	}

	@Override
	protected void initView() {
		myCreditGridView=(GridView)findViewById(R.id.creditGridView);
		xuanzeBQLayout=(LinearLayout)findViewById(R.id.xuanze_ll);
		killGriview=(GridView)findViewById(R.id.kill_griview);
		home=(ImageView)findViewById(R.id.home);
		sikllSize=(TextView)findViewById(R.id.sikll_size);
		go=(TextView)findViewById(R.id.go);
		title=(TextView)findViewById(R.id.title);
		updataText=(TextView)findViewById(R.id.updata_text);
		introductionEdv=(EditText)findViewById(R.id.introduction);
		// The "Mentor" extra only switches the title and photo hint texts; the rest of the flow is
		// unchanged.
		if(getIntent().getStringExtra("Mentor")!=null){
		title.setText("申 请 陪 练");
		updataText.setText("上传相关照片(选填)");
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		xuanzeBQLayout.setOnClickListener(this);
		home.setOnClickListener(this);
		go.setOnClickListener(this);
		// The bitmap list is created before the adapter that wraps it, and each add or remove must
		// be followed by notifyDataSetChanged.
		creditBitmaps = new ArrayList<SoftReference<Bitmap>>();
		creditGridAdapter = new ComplainGridAdapter(this, creditBitmaps, 2);
		myCreditGridView.setAdapter(creditGridAdapter);
		myCreditGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A tap on the position just past the last bitmap opens the photo source sheet;
				// any lower position asks whether to delete that image.
				if (position == creditBitmaps.size()) {
					showActionSheet();
				}else{
					new AlertDialog.Builder(ApplyMentorActivityNew.this)
							.setTitle("删除选中图片")
							.setMessage("你确定要删除选中的图片吗")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Both lists drop the same index so creditBitmaps and
									// creditBitmapHolds stay aligned.
									creditBitmaps.remove(position);
									creditBitmapHolds.remove(position);
									creditGridAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								@Override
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
		case R.id.home:
			finish();
			break;
		case R.id.go:
			validateDatas();
			break;
		case R.id.xuanze_ll:
			Intent intent=new Intent(ApplyMentorActivityNew.this,SignupActivity3.class);
			intent.putExtra("ApplyTrainer", "ApplyTrainer");
			startActivityForResult(intent, APPLYTRAINER);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// 从相册选取
			if (data == null || resultCode != RESULT_OK || data.getData() == null) {
				break;
			}
			if (!FileUtils.isSdcardExist()) {
				ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
				break;
			}

			Uri mImageCaptureUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// The chosen URI is resolved to a file path through the MediaStore DATA column; only
			// the first row is used, and a null path skips cropping.
			Cursor cursor = managedQuery(mImageCaptureUri, proj, null,null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					Bitmap bitmap = ImageUntil.getSmallBitmap(path, 400, 400);
					if (path != null) {
						PhotoUtils.cropPhoto(mContext, this, path);
					}
				}
			}

			break;
		case 1:
			// 拍照
			if (resultCode == RESULT_OK && mCameraImagePath != null) {

				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils
						.CompressionPhoto(metric.widthPixels, mCameraImagePath,
								2));
				PhotoUtils.cropPhoto(mContext, this, mCameraImagePath);
			}
			// Cleared on every camera result, including a cancel, so a stale path is never reused.
			mCameraImagePath = null;
			break;
		// Codes 2 and 3 are handled the same way: a returned "path" extra is loaded and added to
		// the grid.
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
		case APPLYTRAINER:
			if (data == null) {
				break;
			}
			// The picker returns ids such as "3,7", which gives list [3, 7] and the label "已选2个";
			// any piece that is not a number makes Integer.parseInt throw.
			String[] b=data.getStringExtra("biaoqian").split(",");
			list.clear();
			if(b.length<=0){
				sikllSize.setText("选择标签");
			}else{
				sikllSize.setText("已选"+b.length+"个");
			}

			for(int i=0;i<b.length;i++){
				list.add(Integer.parseInt(b[i]));
			}
			getSkillList();
			break;
		default:
			break;
		}
	}
    /**
     * Stops at the first missing field with a toast; otherwise joins the ids into jsonSkill (list
     * [3, 7] gives "3,7") and the Base64 form of each photo into quImages, and trims the trailing
     * comma from each.
     */
    public void validateDatas(){
		memberIntroduction = introductionEdv.getText().toString();
		if (BeanUtils.isEmptyList(list)) {
			ToastUtil.ToastMsgShort(mContext, "请选择技能标签");
			return;
		}
		if(BeanUtils.isEmptyJson(memberIntroduction)){
			ToastUtil.ToastMsgShort(mContext, "请选输入简介");
			return;
		}
		jsonSkill = "";
		for (Integer dict : list) {
			jsonSkill += dict+",";
		}
		if(!BeanUtils.isEmptyJson(jsonSkill)){
			jsonSkill = jsonSkill.substring(0, jsonSkill.length()-1);
		}
		int index=0;
		Bitmap bit;
		String bitMapStr ;
		quImages = "";
		for(SoftReference<Bitmap> softBmp:creditBitmaps){
			bit = softBmp.get();
			bitMapStr=ImageUntil.Bitmap2StrByBase64(bit);
			quImages +=bitMapStr+",";
			index+=1;
		}

		if(!StringUtils.isEmpty(quImages)){
			quImages = quImages.substring(0, quImages.length()-1);
		}
		// The progress dialog opened here is closed by apply's callbacks.
		startProgressDialog("");
       	apply();
    }

	private String mCameraImagePath;
	/**
	 * Every image is stretched to 540 by 620 whatever its shape: a 400 by 300 bitmap gets
	 * scaleWidth 540/400 = 1.35 and scaleHeight 620/300 ≈ 2.07, so the aspect ratio is not kept.
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400,400);
		if (bp == null) {
			ToastUtil.ToastMsgLong(mContext, "没有照片");
			return;
		}
		int width = bp.getWidth();
		int height = bp.getHeight();
		int newWidth = 540;
		int newHeight = 620;
		float scaleWidth = newWidth / (float) width;
		float scaleHeight = newHeight / (float) height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		 Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true);
		// Added to both lists so that deletion by index in setListener lines up.
		creditBitmapHolds.add(newbm);
		creditBitmaps.add(new SoftReference<Bitmap>(newbm));
		creditGridAdapter.notifyDataSetChanged();
	}

	public void showActionSheet() {
		// 设置主题
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the first extra button ("拍照") and index 1 the second ("从相册中选取"); the camera
		// path is kept for the request-code-1 branch.
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(this);
		}
	}
	//获取技能列表，筛选出已选的标签
    private void getSkillList(){
		try {
			RequestParams params = new RequestParams();
			String summary = "YOUR_SUMMARY_KEY";
			summary = DigestUtils.md5Hex(summary);
			params.put("summary", summary);
			HttpUtil.post("http://www.app-host.example/wechapi/skill/getSkillList", params, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, JSONObject jsonObj) {
                    try {
						// A code of "0" means success; any other code shows the server's msg text.
						if (jsonObj.get("code").toString().equals("0")) {
							String dataJson = jsonObj.get("data").toString();
							Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").serializeNulls().create();
							List<SkillS> skills = gson.fromJson(dataJson.toString(), new TypeToken<ArrayList<SkillS>>() {}.getType());
							if (skills!=null) {
								hildrens.clear();
								for (int i = 0; i < skills.size(); i++) {
									// Checks every child of every skill against every selected id,
									// so a child is added once for each time its id appears in
									// list.
									for(int j=0;j<skills.get(i).getChildren().size();j++){
										for(int k=0;k<list.size();k++){
                                         if(((Children) skills.get(i).getChildren().get(j)).id==list.get(k)){
                                        	 hildrens.add((Children) skills.get(i).getChildren().get(j));
                                         }
									}
									}
								}
								// A new adapter is built on each response, given both the matched
								// children and the id list.
								adapter = new Signup3GridViewAdapter(ApplyMentorActivityNew.this,hildrens, list);
								killGriview.setAdapter(adapter);
							}
						} else {
							ToastUtil.ToastMsgLong(mContext, jsonObj.get("msg").toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
					}
                    super.onSuccess(statusCode, jsonObj);
                }
                @Override
                public void onFailure(Throwable throwable, JSONObject jsonObj) {
                	ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
                    super.onFailure(throwable, jsonObj);
                }
                public void onFinish() {
                	super.onFinish();
                }
            });
		} catch (Exception e1) {
			ToastUtil.ToastMsgLong(mContext, "数据异常，程序猿正在维护中。。。");
		}
	}
    //申请教练
    private void apply(){
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			// The summary is the MD5 of a fixed string, the credential and the timestamp, and the
			// same timestamp is sent in its own parameter.
			String summary ="YOUR_SUMMARY_KEY" + credential + timeStamp ;
			summary = DigestUtils.md5Hex(summary);
			params.put("credential",credential);
			params.put("introduction",memberIntroduction);
			params.put("jsonSkill",jsonSkill);
			params.put("quImages",quImages);
			params.put("timeStamp",timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.app-host.example/wechapi/trainer/applyMentorTwo",params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						// A null response or a non-"0" code falls through to the msg toast.
						if (jsonObj!=null&&jsonObj.getString("code").equals("0")) {
							ToastUtil.ToastMsgShort(mContext,"已经提交");
						    onClickLeft();
						}else{
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						// The dialog may be stopped more than once on one path, because onSuccess
						// and onFinish both stop it after an exception.
						stopProgressDialog();
							e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}
				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}
				public void onFinish() {
					// onFinish also stops the dialog, so it closes whichever callback ran before
					// it.
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
