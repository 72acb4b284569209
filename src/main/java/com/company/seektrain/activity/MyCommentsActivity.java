/*
 * Reuses the paged comment list but queries by the signed-in member's credential instead of by an
 * object. Each row shows the object name, time, score and content. The parent's initView looks up
 * pull_refresh_view and list_view, so the my_comments layout must contain both ids.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.CommentNew;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.loopj.android.http.RequestParams;

/**
 * 我的评论：当前会员写过的评论（分页），列表同“全部评论”。
 */
public class MyCommentsActivity extends CourseCommentsListActivity {

	@Override
	protected void loadContentView() {
		mContext = this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		isLogin();
		setContentView(R.layout.my_comments);
	}

	@Override
	protected String getTitleText() {
		return "我的评论";
	}

	/** 查询条件：我写的评论 */
	@Override
	protected void putQuery(RequestParams params) {
		params.put("credential", credential);
		// summary is the MD5 hex of a fixed prefix plus the credential. objectType and objectId
		// are not sent from here.
		params.put("summary", DigestUtils.md5Hex("SUMMARY_SALT_PLACEHOLDER" + credential));
	}

	/** 评论行：评论的对象、时间、评分、内容 */
	@Override
	protected View getRow(CommentNew comment, View convertView, ViewGroup parent) {
		// As in the parent, a recycled row is reused and every field is rewritten; for example, an
		// average score of 4 shows as 4分.
		View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.listview_my_comment_item, parent, false);
		((TextView) view.findViewById(R.id.txvTheme)).setText(comment.getName());
		((TextView) view.findViewById(R.id.txvTime)).setText(comment.getCreateTime());
		((TextView) view.findViewById(R.id.txvStar)).setText(comment.getAvgScore() + "分");
		((TextView) view.findViewById(R.id.txvContent)).setText(comment.getContent());
		return view;
	}
}
