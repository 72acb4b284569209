/*
 * Shows one mentor's profile, fetched by the id passed in the starting Intent, and lets the user
 * chat, send a friend request, favourite the mentor and open the mentor's events. The base class
 * lifecycle runs loadContentView, initView, initData and setListener. initData starts the detail
 * request, and its success handler fills the views, the gallery and the course list and sets
 * mentor, memberId and hasCollect. The click handler and the favourite and friend requests read
 * those fields, so they only carry the mentor's member id after that response has arrived. Each
 * request sends a summary parameter: the MD5 hex of a fixed prefix joined to a string built from
 * chosen fields.
 */
package com.company.seektrain.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.Event;
import com.company.seektrain.bean.Friend;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.viewpage.MarqueeImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导师详情
 */
public class MentorDetailsActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Shared layout for every gallery ImageView. It is created in initData before the detail
	 * request starts, so it exists when initScrollGallerys runs.
	 */
	LinearLayout.LayoutParams mParams;
	private ArrayList<View> mImageList = new ArrayList<View>();
	private int[] pics = { R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3 };
	private TextView trueNameTxv, add_friend, txvArea, txvPostion, txvSlogan, online_chat;
	private MarqueeImage marqueeImage;
	private LinearLayout coursesLayout, labelsLayout;
	private ImageView img_header;
	private LayoutInflater inflater;
	private TextView labelTxv1, labelTxv2, labelTxv3, labelTxv4, labelTxv5, labelTxv6, labelTxv7, labelTxv8;
	private LinearLayout titleLayout, bottomLayout;
	private String id, memberId, currentMemberId;
	private View view;
	private Mentor mentor;
	/**
	 * True when the server reports isCollect "1" or after a successful collect call. While true,
	 * pressing the favourite icon only shows a toast.
	 */
	private boolean hasCollect = false;// 是否已经收藏过此陪练
	private ImageView shrinkTxv;
	/**
	 * True while the course list is shown. Each press of shrinkTxv flips it and swaps the arrow
	 * icon.
	 */
	private boolean shrinkFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadContentView()
	{
		mContext = this;
		// Mentor id from the launching Bundle. It is the only field sent to getMentorDetail
		// besides the credential.
		id = getExtraByBundle("id");
		shareUtils = new SharePreferenceUtil(mContext);
		// 登录标志
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// 登录人
		currentMemberId = SharePreferenceUtil.getParam("MEMBER_ID", "").toString();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated root is kept in view so initView can look up children either through it or
		// through the activity.
		view = inflater.inflate(R.layout.mentor_details, null, true);
		setContentView(view);
	}

	@Override
	protected void initView()
	{
		// The right icon is the share drawable, but onClickRight is empty, so pressing it does
		// nothing.
		initTitlebar("陪练详情", R.drawable.iconfont_fanhui, "", R.drawable.top_share, "");
		img_header = (ImageView) view.findViewById(R.id.img_header);
		trueNameTxv = (TextView) findViewById(R.id.trueNameTxv);
		txvArea = (TextView) view.findViewById(R.id.txvArea);
		txvSlogan = (TextView) findViewById(R.id.txvSlogan);
		txvPostion = (TextView) findViewById(R.id.txvPostion);

		// 课程列表
		coursesLayout = (LinearLayout) view.findViewById(R.id.coursesLayout);

		labelsLayout = (LinearLayout) findViewById(R.id.labelsLayout);
		labelTxv1 = (TextView) findViewById(R.id.labelTxv1);
		labelTxv2 = (TextView) findViewById(R.id.labelTxv2);
		labelTxv3 = (TextView) findViewById(R.id.labelTxv3);
		labelTxv4 = (TextView) findViewById(R.id.labelTxv4);
		labelTxv5 = (TextView) findViewById(R.id.labelTxv5);
		labelTxv6 = (TextView) findViewById(R.id.labelTxv6);
		labelTxv7 = (TextView) findViewById(R.id.labelTxv7);
		labelTxv8 = (TextView) findViewById(R.id.labelTxv8);

		// 收藏
		imgOther = (TextView) view.findViewById(R.id.imgOther);
		// Starts as "not favourited"; httpRequest and collect switch the icon to the filled
		// drawable.
		imgOther.setBackgroundResource(R.drawable.top_favor_off);
		imgOther.setVisibility(TextView.VISIBLE);

		online_chat = (TextView) findViewById(R.id.online_chat);
		add_friend = (TextView) findViewById(R.id.add_friend);
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		shrinkTxv = (ImageView) view.findViewById(R.id.shrinkTxv);
	}

	@Override
	protected void initData()
	{
		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		// The marquee gets a height equal to the screen width, so on a 1080‑pixel‑wide screen it
		// is 1080 by 1080 pixels.
		final int ScreenWidth = mertics.widthPixels;
		int ScreenHeight = mertics.heightPixels;
		marqueeImage = (MarqueeImage) findViewById(R.id.marquee_image_home);
		LinearLayout.LayoutParams mqLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenWidth);
		marqueeImage.setLayoutParams(mqLayoutParams);
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The dialog is closed by stopProgressDialog in onSuccess, onFailure or onFinish of the
		// detail request.
		startProgressDialog("");
		this.httpRequest();
	}

	@Override
	protected void setListener()
	{
		imgLeft.setOnClickListener(this);
		imgOther.setOnClickListener(this);
		online_chat.setOnClickListener(this);
		add_friend.setOnClickListener(this);
		shrinkTxv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.online_chat:
			// mentor is null until the detail response is parsed, so chat is ignored before then.
			// memberId, the chat target, is set in the same step.
			if (mentor == null)
				break;
			RongIM.getInstance().startPrivateChat(mContext, memberId, mentor.getName());
			break;
		case R.id.shrinkTxv:
			if (shrinkFlag)
			{
				coursesLayout.setVisibility(View.GONE);
				shrinkFlag = false;
				shrinkTxv.setBackgroundResource(R.drawable.arrow_black_down);
			}
			else
			{
				coursesLayout.setVisibility(View.VISIBLE);
				shrinkTxv.setBackgroundResource(R.drawable.arrow_black_up);
				shrinkFlag = true;
			}
			break;
		case R.id.add_friend:
			// 加为好友
			startProgressDialog("");
			// addAsFriend sends memberId, which is null if pressed before the detail response
			// arrives.
			addAsFriend();
			break;
		case R.id.imgLeft:
			onClickLeft();
			break;
		case R.id.imgOther:
			if (hasCollect)
			{
				ToastUtil.ToastMsgShort(mContext, "你已经收藏过此陪练");
			}
			else
			{
				// BeanUtils.isEmptyJson decides whether a stored credential exists; only with one
				// is the collect request sent.
				if (BeanUtils.isEmptyJson(credential))
				{
					ToastUtil.ToastMsgShort(mContext, "请先登录");
					startActivity(LoginActivity.class);
				}
				else
				{
					startProgressDialog("");
					this.collect();
				}
			}

			break;
		}

	}

	@Override
	protected void onClickLeft()
	{
		this.finish();
	}

	@Override
	protected void onClickRight()
	{
	};

	/**
	 * Sends a friend request from the logged‑in member to the mentor's member id and reports the
	 * outcome in a toast.
	 */
	private void addAsFriend()
	{
		try
		{
			RequestParams params = new RequestParams();
			// 请求实体
			Friend confirmPo = new Friend();
			confirmPo.setMemberId(currentMemberId);
			confirmPo.setFriendId(memberId);
			confirmPo.setTimeStamp(StringUtils.getTimeStamp());
			// 接口验证字段
			String[] secArray = { "memberId", "friendId", "timeStamp" };
			// The signing string comes from memberId, friendId and timeStamp. The same three
			// fields are then copied into the request parameters.
			String sortedParams = BeanUtils.diyParams(confirmPo, secArray, null);
			String key = "YOUR_SIGN_SALT" + sortedParams;
			// summary is the MD5 hex digest of the fixed prefix followed by the signing string; it
			// travels as an extra parameter.
			String summary = DigestUtils.md5Hex(key);
			String[] paramsArray = { "memberId", "friendId", "timeStamp" };
			BeanUtils.diyRequestParams(params, confirmPo, paramsArray);
			params.put("summary", summary);
			HttpUtil.get("http://www.app-host.example/wechapi/chat/applyAddFriend", params, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj)
				{
					try
					{
						// A code of "0" means success; any other code shows the server's msg text.
						if (jsonObj == null || !jsonObj.getString("code").equals("0"))
						{
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
						else
						{
							ToastUtil.ToastMsgShort(mContext, "好友申请发送成功。");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The dialog is stopped here and again in onFinish, so stopProgressDialog may
					// be called twice for one request.
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj)
				{
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}

				// onFinish runs after success or failure, so the dialog is stopped even if
				// onSuccess throws before reaching its own stop call.
				public void onFinish()
				{
					stopProgressDialog();
					super.onFinish();
				}
			});
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Loads the mentor's details and fills the whole screen from the response. It is called once
	 * from initData.
	 */
	private void httpRequest()
	{
		Gson gson = new Gson();
		try
		{
			RequestParams params = new RequestParams();
			// 请求实体
			Trainer queryPo = new Trainer();
			queryPo.setId(id);
			queryPo.setCredential(credential);
			// 接口验证字段
			String[] secArray = { "id" };
			String sortedParams = BeanUtils.diyParams(queryPo, secArray, null);
			String key = "YOUR_SIGN_SALT" + sortedParams;
			String summary = DigestUtils.md5Hex(key);
			String[] paramsArray = { "id", "credential" };
			BeanUtils.diyRequestParams(params, queryPo, paramsArray);
			params.put("summary", summary);
			HttpUtil.get("http://www.app-host.example/wechapi/mentor/getMentorDetail", params, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj)
				{
					try
					{
						if (jsonObj == null || !jsonObj.getString("code").equals("0"))
						{
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
						else
						{
							JSONObject dataJson = jsonObj.getJSONObject("data");
							// 讲师
							mentor = gson.fromJson(jsonObj.getString("data"), new TypeToken<Mentor>()
							{
							}.getType());
							// 主讲人ID
							memberId = mentor.getMemberId();
							trueNameTxv.setText(mentor.getName());
							txvArea.setText(mentor.getAreaName());
							txvSlogan.setText(mentor.getIntroduction());

							// 收藏标志
							if ("1".equals(mentor.getIsCollect()))
							{
								hasCollect = true;
								imgOther.setBackgroundResource(R.drawable.top_favor_on);
							}
							else
							{
								hasCollect = false;
								imgOther.setBackgroundResource(R.drawable.top_favor_off);
							}

							// 优势
							if (!BeanUtils.isEmptyJson(mentor.getSkill()))
							{
								// skill is a comma‑separated string, so "a,b,c" becomes three
								// tags, shown by initTags.
								String[] skillArray = dataJson.getString("skill").split(",");
								initTags(skillArray);
							}

							// 头像
							if (!BeanUtils.isEmptyJson(dataJson.getString("headImageUrl")))
							{
								String headImageUrl = dataJson.getString("headImageUrl");
								ImageUntil.loadImage(mContext, headImageUrl, img_header);
							}

							// 事件列表
							List<Event> weventList = new ArrayList<Event>();
							// Each list stays empty when its JSON value is empty, so initList and
							// initScrollGallerys simply add nothing.
							if (!BeanUtils.isEmptyJson(dataJson.getString("weventList")))
							{
								weventList = gson.fromJson(dataJson.getString("weventList"),
										new TypeToken<List<Event>>()
										{
										}.getType());
							}
							initList(weventList);

							// 往期
							List<Event> historyList = new ArrayList<Event>();
							if (!BeanUtils.isEmptyJson(dataJson.getString("historyList")))
							{
								historyList = gson.fromJson(dataJson.getString("historyList"),
										new TypeToken<List<Event>>()
										{
										}.getType());
							}

							// 相册
							List<String> photoList = new ArrayList<String>();
							if (!BeanUtils.isEmptyJson(dataJson.getString("photoList")))
							{
								JSONArray jsonArray = dataJson.getJSONArray("photoList");
								for (int i = 0; i < jsonArray.length(); i++)
								{
									// Each photoList element is an object; only its fileUrl is
									// kept, in server order.
									String url = jsonArray.getJSONObject(i).getString("fileUrl");
									photoList.add(url);
								}
							}
							// initScrollGallerys appends to mImageList rather than replacing it,
							// and then hands the whole list to the marquee.
							initScrollGallerys(photoList);

						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj)
				{
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}

				public void onFinish()
				{
					stopProgressDialog();
					super.onFinish();
				}
			});
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Saves the mentor as a favourite for the logged‑in credential. On success it fills the icon
	 * and sets hasCollect so a second press only shows a toast.
	 */
	private void collect()
	{
		Gson gson = new Gson();
		try
		{
			RequestParams params = new RequestParams();
			// 请求实体
			Trainer queryPo = new Trainer();
			queryPo.setMemberId(memberId);
			queryPo.setCredential(credential);
			// tmType "2" is sent as given; its meaning is decided by the server.
			queryPo.setTmType("2");
			queryPo.setTimeStamp(StringUtils.getTimeStamp());
			// 接口验证字段
			String[] secArray = { "credential", "timeStamp", "memberId", "tmType" };
			String sortedParams = BeanUtils.diyParams(queryPo, secArray, null);
			String key = "YOUR_SIGN_SALT" + sortedParams;
			String summary = DigestUtils.md5Hex(key);
			String[] paramsArray = { "memberId", "credential", "tmType", "timeStamp" };
			BeanUtils.diyRequestParams(params, queryPo, paramsArray);
			params.put("summary", summary);
			HttpUtil.get("http://www.app-host.example/wechapi/trainer/saveCollect", params, new JsonHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj)
				{
					try
					{
						if (jsonObj == null || !jsonObj.getString("code").equals("0"))
						{
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
						else
						{
							imgOther.setBackgroundResource(R.drawable.top_favor_on);
							hasCollect = true;
							ToastUtil.ToastMsgShort(mContext, "收藏成功");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj)
				{
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					stopProgressDialog();
					super.onFailure(throwable, jsonObj);
				}

				public void onFinish()
				{
					stopProgressDialog();
					super.onFinish();
				}
			});
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Holds the child views of one course row while it is filled. It is not attached to the row,
	 * so nothing reuses it.
	 */
	final class ViewHolder
	{
		private ImageView img_banner;
		private TextView nameTxv;
		private TextView skillTag;
		private TextView priceTxv;
		private TextView join_enter_count;
	}

	// 导师筹办的培训事件
	private void initList(List<Event> eventList)
	{
		// value becomes each row's view id, counting from 0, so three events give rows with ids 0,
		// 1 and 2.
		int value = 0;
		for (Event eventInfo : eventList)
		{
			View view = inflater.inflate(R.layout.trainer_detail_course, null);

			ViewHolder view_holder = new ViewHolder();
			view_holder.img_banner = (ImageView) view.findViewById(R.id.img_banner);
			view_holder.nameTxv = (TextView) view.findViewById(R.id.nameTxv);
			view_holder.priceTxv = (TextView) view.findViewById(R.id.priceTxv);
			view_holder.join_enter_count = (TextView) view.findViewById(R.id.join_enter_count);
			view.setId(value);

			ImageUntil.loadImage(mContext, eventInfo.getBannerUrl(), view_holder.img_banner);
			view_holder.nameTxv.setText(eventInfo.getName());
			view_holder.priceTxv.setText(eventInfo.getPrice());
			// Shown as joinCount/enterCount, for example 3 joined of 10 gives "3/10".
			view_holder.join_enter_count.setText(eventInfo.getJoinCount() + "/" + eventInfo.getEnterCount());
			// 设置事件
			view.setId(value);
			// Each row gets its own listener that carries that event's id to EventDetailsActivity.
			MyOnClickEvent clickEvent = new MyOnClickEvent(mContext, eventInfo.getId());
			view.setOnClickListener(clickEvent);
			// 加入课程列表
			coursesLayout.addView(view);
			value++;
		}
	}

	/**
	 * Builds one FIT_XY ImageView per URL, in list order, with the shared mParams, and loads each
	 * image asynchronously.
	 */
	private void initScrollGallerys(List<String> pics)
	{
		for (String url : pics)
		{
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageUntil.loadImage(mContext, url, iv);
			mImageList.add(iv);
		}
		marqueeImage.setData(mImageList);
	}

	/**
	 * Fills up to eight fixed tag views. Four or fewer labels go to labelTxv1 through labelTxv4 in
	 * order. With more, the first four go to labelTxv5 through labelTxv8 and the rest to labelTxv1
	 * onward: six labels put labels[4] and labels[5] in labelTxv1 and labelTxv2. Labels past the
	 * eighth are not shown.
	 */
	private void initTags(String[] labels)
	{
		int length = labels.length;
		if (length <= 4)
		{
			if (length > 0)
			{
				labelTxv1.setText(labels[0]);
				labelTxv1.setVisibility(View.VISIBLE);
			}
			if (length > 1)
			{
				labelTxv2.setText(labels[1]);
				labelTxv2.setVisibility(View.VISIBLE);
			}
			if (length > 2)
			{
				labelTxv3.setText(labels[2]);
				labelTxv3.setVisibility(View.VISIBLE);
			}
			if (length > 3)
			{
				labelTxv4.setText(labels[3]);
				labelTxv4.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			labelTxv5.setText(labels[0]);
			labelTxv5.setVisibility(View.VISIBLE);
			labelTxv6.setText(labels[1]);
			labelTxv6.setVisibility(View.VISIBLE);
			labelTxv7.setText(labels[2]);
			labelTxv7.setVisibility(View.VISIBLE);
			labelTxv8.setText(labels[3]);
			labelTxv8.setVisibility(View.VISIBLE);
			if (length > 4)
			{
				labelTxv1.setText(labels[4]);
				labelTxv1.setVisibility(View.VISIBLE);
			}
			if (length > 5)
			{
				labelTxv2.setText(labels[5]);
				labelTxv2.setVisibility(View.VISIBLE);
			}
			if (length > 6)
			{
				labelTxv3.setText(labels[6]);
				labelTxv3.setVisibility(View.VISIBLE);
			}
			if (length > 7)
			{
				labelTxv4.setText(labels[7]);
				labelTxv4.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the event detail screen for the event id captured when its row was built.
	 * startActivity here is the enclosing activity's helper, not a method of this class.
	 */
	class MyOnClickEvent implements android.view.View.OnClickListener
	{
		private Context mContext;
		private String id;

		public MyOnClickEvent(Context mContext, String id)
		{
			this.mContext = mContext;
			this.id = id;
		}

		@Override
		public void onClick(View arg0)
		{
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				startActivity(EventDetailsActivity.class, bundle);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
