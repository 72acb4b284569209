/*
 * Lists the comments on one course or event one page at a time: pull down reloads page 1 and pull
 * up fetches the next page. Each request posts pageNo together with whatever putQuery adds. getRow
 * builds each row, and both are protected so MyCommentsActivity can swap in its own query and row
 * layout. Responses are stored in dataList, which the inner adapter reads directly, so dataList
 * changes only inside the response handler and is followed by notifyDataSetChanged.
 */
package com.company.seektrain.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.api.ApiUtils;
import com.company.seektrain.bean.CommentNew;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 更多评论：一门课程或一个活动的全部评论（分页）。
 * 参数 objectType（1:课程 2:活动）和 objectId。
 */
public class CourseCommentsListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private String objectType;
	private String objectId;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	/**
	 * Rows loaded so far across all pages. It is cleared when page 1 comes back and appended to
	 * for later pages.
	 */
	private List<CommentNew> dataList = new ArrayList<CommentNew>();
	private CommentAdapter adapter = new CommentAdapter();
	/**
	 * The page to request next. It starts at 1, is raised by pull-up, reset by pull-down, and
	 * stepped back when a later page comes back empty.
	 */
	private int pageNo = 1;

	@Override
	protected void loadContentView() {
		mContext = this;
		objectType = getExtraByBundle("objectType");
		objectId = getExtraByBundle("objectId");
		setContentView(R.layout.course_comments);
	}

	@Override
	protected void initView() {
		initTitlebar(getTitleText(), R.drawable.iconfont_fanhui, "", -1, "");
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		startProgressDialog("");
		httpRequest();
	}

	@Override
	protected void setListener() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			onClickLeft();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second before loading. The footer spinner closes right after the request is
		// sent, not when its response arrives, because the HTTP call does not block.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				httpRequest();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to page 1 makes the response handler clear dataList before adding, so
				// the list is rebuilt rather than extended.
				pageNo = 1;
				httpRequest();
				// The header shows the refresh time in this Chinese year-month-day pattern.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				mPullToRefreshView.onHeaderRefreshComplete(formatter.format(new Date()));
			}
		}, 1000);
	}

	protected String getTitleText() {
		return "全部评论";
	}

	/** 查询条件：这门课程或这个活动的评论 */
	protected void putQuery(RequestParams params) {
		params.put("objectType", objectType);
		params.put("objectId", objectId);
		// summary is the MD5 hex of a fixed prefix joined with objectId, and it is sent alongside
		// the id.
		params.put("summary", DigestUtils.md5Hex("SUMMARY_SALT_PLACEHOLDER" + objectId));
	}

	/** 评论行：头像、评分、名字、时间、标题、内容（同课程详情页的评论） */
	protected View getRow(CommentNew comment, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one and inflates comment_item only for new
		// rows. Every field is set each time, so no stale data stays on a reused row.
		View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.comment_item, parent, false);
		ImageUntil.loadHeadImage(mContext, comment.getHeadImageUrl(), (ImageView) view.findViewById(R.id.img_banner));
		ImageUntil.setPingFenHui((ImageView) view.findViewById(R.id.xing1), (ImageView) view.findViewById(R.id.xing2),
				(ImageView) view.findViewById(R.id.xing3), (ImageView) view.findViewById(R.id.xing4),
				(ImageView) view.findViewById(R.id.xing5), comment.getAvgScore());
		((TextView) view.findViewById(R.id.name)).setText(comment.getTrueName());
		((TextView) view.findViewById(R.id.time)).setText(comment.getCreateTime());
		((TextView) view.findViewById(R.id.title)).setText(comment.getName());
		((TextView) view.findViewById(R.id.content)).setText(comment.getContent());
		return view;
	}

	/**
	 * 查询评论列表（第 pageNo 页）
	 */
	private void httpRequest() {
		final Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			putQuery(params);
			params.put("pageNo", pageNo + "");
			HttpUtil.post(ApiUtils.COMMENTLIST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObj) {
					try {
						if (jsonObj != null && jsonObj.getString("code").equals("0")) {
							List<CommentNew> page = new ArrayList<CommentNew>();
							// An empty data field leaves page as an empty list. For page 1 that
							// empties the screen; for a later page it counts as the end.
							if (!BeanUtils.isEmptyJson(jsonObj.getString("data"))) {
								page = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<CommentNew>>() {
								}.getType());
							}
							// Example: after pages 1 and 2, a pull-up asks for page 3. If page 3
							// is empty, pageNo drops back to 2, so the next pull-up asks for page
							// 3 again.
							if (pageNo == 1) {
								dataList.clear();
							} else if (page.isEmpty()) {
								pageNo--;// 没有更多了，停在最后一页
							}
							dataList.addAll(page);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.ToastMsgShort(mContext, jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The dialog is also closed in onFailure and onFinish, so it is gone whichever
					// callback runs.
					stopProgressDialog();
					super.onSuccess(statusCode, jsonObj);
				}

				@Override
				public void onFailure(Throwable throwable, JSONObject jsonObj) {
					stopProgressDialog();
					ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
					super.onFailure(throwable, jsonObj);
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads dataList directly, so the row count and contents match whatever httpRequest last
	 * stored. Row ids are just positions.
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getRow(dataList.get(position), convertView, parent);
		}
	}
}
