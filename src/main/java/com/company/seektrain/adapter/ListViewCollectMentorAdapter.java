/*
 * Collected-mentor list that reuses the parent's mentor rows and adds a slide-in animation and a
 * delete icon to each row. Whether the icon shows depends on a static flag read from
 * MyCollectTrainerListActivity. Tapping the icon sends a signed deleteCollect request with tmType
 * "2". On a "0" reply the row is removed from the shared dataList and the list is refreshed. A
 * single progress dialog field covers one request at a time.
 */
package com.company.seektrain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.company.seektrain.R;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 我收藏的陪练列表适配器：行同陪练列表，编辑状态下每行显示删除图标，点击取消收藏（tmType "2"）
 */
public class ListViewCollectMentorAdapter extends ListViewMentorAdapter {

	public ListViewCollectMentorAdapter(Context context, List<BaseEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent inflates or recycles the row and binds the mentor fields, and this override
		// then only adjusts the delete icon, animation and click handler.
		View view = super.getView(position, convertView, parent);
		// The cast requires every element of dataList to be a Mentor; any other BaseEntity throws
		// ClassCastException.
		final Mentor tBean = (Mentor) dataList.get(position);
		ImageView img_del = (ImageView) view.findViewById(R.id.img_del);
		// The static flag is read only when a row is bound, so toggling it takes effect after the
		// list is refreshed.
		if (MyCollectTrainerListActivity.showDelete) {
			img_del.setVisibility(View.VISIBLE);
		} else {
			img_del.setVisibility(View.GONE);
		}

		//设置动画效果
		float scale = mContext.getResources().getDisplayMetrics().density;
		// The start offset is 140 dp converted to pixels and rounded; at density 2.0 that is
		// (int)(280 + 0.5) = 280 px, sliding to 0 over 1000 ms. The animation restarts each time a
		// row is bound, including when a row is recycled during scrolling.
		TranslateAnimation translateAnimationDown = new TranslateAnimation((int) (140 * scale + 0.5f), 0, 0, 0);
		translateAnimationDown.setDuration(1000);
		// With the default repeat count of zero the animation plays once, and fillAfter keeps the
		// row at its end position.
		translateAnimationDown.setRepeatMode(Animation.REVERSE);
		translateAnimationDown.setFillAfter(true);
		view.findViewById(R.id.lin_anim).startAnimation(translateAnimationDown);

		//单击删除
		img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelMentor(tBean.getMemberId(), position);
			}
		});
		return view;
	}

	/**
	 * 取消收藏陪练
	 */
	private void cancelMentor(String mentorMemberId, final int index) {
		// The dialog is shown before the request and dismissed on success, on failure and in
		// onFinish.
		startProgressDialog("");
		RequestParams params = new RequestParams();
		Trainer queryPo = new Trainer();
		queryPo.setMemberId(mentorMemberId);
		// If no credential is stored, the default empty value is sent.
		queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "").toString());
		queryPo.setTmType("2");
		queryPo.setTimeStamp(StringUtils.getTimeStamp());
		// The two arrays list the same four fields in different orders: the summary is an MD5 hex
		// digest over a fixed prefix plus the fields in DigestFormat order, while RequestFormat
		// only sets the order in which they are added to the query params.
		String[] DigestFormat = {"credential", "timeStamp", "memberId", "tmType"};
		String summary = DigestUtils.md5Hex("YOUR_PRIVATE_KEY" + BeanUtils.diyParams(queryPo, DigestFormat, null));
		String[] RequestFormat = {"memberId", "credential", "tmType", "timeStamp"};
		BeanUtils.diyRequestParams(params, queryPo, RequestFormat);
		params.put("summary", summary);
		HttpUtil.get("http://www.trainer-api.example/wechapi/trainer/deleteCollect",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject json) {
						try {
							// A code of "0" means success; any other code shows the server's msg
							// text instead.
							if (json.getString("code").equals("0")) {
								ToastUtil.ToastMsgShort(mContext, "取消成功");
								// The captured index is removed from the shared list and the view
								// is refreshed, which also updates any screen holding the same
								// list.
								dataList.remove(index);
								notifyDataSetChanged();
							} else {
								ToastUtil.ToastMsgShort(mContext, json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// stopProgressDialog sets the field to null, so its second call from
						// onFinish finds nothing left to dismiss.
						stopProgressDialog();
						super.onSuccess(statusCode, json);
					}

					@Override
					public void onFailure(Throwable throwable, JSONObject errorResponse) {
						ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
						stopProgressDialog();
						super.onFailure(throwable, errorResponse);
					}

					@Override
					public void onFinish() {
						stopProgressDialog();
						super.onFinish();
					}
				});
	}

	/**
	 * Created lazily and cleared after dismissal, so each request gets a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * The message is applied only when the dialog is created; calling again while a dialog exists
	 * re-shows it without changing the text.
	 */
	protected void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
