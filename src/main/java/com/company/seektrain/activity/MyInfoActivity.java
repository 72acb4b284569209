/*
 * Shows the signed-in member's profile page and lets the user replace the avatar. On each
 * onResume, httpRequest fetches the member with the stored credential and fills the text views and
 * the three status labels. On each onStart, list is cleared and getMemberSkillCount refills it
 * with skill ids and shows the skill count. Tapping the head row opens an action sheet for the
 * camera or the gallery, and onActivityResult passes the chosen image to PhotoUtils.cropPhoto.
 * When a cropped path comes back, showImages scales and shows the image and calls editMember to
 * upload it as Base64. Rows that read member fields are ignored until the first fetch has set
 * member.
 */
package com.company.seektrain.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.seektrain.R;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.SkillS;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.FileUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.PhotoUtils;
import com.company.seektrain.utils.PopupWindowUntilNew;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sage.popupwindow.ActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

	private RelativeLayout headLayout, nickLayout, sexLayout, ageLayout, signLayout, photos_rl, skill_rl, myCodeLayout, realNameLayout,
	trainerLayout, mentorLayout;
	private ImageView img_banner;
	private Member member;
	private TextView txvNickName, txvSex, txvAge, txvSlogan, myCodeTxv, realNameTxv;
	private TextView applyTrainer, applyMentor;
	private LinearLayout lin_add_picture;


	private Map<String, String> roleMap = new HashMap<String, String>();
	/**
	 * Path returned by PhotoUtils.takePicture when the camera button is chosen; the camera branch
	 * of onActivityResult reads it and then resets it to null, so a later result without a new
	 * picture does nothing.
	 */
	private String mCameraImagePath;
	/**
	 * Base64 text of the scaled avatar, set by showImages just before editMember sends it as
	 * headImageUrl.
	 */
	private String bitMapStr;

	/**
	 * Cleared after the first server avatar is loaded, so later fetches in onResume leave
	 * img_banner as it is, including an image set by showImages.
	 */
	private boolean falg = true;
	private boolean hasApply = false;
	private final static String IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator
			+ "immomo" + File.separator + "Images" + File.separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// Every request in this class sends this credential and includes it in its summary hash,
		// so it must be read before onResume starts the first fetch.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.my_info);
		v=LayoutInflater.from(mContext).inflate(R.layout.my_info,null);
	}
	ImageView home;
	@Override
	protected void initView() {
		home=(ImageView) findViewById(R.id.home);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);
		nickLayout = (RelativeLayout) findViewById(R.id.nickLayout);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
		signLayout = (RelativeLayout) findViewById(R.id.signLayout);
		photos_rl = (RelativeLayout) findViewById(R.id.photos_rl);
		skill_rl = (RelativeLayout) findViewById(R.id.skill_rl);
		img_banner = (ImageView) findViewById(R.id.img_banner);
		trainerLayout = (RelativeLayout) findViewById(R.id.trainerLayout);
		mentorLayout = (RelativeLayout) findViewById(R.id.mentorLayout);
		myCodeLayout = (RelativeLayout) findViewById(R.id.myCodeLayout);
		realNameLayout = (RelativeLayout) findViewById(R.id.realNameLayout);
		lin_add_picture = (LinearLayout) findViewById(R.id.lin_add_picture);
		applyTrainer = (TextView) findViewById(R.id.applyTrainer);
		applyMentor = (TextView) findViewById(R.id.applyMentor);
		xingquCount = (TextView) findViewById(R.id.xingqu_text);

		txvNickName = (TextView) findViewById(R.id.txvNickName);
		txvSex = (TextView) findViewById(R.id.txvSex);
		txvAge = (TextView) findViewById(R.id.txvAge);
		txvSlogan = (TextView) findViewById(R.id.txvSlogan);
		myCodeTxv = (TextView) findViewById(R.id.myCodeTxv);
		realNameTxv = (TextView) findViewById(R.id.realName_text);
	}

	@Override
	protected void initData() {


	}

	TextView xingquCount;
	/**
	 * Skill ids of the member, filled by getMemberSkillCount and passed to AddSkillActivtiy under
	 * the key "list"; onStart clears it first so that returning to the screen does not append the
	 * same ids again.
	 */
	ArrayList<Integer> list = new ArrayList<Integer>();

	@Override
	protected void onStart() {
		list.clear();
		getMemberSkillCount();
		super.onStart();
	}

	@Override
	protected void setListener() {
		headLayout.setOnClickListener(this);
		nickLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		trainerLayout.setOnClickListener(this);
		mentorLayout.setOnClickListener(this);
		myCodeLayout.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		photos_rl.setOnClickListener(this);
		skill_rl.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	View v;

	@Override
	public void onClick(View v) {
		// These four rows read fields of member, so their taps are dropped until httpRequest has
		// loaded it.
		if (member == null && (v.getId() == R.id.realNameLayout || v.getId() == R.id.trainerLayout
				|| v.getId() == R.id.mentorLayout || v.getId() == R.id.myCodeLayout)) {
			return;
		}
		switch (v.getId()) {
			case R.id.home:
				finish();
				break;
			case R.id.headLayout:
				showActionSheet();
				break;

			case R.id.nickLayout:
				startActivity(EditNickNameActivity.class);
				break;

			case R.id.sexLayout:
				startActivity(EditSexActivity.class);
				break;

			case R.id.ageLayout:
				startActivity(EditAgeActivity.class);
				break;

			case R.id.signLayout:
				startActivity(EditSignActivity.class);
				break;

			case R.id.photos_rl:
				startActivity(MyPhotosActivity.class);

				break;

			case R.id.skill_rl:
			{

				Intent intent = new Intent(this, AddSkillActivtiy.class);
				intent.putIntegerArrayListExtra("list", list);
				startActivity(intent);
			}


			break;
			case R.id.realNameLayout:
				// Real-name status "2" is the verified state, matching the label set in
				// httpRequest.
				if (member.getRealNameAuthentication().equals("2")) {
					ToastUtil.ToastMsgLong(mContext, "您已经认证");
				} else {
					startActivity(RealNameAuthenticationActivity.class);
				}

				break;

			case R.id.trainerLayout:
				if (member.getRealNameAuthentication().equals("2")) {
					// The trainer application opens only after real-name status "2", and a tap
					// does nothing while the trainer status is "1" (under review); without
					// real-name verification the tap leads to that screen instead.
					if (!member.getTrainerAudit().equals("1")) {
						startActivity(ApplyTrainerActivity.class);
					}
				} else {
					startActivity(RealNameAuthenticationActivity.class);
				}

				break;

			case R.id.mentorLayout:
				// Same rule as the trainer row, using the mentor status; the extra "Mentor" is
				// passed to the mentor screen.
				if (member.getRealNameAuthentication().equals("2")) {
					if (!member.getMentorAudit().equals("1")) {
						Intent intent=new Intent(mContext, ApplyMentorActivityNew.class);
						intent.putExtra("Mentor","Mentor");
						startActivity(intent);
					}
				} else {
					startActivity(RealNameAuthenticationActivity.class);
				}

				break;

			case R.id.myCodeLayout:
				// The share link carries the member id, and the popup is given a title built from
				// the nickname, the slogan as text, and the head image.
				String url = "http://www.trainer-app.example/share/invCode?memberId=" + member.getId();
				PopupWindowUntilNew.share(mContext, v,
						"我是" + member.getNickName() + "，我在找练。",
						member.getSlogan(),
						url,
						member.getHeadImageUrl(), "", "", "", "", "");
				break;

			case R.id.imgLeft:
				onClickLeft();
				break;
			default:
				break;
		}
	}

	/**
	 * HttpRequest 获取用户信息
	 */
	private void httpRequest() {
		startProgressDialog("");
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member queryPo = new Member();
			queryPo.setCredential(credential);
			String[] requstParams = { "credential" };
			// The summary is an MD5 of a fixed prefix followed by the string BeanUtils.diyParams
			// builds from the fields named in requstParams; requestParamArray names the fields
			// actually sent. Here both contain only credential.
			String paramsString = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(queryPo, requstParams, null);
			String summary = DigestUtils.md5Hex(paramsString);
			String[] requestParamArray = { "credential" };
			BeanUtils.diyRequestParams(params, queryPo, requestParamArray);
			params.put("summary", summary);

			HttpUtil.get("http://www.trainer-app.example/wechapi/member/getMember", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								// Code "0" means success; any other code shows the server's msg as
								// a toast.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									jsonObj.getJSONObject("data");
									member = gson
											.fromJson(
													jsonObj.getString("data"),
													new TypeToken<Member>() {
													}.getType());

									if (!BeanUtils.isEmptyJson(member.getHeadImageUrl()) && falg) {
										ImageUntil.loadImage(mContext,
												member.getHeadImageUrl(),
												img_banner);
										falg = false;
									}
									myCodeTxv.setText(member.getInvCode());
									txvNickName.setText(member.getNickName());
									txvSex.setText(member.getSex());
									txvAge.setText(member.getAge());

									// Each status maps to a label: "2" verified, "1" under review,
									// anything else unverified. The trainer and mentor statuses
									// below use the same scheme.
									if (member.getRealNameAuthentication().equals("2")) {
										realNameTxv.setText("已认证");
									} else if (member.getRealNameAuthentication().equals("1")) {
										realNameTxv.setText("审核中");
									} else {
										realNameTxv.setText("未认证");
									}

									if (member.getTrainerAudit().equals("2")) {
										applyTrainer.setText("已认证");
									} else if (member.getTrainerAudit().equals("1")) {
										applyTrainer.setText("审核中");
									} else {
										applyTrainer.setText("未认证");
									}
									if (member.getMentorAudit().equals("2")) {
										applyMentor.setText("已认证");
									} else if (member.getMentorAudit().equals("1")) {
										applyMentor.setText("审核中");
									} else {
										applyMentor.setText("未认证");
									}

									if (!BeanUtils.isEmptyJson(member.getSlogan())) {
										txvSlogan.setText(member.getSlogan());
									}

								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
								// The dialog is stopped on both the success and the exception
								// path, and again in onFinish.
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
							stopProgressDialog();
							super.onFailure(arg0, jsonObj);
						}

						@Override
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {

		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Gallery result: the content Uri is resolved to a file path through the MediaStore
			// DATA column, and that path is passed to the crop step.
			case 0:
				if (data != null && resultCode == RESULT_OK) {
					if (data.getData() == null) {
						return;
					}
					if (!FileUtils.isSdcardExist()) {
						ToastUtil.ToastMsgShort(mContext, "SD卡不可用,请检查");
						return;
					}
					Uri uri = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							String path = cursor.getString(column_index);
							ImageUntil.getSmallBitmap(path, 400, 400);
							if (path != null) {
								PhotoUtils.cropPhoto(MyInfoActivity.this, this, path);
							}
						}
					}

				}
				break;
			case 1:

				// Camera result: the photo is compressed against the screen width in pixels with
				// factor 2, saved again, and the new path is the one that is cropped.
				if (resultCode == RESULT_OK && mCameraImagePath != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					mCameraImagePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(metric.widthPixels,
							mCameraImagePath, 2));
					PhotoUtils.cropPhoto(MyInfoActivity.this, this, mCameraImagePath);
				}
				mCameraImagePath = null;
				break;
			// Results 2 and 3 both carry the cropped file's path in the "path" extra and are
			// handled the same way.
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
		}
	}

	/**
	 * Loads fp through ImageUntil.getSmallBitmap, stretches the result to exactly 540x620, shows
	 * it in img_banner and uploads it through editMember; a null bitmap only shows a toast.
	 */
	public void showImages(String fp) {
		Bitmap bp = ImageUntil.getSmallBitmap(fp, 400, 400);

		if (bp != null) {
			int width = bp.getWidth();
			int height = bp.getHeight();
			//   设置想要的大小
			int newWidth = 540;
			int newHeight = 620;

			//   计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			//   取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			//   得到新的图片
			Bitmap newbm = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
					true);
			img_banner.setImageBitmap(newbm);
			bitMapStr = ImageUntil.Bitmap2StrByBase64(newbm);
			editMember();
		} else {
			Toast.makeText(mContext, "没有照片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so values changed in the edit screens are fetched
		// again and shown.
		httpRequest();
		super.onResume();
	}

	public void showActionSheet() {
		// The theme is set before the sheet is built so the sheet uses the ActionSheetStyleIOS7
		// style.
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
		// Index 0 is the first other button ("拍照", camera) and index 1 the second (gallery); the
		// camera path is kept for onActivityResult.
		if (index == 0) {
			mCameraImagePath = PhotoUtils.takePicture(MyInfoActivity.this);
		} else if (index == 1) {
			PhotoUtils.selectPhoto(MyInfoActivity.this);
		}
	}

	private void editMember() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member confirmPo = new Member();
			confirmPo.setCredential(credential);
			// The avatar travels as Base64 text in the headImageUrl field.
			confirmPo.setHeadImageUrl(bitMapStr);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			// Only credential and timeStamp go into the summary hash; headImageUrl is sent but not
			// hashed.
			String[] requstParams = { "credential", "timeStamp" };
			String paramsString = "YOUR_SUMMARY_SALT"
					+ BeanUtils.diyParams(confirmPo, requstParams, null);
			String summary = DigestUtils.md5Hex(paramsString);
			String[] requestParamArray = { "credential", "headImageUrl",
					"timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, requestParamArray);
			params.put("summary", summary);

			HttpUtil.post("http://www.trainer-app.example/wechapi/member/modifyMember", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								// Success needs no further work because showImages has already
								// displayed the image.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {

								} else {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							super.onFailure(arg0, jsonObj);
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * 获取用户技能
	 */
	private void getMemberSkillCount() {
		final Gson gson = new Gson();
		try {

			RequestParams params = new RequestParams();
			// This summary is the fixed prefix plus the raw credential, without going through
			// BeanUtils.diyParams.
			String parStr = "YOUR_SUMMARY_SALT"+credential;
			String paramsString = parStr;
			String summary = DigestUtils.md5Hex(paramsString);
			params.put("credential", credential);
			params.put("summary", summary);
			HttpUtil.get("http://www.trainer-app.example/wechapi/member/getMemberSkillCount", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, JSONObject jsonObj) {
					SkillS data;
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {

							// When data is empty, neither the count label nor list changes.
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								data = gson.fromJson(jsonObj.getString("data"), new TypeToken<SkillS>() {
								}.getType());
								if (data != null) {
									xingquCount.setText(data.getSkillCount() + "个");
									if (data.getMemberSkill()!=null){
										for (int i=0;i<data.getMemberSkill().size();i++){
											// Each skillId arrives as a string and is parsed to an
											// Integer; a non-numeric id throws, the catch below
											// stops the dialog, and list keeps only the ids added
											// before it.
											list.add(Integer.parseInt(data.getMemberSkill().get(i).getSkillId()));
										}
									}

								}
							}

						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}

						stopProgressDialog();
					} catch (Exception e) {
						stopProgressDialog();
						e.printStackTrace();
					}
					super.onSuccess(arg0, jsonObj);
				}

				@Override
				public void onFailure(Throwable arg0, JSONObject jsonObj) {
					super.onFailure(arg0, jsonObj);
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
}
