package com.company.seektrain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.MyCollectTrainerListActivity;
import com.company.seektrain.bean.BaseEntity;
import com.company.seektrain.bean.Mentor;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 我收藏的陪练列表适配器：编辑状态下每行显示删除图标，点击取消收藏（tmType "2"）
 */
public class ListViewCollectMentorAdapter extends BaseAdapter {
	// 填充数据的list
	private List<BaseEntity> dataList;
	// 上下文
	private Context mContext;

	public ListViewCollectMentorAdapter(Context context, List<BaseEntity> data) {
		mContext = context;
		dataList = data;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public BaseEntity getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_mentor, null);
			holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
			holder.img_banner = (ImageView) convertView.findViewById(R.id.img_banner);
			holder.trueNameTxv = (TextView) convertView.findViewById(R.id.trueNameTxv);
			holder.juliTxv = (TextView) convertView.findViewById(R.id.juliTxv);
			holder.img_exist = (ImageView) convertView.findViewById(R.id.img_exist);
			holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
			holder.collectTxv = (TextView) convertView.findViewById(R.id.collectTxv);
			holder.lin_anim = (LinearLayout) convertView.findViewById(R.id.lin_anim);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//设置控件的值
		final Mentor tBean = (Mentor) dataList.get(position);
		holder.img_bg.setImageResource(bgImgs[random.nextInt(bgImgs.length)]);
		if (!BeanUtils.isEmptyJson(tBean.getBannerUrl())) {
			ImageUntil.loadImage(mContext, tBean.getBannerUrl(), holder.img_banner);
		} else {
			holder.img_banner.setImageResource(R.drawable.bg_m);
		}
		if ("0".equals(tBean.getYks())) {
			holder.img_exist.setVisibility(View.INVISIBLE);
		} else {
			holder.img_exist.setVisibility(View.VISIBLE);
		}
		if (MyCollectTrainerListActivity.showDelete) {
			holder.img_del.setVisibility(View.VISIBLE);
		} else {
			holder.img_del.setVisibility(View.GONE);
		}
		holder.trueNameTxv.setText(tBean.getTrueName());
		int distance = Integer.parseInt(BeanUtils.isEmptyJson(tBean.getJuli()) ? "0" : tBean.getJuli());
		if (distance < 1000) {
			holder.juliTxv.setText(distance + "m");
		} else {
			holder.juliTxv.setText((double) Math.round(distance / 100.0) / 10 + "km");
		}
		holder.collectTxv.setText(tBean.getCollectCount());

		//设置动画效果
		float scale = mContext.getResources().getDisplayMetrics().density;
		TranslateAnimation translateAnimationDown = new TranslateAnimation((int) (140 * scale + 0.5f), 0, 0, 0);
		translateAnimationDown.setDuration(1000);
		translateAnimationDown.setRepeatMode(Animation.REVERSE);
		translateAnimationDown.setFillAfter(true);
		holder.lin_anim.startAnimation(translateAnimationDown);

		//单击删除
		holder.img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelMentor(tBean.getMemberId(), position);
			}
		});
		return convertView;
	}

	/**
	 * 取消收藏陪练
	 */
	private void cancelMentor(String mentorMemberId, final int index) {
		startProgressDialog("");
		RequestParams params = new RequestParams();
		Trainer queryPo = new Trainer();
		queryPo.setMemberId(mentorMemberId);
		queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "").toString());
		queryPo.setTmType("2");
		queryPo.setTimeStamp(StringUtils.getTimeStamp());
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
							if (json.getString("code").equals("0")) {
								ToastUtil.ToastMsgShort(mContext, "取消成功");
								dataList.remove(index);
								notifyDataSetChanged();
							} else {
								ToastUtil.ToastMsgShort(mContext, json.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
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

	final class ViewHolder {
		private ImageView img_bg; // 背景图
		private ImageView img_banner; // 头图
		private TextView trueNameTxv; // 姓名
		private TextView juliTxv; // 距离
		private ImageView img_exist;
		private ImageView img_del; // 删除
		private TextView collectTxv; // 收藏量
		private LinearLayout lin_anim; // 动画布局
	}

	private CustomProgressDialog progressDialog = null;
	private int[] bgImgs = {R.drawable.j1, R.drawable.j2, R.drawable.j3, R.drawable.j4, R.drawable.j5, R.drawable.j6,
			R.drawable.j7, R.drawable.j8, R.drawable.j9, R.drawable.j10, R.drawable.j11, R.drawable.j12,
			R.drawable.j13, R.drawable.j14, R.drawable.j15, R.drawable.j16, R.drawable.j17, R.drawable.j18,
			R.drawable.j19, R.drawable.j20, R.drawable.j21, R.drawable.j22, R.drawable.j23, R.drawable.j24,
			R.drawable.j25, R.drawable.j26, R.drawable.j27, R.drawable.j28, R.drawable.j29, R.drawable.j30,
			R.drawable.j31, R.drawable.j32, R.drawable.j33, R.drawable.j34, R.drawable.j35, R.drawable.j36,
			R.drawable.j37, R.drawable.j38, R.drawable.j39, R.drawable.j40, R.drawable.j41, R.drawable.j42,
			R.drawable.j43, R.drawable.j44, R.drawable.j45, R.drawable.j46, R.drawable.j47, R.drawable.j48,
			R.drawable.j49, R.drawable.j50, R.drawable.j51, R.drawable.j52};
	private Random random = new Random();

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
