/*
 * Shows a paged feed of moments fetched from a server, building each one by hand into a row view
 * that is appended to a LinearLayout, with like, reward, comment and delete actions on every row.
 * onResume resets to page 1 and calls httpRequest; pulling down on the PullToRefreshView reloads
 * from page 1, and pulling up appends the next page, each after a one-second delay. momentlist is
 * the shared model: each row's position argument is its index in that list, and the static
 * handler, the like callbacks and the delete callback all change momentlist and then rebuild every
 * row from it. Requests carry an MD5 summary built from a fixed prefix, the credential data and
 * usually a timestamp. Feed queries also send the last coordinates reported by the Baidu location
 * client.
 */
package com.company.seektrain.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.company.seektrain.R;
import com.company.seektrain.activity.CourseDetailsActivity;
import com.company.seektrain.activity.DemandDetailsActivity;
import com.company.seektrain.activity.EventDetailsActivityNew;
import com.company.seektrain.activity.HomeActivity;
import com.company.seektrain.activity.LoginActivity;
import com.company.seektrain.activity.MemberDetailActivity;
import com.company.seektrain.activity.PaymentActivity;
import com.company.seektrain.activity.ViewFlipperActivity;
import com.company.seektrain.adapter.MomentShangAdapter;
import com.company.seektrain.bean.Member;
import com.company.seektrain.bean.Moment;
import com.company.seektrain.bean.PayMent;
import com.company.seektrain.bean.ReplyList;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.ImageUntil;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.company.seektrain.view.PullToRefreshView;
import com.company.seektrain.view.PullToRefreshView.OnFooterRefreshListener;
import com.company.seektrain.view.PullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MomentFragement extends Fragment implements OnClickListener ,OnHeaderRefreshListener, OnFooterRefreshListener{
	
	/**
	 * Created lazily by startProgressDialog and set back to null by every stopProgressDialog, so
	 * each start after a stop builds a fresh dialog; the message is only applied when the dialog
	 * is created.
	 */
	CustomProgressDialog progressDialog = null;
	SharePreferenceUtil shareUtils = null;
	/**
	 * Read once in onCreateView. httpRequest, appoint and deleteMoment use this cached copy, while
	 * zan and deleteZan read the preference again on each call.
	 */
	private String credential;
	/**
	 * Holds the rendered rows. Child order matches momentlist order because rows are only appended
	 * in list order or rebuilt from index 0.
	 */
	LinearLayout addView;
	private View view = null;
	private Activity mContext;
	/**
	 * Model behind every rendered row. Indices into it are passed to addView as position and
	 * captured by row listeners and handler messages, so any removal or reorder must be followed
	 * by a full rebuild to keep those indices pointing at the right moment.
	 */
	List<Moment> momentlist = new ArrayList<Moment>();
	/**
	 * One-based page sent to the server. When a reply arrives, 1 means the page replaces the list
	 * and any other value means it is appended.
	 */
	private  int pageNo = 1;
	/**
	 * Static so code outside this instance can post to it; reassigned on every onCreateView.
	 * Message codes: 1 adds a ReplyList (obj) to the moment at index arg1, 2 opens the reward
	 * dialog for moment id obj, and 3 deletes moment id obj.
	 */
	public static Handler handler;
	LocationClient mLocationClient;

	private PullToRefreshView mPullToRefreshView;

	/**
	 * Coordinates sent with feed requests until the first location fix arrives; MyLocationLister
	 * overwrites both.
	 */
	double Latitude = 31.178613;
	double Longitude = 121.502492;
	 /**
	  * sdf parses createTime in the "yyyy-MM-dd HH:mm" form and sdf2 reformats it to hour and
	  * minute only, so a moment created at 09:05 on any day shows as 09:05.
	  */
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
     SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
     SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
    // 点赞请求进行中时为1，防止重复提交
    int iszan = 0;
    /**
     * Filled from the reward response in appoint and read by appointSuccess, which is only called
     * after it has been set.
     */
    PayMent payMent;
	public MomentFragement() {
	}
	
	/**
	 * Both constructors leave the same state once the view exists, because onCreateView overwrites
	 * mContext with getActivity().
	 */
	public MomentFragement(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Order matters here: mContext and credential must be set before initView and InitLocation,
	 * which use mContext. The handler is created last, but rows that post to it are only built
	 * after a network reply, which comes after onResume. With an empty stored credential it shows
	 * a toast, starts LoginActivity and finishes the host activity, yet it still inflates and
	 * returns the view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		if(BeanUtils.isEmptyJson(
				SharePreferenceUtil.getParam("CREDENTIAL", "").toString())){
			ToastUtil.ToastMsgShort(mContext, "请先登录");
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
			mContext.finish();
		}
		view = inflater.inflate(R.layout.moment_fragement, null);
		initView();
		InitLocation();
		radioClick();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ReplyList replylist = (ReplyList) msg.obj;
					// arg1 must be a valid index into momentlist. The reply count is held as a
					// string, so it is parsed, incremented and stored back, for example "4"
					// becomes "5".
					momentlist.get(msg.arg1).getReplyList().add(replylist);
					momentlist.get(msg.arg1).setReplyCount((Integer.parseInt(momentlist.get(msg.arg1).getReplyCount())+1)+"");
					// Rows are rebuilt rather than patched because each row captures its moment
					// and index when it is built.
					addView.removeAllViews();
					for(int i =0;i<momentlist.size();i++){
						addView(momentlist.get(i),i);
					}
					break;
				case 2:
					String id = (String) msg.obj;
					Payment(id);
					break;
				case 3:
					String momentId = (String) msg.obj;
					// The index travels as a string, but deleteMoment finds the moment to remove
					// by id.
					deleteMoment(momentId,msg.arg1+"");
					break;
				default:
					break;
				}
			}
		};
		
		return view;

	}
	@SuppressLint("CutPasteId")
	private void initView() {
		addView = (LinearLayout) view.findViewById(R.id.add_list_view);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
		initData();
		
	}
	
	private void initData() {
		
	}
	private void radioClick() {
    	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	/**
	 * Fetches page pageNo of moments for the current coordinates. On code "0" with non-empty data
	 * it parses a list of Moment: page 1 clears both the model and the views first, while later
	 * pages only add the new rows. Any other code shows the server's msg. The progress dialog is
	 * stopped in onSuccess, onFailure and onFinish. The repeated stops do no harm because
	 * stopProgressDialog nulls the field after dismissing.
	 */
	private void httpRequest(){
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String time = StringUtils.getTimeStamp();
			// The summary is the MD5 of the fixed prefix, the credential and the timestamp, so it
			// changes with every request even for the same user.
			String key = "APP_SUMMARY_KEY" + credential + time;
			String summary = DigestUtils.md5Hex(key);
			params.put("longs", Longitude+"");
			params.put("lats", Latitude+"");
			params.put("credential", credential);
			params.put("pageNo", pageNo+"");
			params.put("timeStamp", time);
			params.put("summary", summary);
			HttpUtil.post("http://api.host.example/wechapi/moment/queryMomentList", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							 stopProgressDialog();
							try {
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									if (!BeanUtils.isEmptyJson(jsonObj
											.getString("data"))) {
										List<Moment> page = gson.fromJson(
												jsonObj.getString("data"),
												new TypeToken<List<Moment>>() {
												}.getType());
										// pageNo is read when the reply arrives, not when the
										// request was sent, so a refresh that has since reset it
										// to 1 makes this reply replace the list.
										if(pageNo == 1){
											momentlist.clear();
											addView.removeAllViews();
										}
										// 下一页接在已显示的后面，行号即在 momentlist 中的位置
										momentlist.addAll(page);
										// Builds only the rows of the new page. With 10 rows
										// already shown and a page of 10, momentlist holds 20 and
										// the loop builds indices 10 to 19, so existing rows are
										// not built again.
										for(int i =momentlist.size()-page.size();i<momentlist.size();i++){
											addView(momentlist.get(i),i);
										}
									}
								} else {
									ToastUtil.ToastMsgShort(getActivity(),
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
							 stopProgressDialog();
								ToastUtil.ToastMsgShort(getActivity(),
										"没有网络,请检查网络设置");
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
	@Override
	public void onResume() {
		pageNo = 1;
		httpRequest();
		super.onResume();
	}
	
	/**
	 * Starts clazz with no extras.
	 */
	private void startActivity(Class clazz) {
		startActivity(new Intent(getActivity(), clazz));
	}
	/**
	 * The dialog is built from mContext on first use and reused until stopProgressDialog clears
	 * it.
	 */
	protected void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog is showing; nulling the field makes the next start create a new
	 * dialog.
	 */
	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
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
				pageNo = 1;
				momentlist.clear();
				httpRequest();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				mPullToRefreshView.onHeaderRefreshComplete(str);
            }
        }, 1000);
	}
	   
	/**
	 * Asks for bd09ll coordinates with an address, with GPS allowed and a scan span of 10 * 1000
	 * ms. The listener stops the client after its first fix, so each onCreateView yields one
	 * update. Any exception is swallowed, which leaves the default coordinates in place.
	 */
	protected void InitLocation() {
		try {
			 mLocationClient = new LocationClient(mContext);
		     MyLocationLister mLocationLister = new MyLocationLister();
		     mLocationClient.registerLocationListener(mLocationLister);
		     LocationClientOption op = new LocationClientOption();
		     op.setCoorType("bd09ll");
		     op.setIsNeedAddress(true);
		     op.setOpenGps(true);
		     op.setScanSpan(10 * 1000);
		     mLocationClient.setLocOption(op);
		     if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} catch (Exception e) {

		}
	}
	  /**
	   * Stores each fix in the fields read by the next httpRequest; a request already in flight
	   * keeps the values it was sent with.
	   */
	  private class MyLocationLister implements BDLocationListener {
	        @Override
	        public void onReceiveLocation(BDLocation location) {       	
	        	Latitude = location.getLatitude();
	        	Longitude = location.getLongitude();
        		if(mLocationClient.isStarted()){
         			 mLocationClient.stop();
                }
	        	
	        }
	    }
	/**
	 * Inflates one row for moment and appends it to addView. position is the moment's index in
	 * momentlist, and the like, comment, reply and delete listeners capture it, so the row must be
	 * rebuilt whenever indices shift. Type "2" moments show a linked item card instead of text and
	 * photos; other types show the body text and up to nine photos in three rows of three.
	 */
	private void addView(final Moment moment,final int position){
		LayoutInflater fact = LayoutInflater.from(mContext);
		final View view = fact.inflate(R.layout.item_moment, null);
		ImageView imBanner = (ImageView) view.findViewById(R.id.img_banner);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView juliTxv = (TextView) view.findViewById(R.id.km);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView bodyTxv = (TextView) view.findViewById(R.id.body);
		RelativeLayout type2rl = (RelativeLayout) view.findViewById(R.id.type2_rl);
		ImageView image = (ImageView)view.findViewById(R.id.imageView1);
		TextView title = (TextView)view.findViewById(R.id.textView1);
		TextView price = (TextView)view.findViewById(R.id.textView_price);
		LinearLayout photo1ll = (LinearLayout) view.findViewById(R.id.photo1_ll);
		ImageView photo1 = (ImageView) view.findViewById(R.id.photo1);
		ImageView photo2 = (ImageView) view.findViewById(R.id.photo2);
		ImageView photo3 = (ImageView) view.findViewById(R.id.photo3);
		LinearLayout photo2ll = (LinearLayout) view.findViewById(R.id.photo2_ll);
		ImageView photo4 = (ImageView) view.findViewById(R.id.photo4);
		ImageView photo5 = (ImageView) view.findViewById(R.id.photo5);
		ImageView photo6 = (ImageView) view.findViewById(R.id.photo6);
		LinearLayout photo3ll = (LinearLayout) view.findViewById(R.id.photo3_ll);
		ImageView photo7 = (ImageView) view.findViewById(R.id.photo7);
		ImageView photo8 = (ImageView) view.findViewById(R.id.photo8);
		ImageView photo9 = (ImageView) view.findViewById(R.id.photo9);
		
		LinearLayout zan = (LinearLayout) view.findViewById(R.id.zan_ll);
		LinearLayout pinglun = (LinearLayout) view.findViewById(R.id.pinglun_ll);
		LinearLayout shang = (LinearLayout) view.findViewById(R.id.shang_ll);
		
		ImageView zanImg = (ImageView) view.findViewById(R.id.zan_image);
		ImageView pinglunImg = (ImageView) view.findViewById(R.id.pinglun_image);
		ImageView shangImg = (ImageView) view.findViewById(R.id.shang_image);
		
		TextView zanTxv = (TextView) view.findViewById(R.id.zan_text);
		TextView pinglunTxv = (TextView) view.findViewById(R.id.pinglun_text);
		TextView shangTxv = (TextView) view.findViewById(R.id.shang_text);
		
		GridView gridView = (GridView) view.findViewById(R.id.shang_gridview);
		
		LinearLayout pinglunAddView = (LinearLayout) view.findViewById(R.id.pinglun_addview);
		LinearLayout deletell = (LinearLayout) view.findViewById(R.id.delete_ll);
		TextView delete = (TextView) view.findViewById(R.id.delete);
		
		// Each of the nine thumbnails opens ViewFlipperActivity with the whole photo URL list and
		// its own zero-based index under "length"; for example, photo5 passes 4.
		photo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 0);
		        startActivity(intent);
			}
		});
		photo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 1);
		        startActivity(intent);
			}
		});
		photo3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 2);
		        startActivity(intent);
			}
		});
		photo4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 3);
		        startActivity(intent);
			}
		});
		photo5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 4);
		        startActivity(intent);
			}
		});
		photo6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 5);
		        startActivity(intent);
			}
		});
		photo7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 6);
		        startActivity(intent);
			}
		});
		photo8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 7);
		        startActivity(intent);
			}
		});
		photo9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ViewFlipperActivity.class);
		        ArrayList<String> list = new ArrayList<String>();
		        for(int i = 0;i<moment.getPhotoList().size();i++){
		        	list.add(moment.getPhotoList().get(i).getImageUrl().toString());
		        }
		        intent.putStringArrayListExtra("photos", list);
		        intent.putExtra("length", 8);
		        startActivity(intent);
			}
		});
		
		// Type "2" expects getDetail() to hold at least one entry and shows only entry 0.
		if(moment.getType().equals("2")){
			type2rl.setVisibility(View.VISIBLE);
			photo1ll.setVisibility(View.GONE);
			photo2ll.setVisibility(View.GONE);
			photo3ll.setVisibility(View.GONE);
			bodyTxv.setVisibility(View.GONE);
			ImageUntil.loadImage(mContext, moment.getDetail().get(0).getImageUrl(), image);  
		    // Default card text: a non-null name marks a priced item shown as a price per person,
		    // otherwise a person's name and slogan are shown. The objectType branches below may
		    // overwrite this text and also set the card's click target.
		    if(moment.getDetail().get(0).getName() != null){
		    	title.setText(moment.getDetail().get(0).getName());
		    	price.setText("￥"+moment.getDetail().get(0).getPrice()+"/人");
		    }else {
		    	title.setText(moment.getDetail().get(0).getPeopleName());
		    	price.setText(moment.getDetail().get(0).getSlogan());
		    }
		    if(moment.getType().equals("2")){
		     	ImageUntil.loadImage(mContext, moment.getDetail().get(0).getImageUrl(), image);
		     	// objectType chooses the screen opened with objectId: "1" course, "2" event, "3"
		     	// demand, "5" member. Any other value keeps the default text and sets no click
		     	// listener on the card.
		     	if(moment.getObjectType().equals("1")){
		     		 title.setText(moment.getDetail().get(0).getName());
				     price.setText("￥"+moment.getDetail().get(0).getPrice()+"/人");
		     		 type2rl.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", moment.getObjectId());
							startActivity(CourseDetailsActivity.class, bundle);
						}
					});
		    	}
		     	else if(moment.getObjectType().equals("2")){
		     		title.setText(moment.getDetail().get(0).getName().toString());
		     		String str = "￥"+moment.getDetail().get(0).getPrice()+"/人";
			    	price.setText(str);
		     		type2rl.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", moment.getObjectId());
							startActivity(EventDetailsActivityNew.class, bundle);
						}
					});
		     		
		    	}
		     	else if(moment.getObjectType().equals("3")){
		     		title.setText(moment.getDetail().get(0).getName());
				     price.setText("￥"+moment.getDetail().get(0).getPrice()+"/人");
		     		type2rl.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", moment.getObjectId());
							startActivity(DemandDetailsActivity.class, bundle);
						}
					});
		     		
		    	}
		     	else if(moment.getObjectType().equals("5")){
		     		title.setText(moment.getDetail().get(0).getPeopleName());
			    	price.setText(moment.getDetail().get(0).getSlogan());
		     		type2rl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("id", moment.getObjectId());
							startActivity(MemberDetailActivity.class, bundle);
						}
					});
		    	}
			}
		}else {
			type2rl.setVisibility(View.GONE);
		}
		// Falls back to a bundled drawable when the moment has no head image URL.
		if(!BeanUtils.isEmptyJson(moment.getHeadImageUrl())){
			ImageUntil.loadImage(mContext, moment.getHeadImageUrl(), imBanner); 
		}else {
			imBanner.setImageResource(R.drawable.bg_s);
		}
		// Tapping the avatar opens the author's member page by memberId.
		imBanner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
    			bundle.putString("id", moment.getMemberId());
    			startActivity(MemberDetailActivity.class,bundle);	
			}
		});
		name.setText(moment.getNickName());
		
		// juli is a distance in meters held as an integer string, and an empty value counts as 0.
		// Below 1000 it is shown in meters. Otherwise it is rounded to one decimal place in km:
		// 2345 gives round(23.45) = 23, then 23 / 10.0 = 2.3km. Values that round above 99 show
		// ">99km"; for example 120000 gives 120.0.
		int juli = Integer.parseInt(BeanUtils.isEmptyJson(moment.getJuli())?"0":moment.getJuli());
		String kmStr = null;
		if(juli<1000){
			kmStr = juli+"m";
		}else {
			double km =  Math.round(juli/100.0)/10.0;
			if(km>99){
				kmStr = ">99km";
			}else {
				kmStr = km+"km";
			}
		}
		juliTxv.setText(kmStr); 
		
		// Only hour and minute are shown. An unparsable createTime is logged, and the time text
		// keeps whatever the layout gives it.
		try {
			Date dt = sdf.parse(moment.getCreateTime());
			time.setText(sdf2.format(dt));
		} catch (ParseException e1) {
			e1.printStackTrace();
		} 		
		bodyTxv.setText(moment.getMcontent());
		// Photo rows are picked by count: 0 hides all three rows, 1 to 3 shows the first, 4 to 6
		// the first two, and 7 to 9 all three. Within a shown row, slots past the count are left
		// unloaded; with 5 photos, photo1 to photo5 load and photo6 stays empty. A count above
		// nine matches no branch, so all three rows keep their layout visibility.
		if(moment.getPhotoList().size()==0){
			photo1ll.setVisibility(View.GONE);
			photo2ll.setVisibility(View.GONE);
			photo3ll.setVisibility(View.GONE);
		}else if(moment.getPhotoList().size()<=3){
			photo1ll.setVisibility(View.VISIBLE);
			photo2ll.setVisibility(View.GONE);
			photo3ll.setVisibility(View.GONE);
			if(moment.getPhotoList().size()>=1){
				if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
					ImageUntil.loadImage2(mContext, moment.getPhotoList().get(0).getImageUrl(), photo1); 
				}
			}
			if(moment.getPhotoList().size()>=2){
				if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
					ImageUntil.loadImage2(mContext, moment.getPhotoList().get(1).getImageUrl(), photo2); 
				}
			}
			if(moment.getPhotoList().size()>=3){
				if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
					ImageUntil.loadImage2(mContext, moment.getPhotoList().get(2).getImageUrl(), photo3); 
				}
			}
		}else if(moment.getPhotoList().size()<=6){
			photo1ll.setVisibility(View.VISIBLE);
			photo2ll.setVisibility(View.VISIBLE);
			photo3ll.setVisibility(View.GONE);
			// In this branch the count is at least 4, so indices 0 to 3 are read without a size
			// check.
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(0).getImageUrl(), photo1); 
			}
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(1).getImageUrl(), photo2); 
			}
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(2).getImageUrl(), photo3); 
			}
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(3).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(3).getImageUrl(), photo4); 
			}	
			if(moment.getPhotoList().size()>=5){
				if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(4).getImageUrl())){
					ImageUntil.loadImage2(mContext, moment.getPhotoList().get(4).getImageUrl(), photo5); 
				}	
			}
			if(moment.getPhotoList().size()>=6){
				if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(5).getImageUrl())){
					ImageUntil.loadImage2(mContext, moment.getPhotoList().get(5).getImageUrl(), photo6); 
				}
			}
		}else if(moment.getPhotoList().size()<=9){
			photo1ll.setVisibility(View.VISIBLE);
			photo2ll.setVisibility(View.VISIBLE);
			photo3ll.setVisibility(View.VISIBLE);
			// In this branch the count is at least 7, so indices 0 to 6 are read without a size
			// check.
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(0).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(0).getImageUrl(), photo1); 
			}
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(1).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(1).getImageUrl(), photo2); 
			}
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(2).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(2).getImageUrl(), photo3); 
			}
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(3).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(3).getImageUrl(), photo4); 
			}	
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(4).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(4).getImageUrl(), photo5); 
			}	
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(5).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(5).getImageUrl(), photo6); 
			}
			if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(6).getImageUrl())){
				ImageUntil.loadImage2(mContext, moment.getPhotoList().get(6).getImageUrl(), photo7); 
			}
			if(moment.getPhotoList().size()>=8){
				if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(7).getImageUrl())){
					ImageUntil.loadImage2(mContext, moment.getPhotoList().get(7).getImageUrl(), photo8); 
				}
			}
			if(moment.getPhotoList().size()>=9){
				if(!BeanUtils.isEmptyJson(moment.getPhotoList().get(8).getImageUrl())){
					ImageUntil.loadImage2(mContext, moment.getPhotoList().get(8).getImageUrl(), photo9); 
				}
			}
		}
		// iszan blocks further taps on any row while a like or unlike request is pending.
		// getIsPraise "1" means the moment is already liked, so the tap unlikes it; any other
		// value likes it.
		zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(iszan ==0){
					if(moment.getIsPraise().equals("1")){
						iszan = 1;
						deleteZan(moment,position);
						
					}else {
						iszan = 1;
						zan(moment,position);
					}
				}
			}
		});
		// Posts code 1 with the moment id and row index to HomeActivity.mHandler.
		pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = moment.getId();
				msg.arg1 = position;
		  		HomeActivity.mHandler.sendMessage(msg);
			}
		});
		shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A member cannot reward their own moment; this is checked by comparing memberId
				// with the stored MEMBER_ID. Otherwise code 2 goes to this fragment's handler,
				// which opens the reward dialog.
				if(moment.getMemberId().equals(SharePreferenceUtil.getParam("MEMBER_ID", "").toString())){
					ToastUtil.ToastMsgShort(mContext, "不能自己打赏自己");
				}else {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = moment.getId();
				handler.sendMessage(msg);
				}
			}
		});
		// Icons follow the flags: isPraise "1" shows the lit icon, while isReply and isBonus show
		// grey only for "0" and lit for any other value.
		if(moment.getIsPraise().equals("1")){
			zanImg.setImageResource(R.drawable.moment_zan);
		}else {
			zanImg.setImageResource(R.drawable.moment_zan_hui);
		}
		if(moment.getIsReply().equals("0")){
			pinglunImg.setImageResource(R.drawable.moment_pinglun_hui);
		}else {
			pinglunImg.setImageResource(R.drawable.moment_pinglun);
		}
		if(moment.getIsBonus().equals("0")){
			shangImg.setImageResource(R.drawable.moment_shang_hui);
		}else {
			shangImg.setImageResource(R.drawable.moment_shang);
		}

		zanTxv.setText(moment.getPraiseCount());
		pinglunTxv.setText(moment.getReplyCount());
		shangTxv.setText(moment.getBonusCount());
		
		// The momentAdapter field is overwritten for every row, but each GridView keeps its own
		// adapter instance listing that moment's bonus entries.
		momentAdapter = new MomentShangAdapter(mContext, moment.getBonusList());
		gridView.setAdapter(momentAdapter);
		// Clears the reply area so replies are rebuilt from getReplyList() each time.
		pinglunAddView.removeAllViews();
       for(int i = 0;i<moment.getReplyList().size();i++){
    	    LayoutInflater factoryLL = LayoutInflater.from(mContext);
			final View v = factoryLL.inflate(R.layout.item_moment_pinglun, null);
			TextView name1 = (TextView) v.findViewById(R.id.moment_pinglun_name1);
			TextView name2 = (TextView) v.findViewById(R.id.moment_pinglun_name2);
			TextView huifu = (TextView) v.findViewById(R.id.moment_pinglun_huifu);
			TextView body = (TextView) v.findViewById(R.id.moment_pinglun_body);
			// Copies the loop index into a final local so that each listener reads its own reply.
			final int critic = i;
			name1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
	    			bundle.putString("id", moment.getReplyList().get(critic).getCriticId());
	    			startActivity(MemberDetailActivity.class, bundle);			
				}
			});
			name2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
	    			bundle.putString("id", moment.getReplyList().get(critic).getReplyId());
	    			startActivity(MemberDetailActivity.class, bundle);	
				}
			});
			body.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = moment.getId();
					msg.arg1 = position;
					// arg2 carries the critic id parsed as an int, so the critic id must be
					// numeric for this tap to post.
					msg.arg2 = Integer.parseInt(moment.getReplyList().get(critic).getCriticId());
			  		HomeActivity.mHandler.sendMessage(msg);
				}
			});
			// A non-empty replyNickName marks an answer to another member, shown as the critic's
			// name, the reply label, the other name and then the body. Otherwise it is shown as
			// the critic's name followed by the body.
			if(!BeanUtils.isEmptyJson(moment.getReplyList().get(i).getReplyNickName())){
			      name1.setText(moment.getReplyList().get(i).getCriticNickName());
			      huifu.setText("回复");
			      name2.setText(moment.getReplyList().get(i).getReplyNickName()+"："+"");
			      body.setText(moment.getReplyList().get(i).getRcontent());
			      }else {
			    	  name1.setText(moment.getReplyList().get(i).getCriticNickName()+"：");
			    	  body.setText(moment.getReplyList().get(i).getRcontent());
			      }
		pinglunAddView.addView(v);
       }
		String memberId = moment.getMemberId();
		SharePreferenceUtil shareUtils = new SharePreferenceUtil(mContext);
		// The delete control is shown only on moments whose memberId equals the stored MEMBER_ID,
		// so members see it only on their own moments.
		if(memberId.equals( SharePreferenceUtil.getParam("MEMBER_ID", "")
				.toString())){
			delete.setVisibility(View.VISIBLE);
			deletell.setVisibility(View.VISIBLE);
			}else {
				delete.setVisibility(View.GONE);
				deletell.setVisibility(View.GONE);
			}
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				// Goes through this fragment's handler as code 3 rather than calling deleteMoment
				// directly.
				msg.what = 3;
				msg.obj = moment.getId();
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		// Appended last, so the row takes the next child slot in the container.
		addView.addView(view);
	}

	/**
	 * Sends a like for moment.getId(). The summary is built from BeanUtils.diyParams over the
	 * credential field plus the timestamp, and diyRequestParams copies the same field into the
	 * request. On code "0" it marks the moment at index i as liked, adds one to its count and
	 * rebuilds every row. iszan is reset in every callback, so the next tap is accepted whatever
	 * the outcome.
	 */
	public void zan(Moment moment,final int i) {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member queryPo = new Member();
			SharePreferenceUtil shareUtils = new SharePreferenceUtil(mContext);
			queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "")
					.toString());
			String paramsStr[] = { "credential" };
			String time = StringUtils.getTimeStamp();
			String dingyiParam = BeanUtils
					.diyParams(queryPo, paramsStr, null);
			String key = "APP_SUMMARY_KEY" + dingyiParam + time;
			String summary = DigestUtils.md5Hex(key);
			String params1[] = { "credential" };
			BeanUtils.diyRequestParams(params, queryPo, params1);
			params.put("objectId", moment.getId());
			params.put("timeStamp", time);
			params.put("summary", summary);
			HttpUtil.get("http://api.host.example/wechapi/moment/praiseMoment", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							iszan = 0;
							try {
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {	
									 ToastUtil.ToastMsgShort(mContext, "已赞");
										momentlist.get(i).setIsPraise("1");
										// The count is read from the moment passed in and parsed
										// from its string form; for example "7" becomes "8".
										momentlist.get(i).setPraiseCount((Integer.parseInt(moment.getPraiseCount())+1)+"");
										addView.removeAllViews();
										// This loop variable hides the captured index i, which is
										// only used above; the rebuild covers every row from 0.
										for(int i =0;i<momentlist.size();i++){
											addView(momentlist.get(i),i);
										}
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
							iszan = 0;
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");

						}
						
						@Override
						public void onFinish() {
							iszan = 0;
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Works like zan but calls the cancel endpoint. On code "0" it sets isPraise to "0" and lowers
	 * the count by one, for example "8" becomes "7", then rebuilds every row.
	 */
	public void deleteZan(Moment moment,final int i) {
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			Member queryPo = new Member();
			SharePreferenceUtil shareUtils = new SharePreferenceUtil(mContext);
			queryPo.setCredential(SharePreferenceUtil.getParam("CREDENTIAL", "")
					.toString());
			String paramsStr[] = { "credential" };
			String time = StringUtils.getTimeStamp();
			String dingyiParam = BeanUtils
					.diyParams(queryPo, paramsStr, null);
			String key = "APP_SUMMARY_KEY" + dingyiParam + time;
			String summary = DigestUtils.md5Hex(key);
			String params1[] = { "credential" };
			BeanUtils.diyRequestParams(params, queryPo, params1);
			params.put("objectId", moment.getId());
			params.put("timeStamp", time);
			params.put("summary", summary);
			HttpUtil.get("http://api.host.example/wechapi/moment/cancelPraise", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							iszan = 0;
							try {
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {		
									 ToastUtil.ToastMsgShort(mContext, "已取消赞");
										momentlist.get(i).setIsPraise("0");
										momentlist.get(i).setPraiseCount((Integer.parseInt(moment.getPraiseCount())-1)+"");
										addView.removeAllViews();
										for(int i =0;i<momentlist.size();i++){
											addView(momentlist.get(i),i);
										}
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
							iszan = 0;
							ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");

						}
						
						@Override
						public void onFinish() {
							iszan = 0;
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Asks the server to create a reward order of amount price, the dialog text as typed, for
	 * momentId. Here the summary hashes only the prefix and the credential, and no timestamp is
	 * sent. On code "0" the data is parsed into payMent, and then appointSuccess opens the payment
	 * screen with the chosen payType.
	 */
	private void appoint(String price,String momentId, String payType) {
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			RequestParams params = new RequestParams();
			String key = "APP_SUMMARY_KEY" + credential;
			String summary = DigestUtils.md5Hex(key);
			params.put("credential", credential);
			params.put("momentId", momentId);
			params.put("totalFee", price);
			params.put("summary", summary);

			HttpUtil.get("http://api.host.example/wechapi/account/rewardMoment", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {
									payMent = gson
											.fromJson(
													jsonObj.getString("data"),
													new TypeToken<PayMent>() {
													}.getType());
									appointSuccess(payType);
								} else {
									ToastUtil.ToastMsgShort(getActivity(),
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Stopping here as well as in onFinish is harmless because
							// stopProgressDialog nulls the field.
							stopProgressDialog();
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(getActivity(),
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

	/**
	 * Passes payMent and the pay type to PaymentActivity as serializable extras; payMent must
	 * already be set by appoint.
	 */
	private void appointSuccess(String payType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAYMENT", payMent);
		bundle.putSerializable("PAYTYPE", payType);
		Intent intent = new Intent();
		intent.setClass(getActivity(), PaymentActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	// 支付方式：ALIPAY表示支付宝，WXPAY表示微信
	static String payType = "ALIPAY";
	/**
	 * Builds the reward dialog. The two pay icons set payType and swap their images to show the
	 * choice. The confirm text closes the dialog and calls appoint with the entered amount, the
	 * moment id and the current payType. The delete icon only cancels.
	 */
	private void Payment(final String momentid) {
		 payType = "ALIPAY";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(),R.layout.reward_dialog, null);
		final ImageView zhifubao = (ImageView) view.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		final EditText price = (EditText) view.findViewById(R.id.price);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		commmentGO.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				appoint(price.getText().toString(),momentid,payType);
			}
		});
		zhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payType = "ALIPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);	
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payType = "WXPAY";
				zhifubao.setImageResource(R.drawable.zhifubao_hui);
				weixin.setImageResource(R.drawable.weixin_hong);
			}
		});
		dialog.show();
	}
	/**
	 * Deletes a moment by id. On code "0" it removes the entry whose id matches from momentlist,
	 * then rebuilds every row so that later rows get their shifted indices. The index argument i
	 * is not read.
	 */
	private void deleteMoment(String momentId,final String i) {
		startProgressDialog("");
		Gson gson = new Gson();
		try {
			String time = StringUtils.getTimeStamp();
			RequestParams params = new RequestParams();
			String key = "APP_SUMMARY_KEY" + credential + time;
			String summary = DigestUtils.md5Hex(key);
			params.put("credential", credential);
			params.put("id", momentId);
			params.put("timeStamp", time);
			params.put("summary", summary);
			HttpUtil.post("http://api.host.example/wechapi/moment/deleteMoment", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, JSONObject jsonObj) {
							try {
								if (jsonObj != null && jsonObj.getString("code").equals("0")) {		
									for (int j = 0; j < momentlist.size(); j++) {
										// Matches on id, so it does not depend on the row index
										// captured when the row was built.
										if(momentlist.get(j).getId().equals(momentId)){
											momentlist.remove(j);
										}
									}
									addView.removeAllViews();
									for(int i =0;i<momentlist.size();i++){
										addView(momentlist.get(i),i);
									}
								} else {
									ToastUtil.ToastMsgShort(getActivity(),
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							stopProgressDialog();
							super.onSuccess(arg0, jsonObj);
						}

						@Override
						public void onFailure(Throwable arg0, JSONObject jsonObj) {
							ToastUtil.ToastMsgShort(getActivity(),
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
	/**
	 * Reassigned by each addView call, so it holds the adapter of the row built last.
	 */
	MomentShangAdapter momentAdapter;
	/**
	 * With a null bundle it starts class1 without extras.
	 */
	protected void startActivity(Class<?> class1, Bundle bundle) {
		Intent intent = new Intent();
	    intent.setClass(getActivity(), class1);
	    if (bundle != null) {
	      intent.putExtras(bundle);
	    }
	    startActivity(intent);
	  }
}
