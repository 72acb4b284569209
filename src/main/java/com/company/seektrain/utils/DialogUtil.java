/*
 * Builds and shows the app's custom AlertDialogs from static helpers; most of them inflate a
 * layout, look up its views, wire click listeners and call show(), keeping no state between calls.
 * The three rating dialogs turn star taps into text stored in label views. On submit they read
 * those labels back, pack them with the comment text into a CommentNew serialised by Gson, add an
 * MD5 summary of the credential and post the form through HttpUtil. Progress and outcome reach the
 * caller only as Message codes on the Handler it passes in. The other dialogs toggle payment
 * icons, confirm and close, or route to an application screen depending on a real-name status
 * string. startProgressDialog and stopProgressDialog are used as a pair around a loading dialog
 * that the caller keeps in its own field.
 */
package com.company.seektrain.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.activity.ApplyMentorActivityNew;
import com.company.seektrain.activity.ApplyTrainerActivity;
import com.company.seektrain.activity.PublishDemandActivity;
import com.company.seektrain.activity.RealNameAuthenticationActivity;
import com.company.seektrain.bean.CommentInfo;
import com.company.seektrain.bean.CommentNew;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.loadingbar.CustomProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Has only static methods. Each dialog is kept alive only by the listeners that capture it, so
 * every call builds a fresh dialog with fresh views.
 */
public class DialogUtil {
	/**
	 * 评价对话框
	 * @param name 姓名
	 * @param handler 
	 * @param mContext
	 */
	public static void Comment(final String name, final Handler handler,final Context mContext,final String credential,final String memberId,final  String objectId,final String type,final String applyId){
		// Rating dialog with three five-star criteria. The caller's handler gets what=1 when a
		// non-empty comment is submitted, what=6 when the request returns and again when it
		// finishes, and what=5 only after the server answers code "0" and the dialog has been
		// dismissed. credential is sent as its own field and also hashed into summary. memberId,
		// objectId and type go inside the JSON body, and applyId is sent as a separate form field.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.comment_dialog, null);
		//姓名
		final TextView t_name = (TextView) view.findViewById(R.id.type_name);
		// The passed name is only displayed in the header. It is not sent with the comment.
		t_name.setText(name);
		//星级
		final TextView xing = (TextView) view.findViewById(R.id.xing);
		// These three labels double as the dialog's score state. xing, addressxing and taiduxing
		// each hold the last tapped value "1" to "5" as text, and on submit they are read back as
		// score types "0", "1" and "2".
		final TextView addressxing = (TextView) view.findViewById(R.id.address);
		final TextView taiduxing = (TextView) view.findViewById(R.id.taidu);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		// The fifteen star icons form three rows of five: image1–5 drive xing, image6–10 drive
		// addressxing and image11–15 drive taiduxing.
		final ImageView image1 = (ImageView) view.findViewById(R.id.image1);
		final ImageView image2 = (ImageView) view.findViewById(R.id.image2);
		final ImageView image3 = (ImageView) view.findViewById(R.id.image3);
		final ImageView image4 = (ImageView) view.findViewById(R.id.image4);
		final ImageView image5 = (ImageView) view.findViewById(R.id.image5);
		final ImageView image6 = (ImageView) view.findViewById(R.id.image6);
		final ImageView image7 = (ImageView) view.findViewById(R.id.image7);
		final ImageView image8 = (ImageView) view.findViewById(R.id.image8);
		final ImageView image9 = (ImageView) view.findViewById(R.id.image9);
		final ImageView image10 = (ImageView) view.findViewById(R.id.image10);
		final ImageView image11 = (ImageView) view.findViewById(R.id.image11);
		final ImageView image12 = (ImageView) view.findViewById(R.id.image12);
		final ImageView image13 = (ImageView) view.findViewById(R.id.image13);
		final ImageView image14 = (ImageView) view.findViewById(R.id.image14);
		final ImageView image15 = (ImageView) view.findViewById(R.id.image15);
		
		//评论
		final EditText commmentEd = (EditText) view.findViewById(R.id.commment_edittext);
		final TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		// The dialog is created before any listener is attached so the anonymous listeners can
		// capture this final reference to cancel or dismiss it.
		final Dialog dialog = builder.create();
		
		// Closing with the delete icon sends nothing and posts no Message to the handler.
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Each star listener repaints its whole row: red up to and including the tapped star, grey
		// after it. It then writes that star's position to the row's label. For example, tapping
		// image3 gives red 1–3, grey 4–5 and xing "3". Because every icon in the row is reset,
		// tapping a lower star after a higher one lowers the score the same way.
		image1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hui);
				image3.setImageResource(R.drawable.iconfont_comment_hui);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				xing.setText("1");
			}
		});
		
		image2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hui);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				xing.setText("2");
			}
		});
		
		image3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				xing.setText("3");
			}
		});
		
		image4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hong);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				xing.setText("4");
			}
		});
		
		image5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hong);
				image5.setImageResource(R.drawable.iconfont_comment_hong);
				xing.setText("5");
			}
		});
		// Second row, same pattern for addressxing. Tapping image8 paints image6–8 red and
		// image9–10 grey, and sets addressxing to "3".
		image6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image6.setImageResource(R.drawable.iconfont_comment_hong);
						image7.setImageResource(R.drawable.iconfont_comment_hui);
						image8.setImageResource(R.drawable.iconfont_comment_hui);
						image9.setImageResource(R.drawable.iconfont_comment_hui);
						image10.setImageResource(R.drawable.iconfont_comment_hui);
						addressxing.setText("1");
					}
				});
		
		image7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image6.setImageResource(R.drawable.iconfont_comment_hong);
				image7.setImageResource(R.drawable.iconfont_comment_hong);
				image8.setImageResource(R.drawable.iconfont_comment_hui);
				image9.setImageResource(R.drawable.iconfont_comment_hui);
				image10.setImageResource(R.drawable.iconfont_comment_hui);
				addressxing.setText("2");
			}
		});
		
		image8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image6.setImageResource(R.drawable.iconfont_comment_hong);
				image7.setImageResource(R.drawable.iconfont_comment_hong);
				image8.setImageResource(R.drawable.iconfont_comment_hong);
				image9.setImageResource(R.drawable.iconfont_comment_hui);
				image10.setImageResource(R.drawable.iconfont_comment_hui);
				addressxing.setText("3");
			}
		});
		
		image9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image6.setImageResource(R.drawable.iconfont_comment_hong);
				image7.setImageResource(R.drawable.iconfont_comment_hong);
				image8.setImageResource(R.drawable.iconfont_comment_hong);
				image9.setImageResource(R.drawable.iconfont_comment_hong);
				image10.setImageResource(R.drawable.iconfont_comment_hui);
				addressxing.setText("4");
			}
		});
		
		image10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image6.setImageResource(R.drawable.iconfont_comment_hong);
				image7.setImageResource(R.drawable.iconfont_comment_hong);
				image8.setImageResource(R.drawable.iconfont_comment_hong);
				image9.setImageResource(R.drawable.iconfont_comment_hong);
				image10.setImageResource(R.drawable.iconfont_comment_hong);
				addressxing.setText("5");
			}
		});
	
		// Third row, same pattern for taiduxing. Tapping image14 paints image11–14 red and image15
		// grey, and sets taiduxing to "4".
		image11.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image11.setImageResource(R.drawable.iconfont_comment_hong);
				image12.setImageResource(R.drawable.iconfont_comment_hui);
				image13.setImageResource(R.drawable.iconfont_comment_hui);
				image14.setImageResource(R.drawable.iconfont_comment_hui);
				image15.setImageResource(R.drawable.iconfont_comment_hui);
				taiduxing.setText("1");
			}
		});
				
				image12.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image11.setImageResource(R.drawable.iconfont_comment_hong);
						image12.setImageResource(R.drawable.iconfont_comment_hong);
						image13.setImageResource(R.drawable.iconfont_comment_hui);
						image14.setImageResource(R.drawable.iconfont_comment_hui);
						image15.setImageResource(R.drawable.iconfont_comment_hui);
						taiduxing.setText("2");
					}
				});
				
				image13.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image11.setImageResource(R.drawable.iconfont_comment_hong);
						image12.setImageResource(R.drawable.iconfont_comment_hong);
						image13.setImageResource(R.drawable.iconfont_comment_hong);
						image14.setImageResource(R.drawable.iconfont_comment_hui);
						image15.setImageResource(R.drawable.iconfont_comment_hui);
						taiduxing.setText("3");
					}
				});
				
				image14.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image11.setImageResource(R.drawable.iconfont_comment_hong);
						image12.setImageResource(R.drawable.iconfont_comment_hong);
						image13.setImageResource(R.drawable.iconfont_comment_hong);
						image14.setImageResource(R.drawable.iconfont_comment_hong);
						image15.setImageResource(R.drawable.iconfont_comment_hui);
						taiduxing.setText("4");
					}
				});
				
				image15.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						image11.setImageResource(R.drawable.iconfont_comment_hong);
						image12.setImageResource(R.drawable.iconfont_comment_hong);
						image13.setImageResource(R.drawable.iconfont_comment_hong);
						image14.setImageResource(R.drawable.iconfont_comment_hong);
						image15.setImageResource(R.drawable.iconfont_comment_hong);
						taiduxing.setText("5");
					}
				});
				
		// Submission goes ahead only if the comment text has at least one character. The length is
		// not trimmed, so a comment of spaces only still counts as filled in.
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(commmentEd.getText().toString().length()>0){
					// what=1 is sent before the request is built. The handler therefore receives
					// it even if building the request throws, and the outer catch only prints that
					// exception.
					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
					//评论
					Gson gson = new Gson();
					try {
						RequestParams rp = new RequestParams();
						JSONObject data = new JSONObject();
						// The list is filled in the fixed order "0", "1", "2", one entry per
						// criterion row.
						List<CommentInfo> list = new ArrayList<CommentInfo>();
						CommentInfo commentInfo0 = new CommentInfo();
						commentInfo0.setScoreType("0");
						// The value sent is whatever text the label holds at this moment. A row
						// that was never tapped submits the label's initial text from the layout.
						commentInfo0.setScoreValue(xing.getText().toString());
						CommentInfo commentInfo1 = new CommentInfo();
						commentInfo1.setScoreType("1");
						commentInfo1.setScoreValue(addressxing.getText().toString());
						CommentInfo commentInfo2 = new CommentInfo();
						commentInfo2.setScoreType("2");
						commentInfo2.setScoreValue(taiduxing.getText().toString());
						
						list.add(commentInfo0);
						list.add(commentInfo1);
						list.add(commentInfo2); 
						CommentNew comment = new CommentNew();
						comment.setContent(commmentEd.getText().toString());
						comment.setMemberId(memberId);
						comment.setObjectId(objectId);
						comment.setObjectType(type);
						comment.setScore(list);
						// Gson turns the whole CommentNew, including the score list, into one JSON
						// string, which travels as the single form field jsonStr.
						String jsonStr = gson.toJson(comment);
						// summary is the MD5 hex of a fixed prefix followed by the credential. It
						// depends only on credential, so the same credential yields the same
						// summary for every comment.
						String mm = "<summary-salt>" + credential;
						String summary = DigestUtils.md5Hex(mm);
						rp.put("credential", credential);
						rp.put("applyId", applyId);
						rp.put("jsonStr", jsonStr);
						rp.put("summary", summary);
						// post returns at once and the outcome arrives later in the callbacks
						// below. Until then the dialog stays open.
						HttpUtil.post("http://www.trainer-service.example/wechapi/comment/postComment", rp, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, JSONObject arg1) {
								// what=6 is sent before the body is inspected, so the handler
								// hears about the response whatever code it carries.
								Message message=new Message();
        						message.what=6;
        						handler.sendMessage(message);
								try {
									// Only the string code "0" counts as accepted: the dialog
									// closes and what=5 follows. Any other code shows the server's
									// msg as a toast and leaves the dialog open for another try. A
									// missing key raises a JSON exception, which is caught and
									// printed.
									if (arg1!=null&&arg1.getString("code").equals("0")) {//code
										dialog.dismiss();
										Message message1=new Message();
										message1.what=5;
										handler.sendMessage(message1);
									}else {
										ToastUtil.ToastMsgShort(mContext, arg1.getString("msg"));
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								super.onSuccess(arg0, arg1);
							}
							@Override
							public void onFailure(Throwable arg0, JSONObject arg1) {
								super.onFailure(arg0, arg1);
								Message message=new Message();
        						message.what=6;
        						handler.sendMessage(message);
								ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							}
							
							   @Override 
							   public void onFinish() {
								   Message message=new Message();
							        message.what=6; 
							        handler.sendMessage(message);
							         super.onFinish(); 
						       }
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					// An empty comment only produces a toast asking for text. No Message is sent
					// and nothing is posted.
					ToastUtil.ToastMsgShort(mContext, "请写上评论");
				}
			}
		});
		// Shown last, after every listener is in place.
		dialog.show();
	}
	/**
	 * 评价对话框
	 * @param name 姓名
	 * @param handler 
	 * @param mContext
	 */
	public static void PublishComment(final String name, final Handler handler,final Context mContext,final String credential,final String memberId,final  String objectId,final String type,final String applyId){
		// Same submit flow as Comment, but with a single five-star row and layout
		// demand_comment_dialog. Here the type_name label holds the chosen score rather than a
		// header, and it is submitted as score type "3". objectType comes from type, and applyId
		// is sent as a form field.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.demand_comment_dialog, null);
		//星级
		final TextView t_name = (TextView) view.findViewById(R.id.type_name);
		// delete only cancels the dialog. No request is made and the handler is not notified.
		final ImageView delete = (ImageView) view.findViewById(R.id.delete);
		final ImageView image1 = (ImageView) view.findViewById(R.id.image1);
		final ImageView image2 = (ImageView) view.findViewById(R.id.image2);
		final ImageView image3 = (ImageView) view.findViewById(R.id.image3);
		final ImageView image4 = (ImageView) view.findViewById(R.id.image4);
		final ImageView image5 = (ImageView) view.findViewById(R.id.image5);
		//评论
		final EditText commmentEd = (EditText) view.findViewById(R.id.commment_edittext);
		final TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Same row pattern as in Comment. Tapping image2 paints image1–2 red and image3–5 grey,
		// and writes "2" into t_name.
		image1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hui);
				image3.setImageResource(R.drawable.iconfont_comment_hui);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				// t_name is the only score store in this dialog, so whatever it holds at submit
				// time becomes the scoreValue.
				t_name.setText("1");
			}
		});
		
		image2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hui);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				t_name.setText("2");
			}
		});
		
		image3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				t_name.setText("3");
			}
		});
		
		image4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hong);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				t_name.setText("4");
			}
		});
		
		image5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hong);
				image5.setImageResource(R.drawable.iconfont_comment_hong);
				t_name.setText("5");
			}
		});
		
		// Requires a non-empty comment. what=1 is sent first, then the request is built.
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(commmentEd.getText().toString().length()>0){
					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
					//评论
					Gson gson = new Gson();
					try {
						RequestParams rp = new RequestParams();
						JSONObject data = new JSONObject();
						List<CommentInfo> list = new ArrayList<CommentInfo>();
						CommentInfo commentInfo0 = new CommentInfo();
						// The one score entry is fixed to type "3", unlike Comment's three entries
						// of types "0" to "2".
						commentInfo0.setScoreType("3");
						commentInfo0.setScoreValue(t_name.getText().toString());
						list.add(commentInfo0);
						CommentNew comment = new CommentNew();
						comment.setContent(commmentEd.getText().toString());
						comment.setMemberId(memberId);
						comment.setObjectId(objectId);
						comment.setObjectType(type);
						comment.setScore(list);
						String jsonStr = gson.toJson(comment);
						String mm = "<summary-salt>" + credential;
						String summary = DigestUtils.md5Hex(mm);
						rp.put("credential", credential);
						rp.put("applyId", applyId);
						rp.put("jsonStr", jsonStr);
						rp.put("summary", summary);
						// Handler codes match Comment: 6 from onSuccess or onFailure and again
						// from onFinish, plus 5 only when the code is "0".
						HttpUtil.post("http://www.trainer-service.example/wechapi/comment/postComment", rp, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, JSONObject arg1) {
								Message message=new Message();
        						message.what=6;
        						handler.sendMessage(message);
								try {
									// Code "0" dismisses the dialog and then sends 5. Any other
									// code shows the server msg and keeps the dialog open.
									if (arg1!=null&&arg1.getString("code").equals("0")) {//code
										dialog.dismiss();
										Message message1=new Message();
										message1.what=5;
										handler.sendMessage(message1);
									}else {
										ToastUtil.ToastMsgShort(mContext, arg1.getString("msg"));
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								super.onSuccess(arg0, arg1);
							}
							@Override
							public void onFailure(Throwable arg0, JSONObject arg1) {
								super.onFailure(arg0, arg1);
								Message message=new Message();
        						message.what=6;
        						handler.sendMessage(message);
								// On failure the dialog stays open with a generic network toast,
								// after what=6 has been sent.
								ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							}
							
							   @Override 
							   public void onFinish() {
								   Message message=new Message();
							        message.what=6; 
							        handler.sendMessage(message);
							         super.onFinish(); 
						       }
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					ToastUtil.ToastMsgShort(mContext, "请写上评论");
				}
			}
		});
		dialog.show();
	}
	/**
	 * 评价课程
	 * @param handler
	 * @param mContext
	 */
	public static void DemandComment(final Handler handler,final Context mContext,final String credential,final String memberId,final  String objectId){
		
		// Course rating dialog on the demand_comment_dialog layout with one star row. It differs
		// from PublishComment in three ways: objectType is always "3", no applyId field is sent,
		// and the handler only ever receives what=1 and what=5, because no callback sends 6.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		
		View view = View.inflate(mContext, R.layout.demand_comment_dialog, null);
		//星级
		final TextView t_name = (TextView) view.findViewById(R.id.type_name);
		final ImageView delete = (ImageView) view.findViewById(R.id.delete);
		final ImageView image1 = (ImageView) view.findViewById(R.id.image1);
		final ImageView image2 = (ImageView) view.findViewById(R.id.image2);
		final ImageView image3 = (ImageView) view.findViewById(R.id.image3);
		final ImageView image4 = (ImageView) view.findViewById(R.id.image4);
		final ImageView image5 = (ImageView) view.findViewById(R.id.image5);
		//评论
		final EditText commmentEd = (EditText) view.findViewById(R.id.commment_edittext);
		final TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Tapping image4 paints image1–4 red and image5 grey, and sets t_name to "4". That text is
		// later submitted as the type "3" score.
		image1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hui);
				image3.setImageResource(R.drawable.iconfont_comment_hui);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				t_name.setText("1");
			}
		});
		
		image2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hui);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				t_name.setText("2");
			}
		});
		
		image3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hui);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				t_name.setText("3");
			}
		});
		
		image4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hong);
				image5.setImageResource(R.drawable.iconfont_comment_hui);
				t_name.setText("4");
			}
		});
		
		image5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image1.setImageResource(R.drawable.iconfont_comment_hong);
				image2.setImageResource(R.drawable.iconfont_comment_hong);
				image3.setImageResource(R.drawable.iconfont_comment_hong);
				image4.setImageResource(R.drawable.iconfont_comment_hong);
				image5.setImageResource(R.drawable.iconfont_comment_hong);
				t_name.setText("5");
			}
		});
		
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same non-empty check as the other rating dialogs. On empty input only a toast
				// appears.
				if(commmentEd.getText().toString().length()>0){
					Message message=new Message();
					message.what=1;
					handler.sendMessage(message);
					//评论
					Gson gson = new Gson();
					try {
						RequestParams rp = new RequestParams();
						JSONObject data = new JSONObject();
						List<CommentInfo> list = new ArrayList<CommentInfo>();
						CommentInfo commentInfo0 = new CommentInfo();
						// The single score has type "3", read from the t_name label.
						commentInfo0.setScoreType("3");
						commentInfo0.setScoreValue(t_name.getText().toString());
						list.add(commentInfo0);
						CommentNew comment = new CommentNew();
						comment.setContent(commmentEd.getText().toString());
						comment.setMemberId(memberId);
						comment.setObjectId(objectId);
						// objectType is hardcoded to "3" here instead of coming from a parameter.
						comment.setObjectType("3");
						comment.setScore(list);
						String jsonStr = gson.toJson(comment);
						String mm = "<summary-salt>" + credential;
						String summary = DigestUtils.md5Hex(mm);
						// Only credential, jsonStr and summary are posted; this dialog sends no
						// applyId.
						rp.put("credential", credential);
						rp.put("jsonStr", jsonStr);
						rp.put("summary", summary);
						HttpUtil.post("http://www.trainer-service.example/wechapi/comment/postComment", rp, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, JSONObject arg1) {
								// Unlike the other two rating dialogs, no what=6 is sent here. A
								// caller waiting for 6 after what=1 will not get it from this
								// method.
								try {
									// Code "0" closes the dialog and sends 5. Other codes show msg
									// and keep the dialog open.
									if (arg1!=null&&arg1.getString("code").equals("0")) {//code
										dialog.dismiss();
										Message message1=new Message();
										message1.what=5;
										handler.sendMessage(message1);
									}else {
										ToastUtil.ToastMsgShort(mContext, arg1.getString("msg"));
										
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								super.onSuccess(arg0, arg1);
							}
							@Override
							public void onFailure(Throwable arg0, JSONObject arg1) {
								super.onFailure(arg0, arg1);
								// The failure path only toasts. The dialog stays open and the
								// handler is not notified.
								ToastUtil.ToastMsgShort(mContext, "没有网络,请检查网络设置");
							}
							
							   @Override 
							   public void onFinish() {
							       // onFinish only calls super and posts nothing to the handler.
							       super.onFinish(); 
						       }
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					ToastUtil.ToastMsgShort(mContext, "请写上评论");
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows the payment dialog with two mutually exclusive payment icons. The chosen method exists
	 * only as which drawable each icon shows, and no field records the choice.
	 */
	public static void Payment(Context mContext){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.payment_dialog, null);
		TextView perice = (TextView) view.findViewById(R.id.perice);
		TextView name = (TextView) view.findViewById(R.id.name);
		LinearLayout youhuill = (LinearLayout) view.findViewById(R.id.youhuill);
		TextView youhuiMoney = (TextView) view.findViewById(R.id.youhuiMoney);
		final ImageView zhifubao = (ImageView) view.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		
		// The delete icon cancels the dialog.
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Tapping zhifubao shows its red icon and greys weixin. The weixin listener does the
		// reverse, so exactly one appears selected after any tap.
		zhifubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);
			}
		});
		
		weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhifubao.setImageResource(R.drawable.zhifubao_hui);
				weixin.setImageResource(R.drawable.weixin_hong);
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Binding dialog with the same two-icon toggle. Both the delete icon and the go button just
	 * cancel it.
	 */
	public static void Binding(Context mContext){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.binding_dialog, null);
		final ImageView zhifubao = (ImageView) view.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		// The go button only cancels the dialog and does not read the selected icon.
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				dialog.cancel();
			}
		});
		// Selecting one icon greys the other, mirroring Payment's toggle.
		zhifubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);
			}
		});
		
		weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhifubao.setImageResource(R.drawable.zhifubao_hui);
				weixin.setImageResource(R.drawable.weixin_hong);
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Reward dialog on reward_dialog, wired the same way as Binding. The toggle only changes
	 * icons, and both buttons cancel.
	 */
	public static void Reward(Context mContext){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.reward_dialog, null);
		final ImageView zhifubao = (ImageView) view.findViewById(R.id.zhifubao);
		final ImageView weixin = (ImageView) view.findViewById(R.id.weixin);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// zhifubao and weixin swap red and grey icons on tap, like the other two payment dialogs.
		zhifubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhifubao.setImageResource(R.drawable.zhifubao_hong);
				weixin.setImageResource(R.drawable.weixin_hui);
			}
		});
		
		weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhifubao.setImageResource(R.drawable.zhifubao_hui);
				weixin.setImageResource(R.drawable.weixin_hong);
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Shows the passed time string in the confirm layout. Both the delete icon and the go button
	 * only cancel the dialog.
	 */
	public static void Confirm(Context mContext,String time){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.confirm_dialog, null);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView timetxv = (TextView) view.findViewById(R.id.time);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		timetxv.setText(time);
		builder.setView(view);
		final Dialog dialog = builder.create();
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	
	}
	
	/**
	 * Demand confirmation dialog. Either button closes the dialog and also ends an activity, so it
	 * is meant to be shown from the publish-demand flow.
	 */
	public static void DemandConfirm(final Context mContext,String time){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.demand_confirm_dialog, null);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView timetxv = (TextView) view.findViewById(R.id.time);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		timetxv.setText(time);
		builder.setView(view);
		final Dialog dialog = builder.create();
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The delete icon finishes the activity held in PublishDemandActivity's static
				// activity field, not mContext. That field must be set when this is tapped.
				PublishDemandActivity.activity.finish();
			}
		});
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The go button casts mContext to Activity before finishing it, so mContext must
				// be an Activity or the cast throws ClassCastException.
				dialog.cancel();
				((Activity)mContext).finish();
			}
		});
		dialog.show();
	
	}
	
	
	/**
	 * Delete-confirmation dialog. Both the close icon and the go button only cancel it, and
	 * nothing else happens on either tap.
	 */
	public static void delete(Context mContext){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.delete_dialog, null);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView commmentGO = (TextView) view.findViewById(R.id.commment_go);
		builder.setView(view);
		final Dialog dialog = builder.create();
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		commmentGO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * 申请教练或者导师
	 * @param mContext
	 * @param realNameAuthentication "2" 表示已实名认证
	 */
	public static void ShengQing(final Context mContext,final String  realNameAuthentication){
		// Lets the user choose between applying as trainer (jiao) or mentor (pei).
		// realNameAuthentication must not be null, because equals is called on it in both
		// listeners.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.shengqing_dialog, null);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		ImageView jiao = (ImageView) view.findViewById(R.id.jiao);
		ImageView pei = (ImageView) view.findViewById(R.id.pei);
		builder.setView(view);
		final Dialog dialog = builder.create();
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		jiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the exact string "2" opens the trainer application. Any other value, for
				// example "1" or "", opens RealNameAuthenticationActivity first.
				if (realNameAuthentication.equals("2")) {
					//2 -- 进入申请教练
					Intent intent = new Intent(mContext,ApplyTrainerActivity.class);
					mContext.startActivity(intent);
				}else {
					//其他情况先去实名验证
					Intent intent = new Intent(mContext,RealNameAuthenticationActivity.class);
					mContext.startActivity(intent);
				}
				
				// The dialog is cancelled after startActivity in both branches, so it never stays
				// behind the new screen.
				dialog.cancel();
			}
		});
		
		pei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same "2" check as the trainer button, but the authorised branch opens
				// ApplyMentorActivityNew.
				if (realNameAuthentication.equals("2")) {
					//2 -- 进入申请导师
					Intent intent = new Intent(mContext,ApplyMentorActivityNew.class);
					// Marks the launch with the extra "Mentor" = "Mentor" for the target activity
					// to read.
					intent.putExtra("Mentor", "Mentor");
					mContext.startActivity(intent);
				}else {
					//其他情况先去实名验证
					Intent intent = new Intent(mContext,RealNameAuthenticationActivity.class);
					mContext.startActivity(intent);
				}
				
				// Closed after either launch, as in the trainer branch.
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * 等待加载
	 * @param mLoadingDialog
	 * @param dstr
	 * @param mContext
	 * @return 显示的对话框：调用方存回自己的字段，停止时再传给 stopProgressDialog
	 */
	public static CustomProgressDialog startProgressDialog(CustomProgressDialog mLoadingDialog, String dstr,Context mContext){
		// A dialog is created only when the caller passes null, and the message is set only at
		// creation. A reused dialog keeps its first message and ignores dstr.
		if(mLoadingDialog == null){
			mLoadingDialog = CustomProgressDialog.createDialog(mContext);
			mLoadingDialog.setMessage(dstr);
		}
		// show() is called on every call, whether the dialog is new or reused.
		mLoadingDialog.show();
		// The caller must store this return value, because a newly created dialog is reachable
		// only through it.
		return mLoadingDialog;
	}
	
	/**	
	 * 停止等待加载
	 * */
	public static void stopProgressDialog(CustomProgressDialog mLoadingDialog){
		// A null dialog is ignored, so stopping before any start does nothing. A stopped dialog
		// can be passed to startProgressDialog again and shown once more.
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
	}

}
