/*
 * Runs a radar-style matching screen. Tapping the centre avatar starts a ripple animation and
 * requests a set of default images. A background thread then posts one message every 500 ms to a
 * main-thread handler, which loads each image URL into the next surrounding avatar and pops it in;
 * message 10 ends the run and opens MomentListActivity. Separately, httpRequest stores the friends
 * near the current location in the static momentFriends, which MomentListActivity copies when it
 * opens. The static isStart flag blocks further taps until a run ends, a request fails or the
 * server returns a non-zero code.
 */
package com.company.seektrain.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.MomentFriends;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.RippleBackground;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MomentActivity extends BaseActivity{
	private ImageView home;
	RippleBackground rippleBackground;
	private ImageView button;
	/**
	 * Static, so it is shared by every instance and survives recreating the activity; true means
	 * idle, and a tap on the centre avatar may start a new run.
	 */
	static boolean isStart = true;
	private ImageView foundDevice1, foundDevice2,foundDevice3,foundDevice4,foundDevice5,
	foundDevice6,foundDevice7,foundDevice8,foundDevice9,foundDevice10;
	private TextView queryMoment;
	/**
	 * Stays null until httpRequest gets code "0" with non-empty data; MomentListActivity reads it
	 * only when it opens.
	 */
	public static List<MomentFriends> momentFriends;
	/**
	 * Set by getImages before the feeding thread starts; that thread reads the size and the head
	 * URLs from it.
	 */
	public static List<MomentFriends> images;
	/**
	 * Filled from the "keywords" intent extra in initData and sent with httpRequest; empty means
	 * no keyword filter.
	 */
	String keywords = "";
	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		// Read before any request because httpRequest both sends the credential and folds it into
		// the signed summary.
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		setContentView(R.layout.activity_moment);
		InitLocation();
	}

	@Override
	protected void ForGetLocation() {
		// 定位后按所在位置和关键字查询
		httpRequest();
	}

	@Override
	protected void initView() {
		rippleBackground=(RippleBackground)findViewById(R.id.content);	
		home = (ImageView) findViewById(R.id.home);
		queryMoment = (TextView) findViewById(R.id.query_moment);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		foundDevice1 = (ImageView) findViewById(R.id.foundDevice1);
		foundDevice2 = (ImageView) findViewById(R.id.foundDevice2);
		foundDevice3 = (ImageView) findViewById(R.id.foundDevice3);
		foundDevice4 = (ImageView) findViewById(R.id.foundDevice4);
		foundDevice5 = (ImageView) findViewById(R.id.foundDevice5);
		foundDevice6 = (ImageView) findViewById(R.id.foundDevice6);
		foundDevice7 = (ImageView) findViewById(R.id.foundDevice7);
		foundDevice8 = (ImageView) findViewById(R.id.foundDevice8);
		foundDevice9 = (ImageView) findViewById(R.id.foundDevice9);
		foundDevice10 = (ImageView) findViewById(R.id.foundDevice10);
		
		button = (ImageView) findViewById(R.id.centerImage);
		String head = (String) SharePreferenceUtil.getParam("MEMBER_HEAD","");
		// With no stored head image, the centre avatar falls back to a bundled drawable instead of
		// a remote load.
		if (head.equals("")) {
			button.setImageResource(R.drawable.bg_s);
		} else {
			ImageUntil.loadImage(mContext, (String) SharePreferenceUtil
					.getParam("MEMBER_HEAD", ""), button);
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the first tap starts a run; isStart drops to false here, so repeated taps
				// do nothing while avatars are still appearing.
				if (isStart) {
					queryMoment.setText("匹配中...");
					isStart = false;
					getImages();
				    rippleBackground.startRippleAnimation();
				}
			}
		});

	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, which
	 * for this field initialiser is the UI thread. That lets the worker thread in getImages touch
	 * views only through these messages: what 1 to 9 pick foundDevice1 to foundDevice9, and obj
	 * carries the image URL.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice1);
				foundDevice(foundDevice1);
				break;
			case 2:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice2);
				foundDevice(foundDevice2);
				break;
			case 3:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice3);
				foundDevice(foundDevice3);
				break;
			case 4:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice4);
				foundDevice(foundDevice4);
				break;
			case 5:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice5);
				foundDevice(foundDevice5);
				break;
			case 6:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice6);
				foundDevice(foundDevice6);
				break;
			case 7:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice7);
				foundDevice(foundDevice7);
				break;
			case 8:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice8);
				foundDevice(foundDevice8);
				break;
			case 9:
				ImageUntil.loadImage(mContext, (String) msg.obj, foundDevice9);
				foundDevice(foundDevice9);
				break;
			// Ends a run, and any obj is ignored, so foundDevice10 never receives an image. With
			// 12 images, indices 0 to 9 are sent and the tenth carries what 10, so nine avatars
			// appear and the list opens about 5 s after the response. With 4 images, messages 1 to
			// 4 arrive at 500 ms steps and an empty message 10 follows right after, about 2 s in.
			case 10:
				isStart = true;
				queryMoment.setText("点击头像寻找趣友");
				// 跳转到列表页面
				Intent intent = new Intent(MomentActivity.this,
						MomentListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onStart() {
		// Resets the radar each time the screen becomes visible, for example on return from the
		// list, so the next tap starts from a bare centre avatar.
		rippleBackground.stopRippleAnimation();
		foundDevice1.setVisibility(View.INVISIBLE);
		foundDevice2.setVisibility(View.INVISIBLE);
		foundDevice3.setVisibility(View.INVISIBLE);
		foundDevice4.setVisibility(View.INVISIBLE);
		foundDevice5.setVisibility(View.INVISIBLE);
		foundDevice6.setVisibility(View.INVISIBLE);
		foundDevice7.setVisibility(View.INVISIBLE);
		foundDevice8.setVisibility(View.INVISIBLE);
		foundDevice9.setVisibility(View.INVISIBLE);
		foundDevice10.setVisibility(View.INVISIBLE);
		
		super.onStart();
	}

	@Override
	protected void initData() {
		// An absent extra gives null, which is replaced by "" so later string use and the request
		// parameter never see null.
		if(getIntent().getStringExtra("keywords") !=null){
			keywords = getIntent().getStringExtra("keywords");
		}else{
			keywords = "";
		}
	}

	@Override
	protected void setListener() {
		
	}

	/**
	 * 发现人
	 * @param target 要显示的头像
	 */
	@SuppressLint("NewApi") 
	private void foundDevice(ImageView target) {
		// Pops an avatar in: X and Y scale run together from 0 through 1.2 back to 1 over 400 ms,
		// giving a slight overshoot before it settles.
		AnimatorSet animatorSet = new AnimatorSet();// 组合动画
		animatorSet.setDuration(400);// 动画时间
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());// 设置插值器
		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator animatorTrX = ObjectAnimator.ofFloat(target, "ScaleX",
				0f, 1.2f, 1f);// 属性动画，X轴，由小到大
		animatorList.add(animatorTrX);
		ObjectAnimator animatorTrY = ObjectAnimator.ofFloat(target, "ScaleY",
				0f, 1.2f, 1f);// 属性动画，Y轴，由小到大
		animatorList.add(animatorTrY);
		animatorSet.playTogether(animatorList);
		// Made visible only now; the animation's first frame is at scale 0, so the avatar grows
		// from nothing instead of flashing at full size.
		target.setVisibility(View.VISIBLE);
		animatorSet.start();
	}

	@Override
	protected void onDestroy() {
		foundDevice1.setVisibility(View.INVISIBLE);
		foundDevice2.setVisibility(View.INVISIBLE);
		foundDevice3.setVisibility(View.INVISIBLE);
		foundDevice4.setVisibility(View.INVISIBLE);
		foundDevice5.setVisibility(View.INVISIBLE);
		foundDevice6.setVisibility(View.INVISIBLE);
		foundDevice7.setVisibility(View.INVISIBLE);
		foundDevice8.setVisibility(View.INVISIBLE);
		foundDevice9.setVisibility(View.INVISIBLE);
		foundDevice10.setVisibility(View.INVISIBLE);
		super.onDestroy();
	}
	
	/**
	 * Queries friends near the current position filtered by keywords. The summary is the MD5 hex
	 * of a fixed prefix, the credential and the timestamp, and it is sent together with that
	 * timestamp. Results go to the static momentFriends only when the code is "0" and data is
	 * non-empty; otherwise the server's msg is toasted.
	 */
	private void httpRequest() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String text = "YOUR_SUMMARY_KEY" + credential +timeStamp;
			String summary = DigestUtils.md5Hex(text);
			params.put("credential", credential);
			// Appending "" turns the numeric coordinate into the string form the request
			// parameters take.
			params.put("longs", Longitude + "");
			params.put("lats", Latitude + "");
			params.put("keywords", keywords);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.get("http://api.example/wechapi/moment/queryMomentFriendsList",
					params, new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj == null
										|| !jsonObj.getString("code")
												.equals("0")) {
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								} else {
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										// Replaces the whole static list, so MomentListActivity
										// sees only the latest successful result.
										momentFriends = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<MomentFriends>>() {
														}.getType());

									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable error, JSONObject jsonObj) {
							// Transport failures show a fixed no-network message instead of any
							// server text.
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							super.onFailure(error, jsonObj);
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
	 * Fetches the avatars for the radar run. Unlike httpRequest, its summary covers only the
	 * prefix and the timestamp, and it sends no credential or location.
	 */
	private void getImages() {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String text = "YOUR_SUMMARY_KEY" + timeStamp;
			String summary = DigestUtils.md5Hex(text);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);

			HttpUtil.get("http://api.example/wechapi/moment/queryDefaultImage", params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj == null
								|| !jsonObj.getString("code")
										.equals("0")) {
							// Re-enables the centre tap, since no thread will start and no message
							// 10 will arrive to reset the flag.
							isStart = true;
							ToastUtil.ToastMsgShort(mContext,
									jsonObj.getString("msg"));
						} else {
							if (!BeanUtils.isEmptyJson(jsonObj
									.getString("data"))) {
								images = gson
										.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<MomentFriends>>() {
												}.getType());
								
								
								// 每隔500毫秒显示一个头像，最多10个
								new Thread(new Runnable() {
									public void run() {
										try {
											// Caps the loop at min(size, 10); with 3 images it
											// runs for i = 0, 1 and 2 only.
											for (int i = 0; i < (images.size()>10?10:images.size()); i++) {
												Thread.sleep(500);
												switch (i) {
												case 0:
													Message imageMsg1 = new Message();
													imageMsg1.what = 1;
													imageMsg1.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg1);
													break;
												case 1:
													Message imageMsg2 = new Message();
													imageMsg2.what = 2;
													imageMsg2.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg2);
													break;
												case 2:
													Message imageMsg3 = new Message();
													imageMsg3.what = 3;
													imageMsg3.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg3);
													break;
												case 3:
													Message imageMsg4 = new Message();
													imageMsg4.what = 4;
													imageMsg4.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg4);
													break;
												case 4:
													Message imageMsg5 = new Message();
													imageMsg5.what = 5;
													imageMsg5.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg5);
													break;
												case 5:
													Message imageMsg6 = new Message();
													imageMsg6.what = 6;
													imageMsg6.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg6);
													break;
												case 6:
													Message imageMsg7 = new Message();
													imageMsg7.what = 7;
													imageMsg7.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg7);
													break;
												case 7:
													Message imageMsg8 = new Message();
													imageMsg8.what = 8;
													imageMsg8.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg8);
													break;
												case 8:
													Message imageMsg9 = new Message();
													imageMsg9.what = 9;
													imageMsg9.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg9);
													break;
												case 9:
													Message imageMsg10 = new Message();
													imageMsg10.what = 10;
													imageMsg10.obj = images.get(i).getHeadImageUrl();
													handler.sendMessage(imageMsg10);
													break;
				
												default:
													break;
												}

											}
											// With 10 or more images, the tenth loop message
											// already has what 10; with fewer, this empty message
											// is the only thing that ends the run and opens the
											// list.
											if (images.size() < 10) {
												handler.sendEmptyMessage(10);
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
								
								
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable error, JSONObject jsonObj) {
					// Restores the idle state so the user can tap again after a network failure.
					isStart = true;
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(error, jsonObj);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});
		} catch (Exception e) {
		}
	}
	
}
