/*
 * Lets a user fill in and publish a course (topic, category, location, price, head count, a
 * duration and a list of dated lessons), then posts it as signed JSON. On creation it fetches a
 * time strategy from the server into timeLimit. Each lesson's start-time dialog checks against
 * that strategy and derives the lesson's sign-up deadline from it. Each lesson row is a view
 * inflated into coursesHoursll and backed by the CourseHoursItem at the same index in hours, so
 * the rows are rebuilt whenever an item is removed. The duration lives in shi and fen, which feed
 * both the end-time arithmetic and the submitted minute count, and it is locked once a lesson
 * start is saved, until every row is deleted.
 */
package com.company.seektrain.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.company.seektrain.R;
import com.company.seektrain.bean.CourseHoursItem;
import com.company.seektrain.bean.Courseinfo;
import com.company.seektrain.bean.Strategy;
import com.company.seektrain.bean.TimeLimit;
import com.company.seektrain.http.HttpUtil;
import com.company.seektrain.ui.PickerView;
import com.company.seektrain.utils.BeanUtils;
import com.company.seektrain.utils.DigestUtils;
import com.company.seektrain.utils.SharePreferenceUtil;
import com.company.seektrain.utils.StringUtils;
import com.company.seektrain.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PublishCoursesActivityNew extends BaseActivity {
	private EditText edtTopic;
	EditText edtType, edtAddress, editAddDetail, edtIntroduct, edtEnterCount,
			edtPrice;
	/**
	 * Form values are copied here from the views at submit time, next to selection state. shi and
	 * fen hold the chosen duration as hour and two-digit minute strings (default one hour and
	 * "00"). hasAddress, isContinue and autoDynamic are "1"/"0" flags toggled by the image
	 * buttons.
	 */
	String price, enterCount,
			startTime, endTime, address, addDetail, name, autoDynamic = "1",
			isContinue = "1", introduction, hasAddress = "1", shi = "1",
			fen = "00", skillId = "", categoryId, courseTime, lessonList,
			upToTime;
	TextView btn_next, money, coursetime;
	public static final int REQUSET = 1;
	List<Integer> ints = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6,
			7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
			24));
	ImageView changdiOK, changdiNO, eventOK, eventNO, dynamic, home;
	String cityName = "", areaName = "";
	/**
	 * This two-digit-hour pattern is used for showing, storing and comparing lesson times and
	 * deadlines. sdf below accepts a one-digit hour and parses the built end strings in the
	 * overlap check and the minute-carry step.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm");
	/**
	 * Server time strategy. It stays null until GetTimeStrategy succeeds, and while it is null a
	 * confirmed start time is not stored in any row.
	 */
	TimeLimit timeLimit=null;
	@Override
	protected void loadContentView() {
		setContentView(R.layout.publish_courses_new);
		mContext = PublishCoursesActivityNew.this;
		shareUtils = new SharePreferenceUtil(mContext);
		credential = SharePreferenceUtil.getParam("CREDENTIAL", "").toString();
		// The strategy request starts as soon as the layout is set, so it can arrive before the
		// user confirms any start time.
		GetTimeStrategy();
	}

	@Override
	protected void initView() {
		addCourseLL = (LinearLayout) findViewById(R.id.add_courses_ll);
		coursesHoursll = (LinearLayout) findViewById(R.id.courses_hours_ll);
		coursetime = (TextView) findViewById(R.id.coursetime);
		edtTopic = (EditText) findViewById(R.id.edtTopic);
		edtType = (EditText) findViewById(R.id.edtType);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		editAddDetail = (EditText) findViewById(R.id.editAddDetail);
		edtIntroduct = (EditText) findViewById(R.id.edtIntroduct);
		edtEnterCount = (EditText) findViewById(R.id.edtEnterCount);
		edtPrice = (EditText) findViewById(R.id.edtPrice);
		money = (TextView) findViewById(R.id.money);
		changdiOK = (ImageView) findViewById(R.id.changdi_ok);
		changdiNO = (ImageView) findViewById(R.id.changdi_no);
		eventOK = (ImageView) findViewById(R.id.event_ok);
		eventNO = (ImageView) findViewById(R.id.event_no);
		dynamic = (ImageView) findViewById(R.id.tongbu_dongtai);
		btn_next = (TextView) findViewById(R.id.btn_next);
		home = (ImageView) findViewById(R.id.home);
	}

	/**
	 * One item per lesson row, in the same order as the row views in coursesHoursll. A row's index
	 * into this list is fixed when its view is built.
	 */
	List<CourseHoursItem> hours = new ArrayList<CourseHoursItem>();

	@Override
	protected void initData() {
		// The form begins with one blank lesson row, numbered 1 because hours is still empty when
		// addCourseView runs.
		CourseHoursItem h = new CourseHoursItem();
		addCourseView(h, hours.size());
		hours.add(h);
	}

	LinearLayout addCourseLL;
	LinearLayout coursesHoursll;

	@Override
	protected void setListener() {
		addCourseLL.setOnClickListener(this);
		coursetime.setOnClickListener(this);
		edtType.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		edtAddress.setOnClickListener(this);
		home.setOnClickListener(this);
		// The two venue boxes act as a radio pair: checking one unchecks the other and sets
		// hasAddress to "1" or "0".
		changdiOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changdiOK.setImageResource(R.drawable.iconfont_box_ok);
				changdiNO.setImageResource(R.drawable.iconfont_box_no);
				hasAddress = "1";
			}
		});
		changdiNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changdiOK.setImageResource(R.drawable.iconfont_box_no);
				changdiNO.setImageResource(R.drawable.iconfont_box_ok);
				hasAddress = "0";
			}
		});
		// Same radio-pair pattern for the continue flag, which sets isContinue to "1" or "0".
		eventOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventOK.setImageResource(R.drawable.iconfont_box_ok);
				eventNO.setImageResource(R.drawable.iconfont_box_no);
				isContinue = "1";
			}
		});
		eventNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventOK.setImageResource(R.drawable.iconfont_box_no);
				eventNO.setImageResource(R.drawable.iconfont_box_ok);
				isContinue = "0";
			}
		});
		// A single box that toggles autoDynamic between "1" and "0"; the value is sent as the
		// share flag.
		dynamic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoDynamic.equals("0")) {
					dynamic.setImageResource(R.drawable.iconfont_box_ok);
					autoDynamic = "1";
				} else {
					autoDynamic = "0";
					dynamic.setImageResource(R.drawable.iconfont_box_no);
				}
			}
		});
		// Both watchers recompute the total as head count times price; for example 12 and 25.5
		// give 306.0. The label is cleared when either field is empty or does not parse.
		edtEnterCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edtEnterCount.getText().toString().length() > 0
						&& edtPrice.getText().toString().length() > 0) {
					try {
					money.setText("总金额："
							+ Integer.parseInt(edtEnterCount.getText()
									.toString())
							* Float.parseFloat(edtPrice.getText().toString())
							+ " 元");
					} catch (NumberFormatException e) {
						money.setText("");
					}
				} else {
					money.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edtPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edtEnterCount.getText().toString().length() > 0
						&& edtPrice.getText().toString().length() > 0) {
					try {
					money.setText("总金额："
							+ Integer.parseInt(edtEnterCount.getText()
									.toString())
							* Float.parseFloat(edtPrice.getText().toString())
							+ " 元");
					} catch (NumberFormatException e) {
						money.setText("");
					}
				} else {
					money.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Gates the duration dialog. It is set false when a lesson start time is saved or when rows
	 * remain after a delete, and set true again only when a delete leaves no rows.
	 */
	boolean iscoursetime = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.coursetime:
			if (iscoursetime) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View view = View.inflate(mContext, R.layout.picker_view, null);
				final TextView ok = (TextView) view.findViewById(R.id.ok);
				final PickerView minute_pv = (PickerView) view
						.findViewById(R.id.minute_pv);
				final PickerView second_pv = (PickerView) view
						.findViewById(R.id.second_pv);
				builder.setView(view);
				final Dialog dialog = builder.create();
				List<String> data = new ArrayList<String>();
				List<String> seconds = new ArrayList<String>();
				// Hour choices run 0 to 23 and minute choices 00 to 59, both as strings, so shi
				// and fen receive text such as "2" and "05".
				for (int i = 0; i < 24; i++) {
					data.add("" + i);
				}
				for (int i = 0; i < 60; i++) {
					seconds.add(i < 10 ? "0" + i : "" + i);
				}
				minute_pv.setData(data, 1);
				minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						shi = text;
					}
				});
				second_pv.setData(seconds, 1);
				second_pv.setOnSelectListener(new PickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						fen = text;
					}
				});

				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Writes the duration label from shi and fen. For example, shi "2" and fen
						// "30" fail both "0" tests, reach the last branch and show 2小时 30分钟.
						if (fen.equals("0")) {
							coursetime.setText(shi + "小时");
						} else {
							if (fen.substring(0).equals("0")) {
								coursetime.setText(shi + "小时"+" "+fen.substring(1)+"分钟");
							} else {
								coursetime.setText(shi + "小时"+" "+fen+"分钟");
							}
						}
						dialog.cancel();
					}
				});
				dialog.show();
			} else {
				ToastUtil.ToastMsgShort(mContext, "更改课程时长要先清除课时");
			}
			break;
		case R.id.edtType:
			// Opens the category picker. Its result comes back under request code 11 and fills
			// edtType and skillId.
			Intent temp = new Intent(mContext, SignupActivity3.class);
			temp.putExtra("pulishEvent", "pulishEvent");
			startActivityForResult(temp, 11);
			break;
		case R.id.add_courses_ll:
			// Appends a blank lesson row. Passing hours.size() before the add gives the row the
			// next number.
			CourseHoursItem h = new CourseHoursItem();
			addCourseView(h, hours.size());
			hours.add(h);
			break;
		case R.id.edtAddress:
			// Opens the location search; its result is handled under REQUSET in onActivityResult.
			Intent mIntent = new Intent(mContext,
					BaiduLocationSearchActivityNew.class);
			startActivityForResult(mIntent, REQUSET);
			break;
		case R.id.btn_next:
			validateDatas();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked place sets city, area, the address text and the coordinates, with 0 for a
		// missing coordinate. Any exception while reading the result is caught and ignored.
		if ((requestCode == REQUSET) && (resultCode == RESULT_OK)) {
			try {
				ToastUtil.ToastMsgShort(mContext, data.getStringExtra("CITY"));
				areaName = data.getStringExtra("AREA");
				cityName = data.getStringExtra("CITY");
				edtAddress.setText(data.getStringExtra("PLACE"));
				Latitude = data.getDoubleExtra("LATITUDE", 0);
				Longitude = data.getDoubleExtra("LONGITUDE", 0);
			} catch (Exception e) {
			}
		}
		switch (requestCode) {
		case 11:
			// Only a result carrying pulishEvent updates the category; a pick that returns no data
			// leaves edtType and skillId unchanged.
			if (data != null && data.getStringExtra("pulishEvent") != null) {
				edtType.setText(data.getStringExtra("pulishEvent"));
				skillId = data.getStringExtra("pulishEventid");
			}
			break;
		}
	}

	/**
	 * Builds one lesson row for item h at index i and appends it to coursesHoursll. The listeners
	 * capture both h and i, so the row writes back to hours.get(i) and must be rebuilt whenever
	 * indices shift.
	 */
	private void addCourseView(final CourseHoursItem h, final int i) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.course_addview, null);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView count = (TextView) view.findViewById(R.id.count);
		final TextView startTime = (TextView) view
				.findViewById(R.id.edtStartTime);
		final TextView edtEndTime = (TextView) view
				.findViewById(R.id.edtEndTime);
		final TextView eventTime = (TextView) view.findViewById(R.id.event_time);
		final TextView optoTime = (TextView) view.findViewById(R.id.endTime);
		count.setText("课时" + (i + 1));
		// A rebuilt row restores its saved values. getCourseDate is only set once a start time has
		// been confirmed for the row.
		if (h.getCourseDate() != null) {
			startTime.setText(h.getStartTime());
			edtEndTime.setText(h.getEndTime());
			optoTime.setText(h.getUpToTime());
			// The summary shows the start plus the last five characters of the end, which are its
			// HH:mm part, so an end ending in 11:15 appears as start-11:15.
			if (!h.getEndTime().equals("")) {
				eventTime.setText("时间：" + startTime.getText().toString() + "-"
						+ edtEndTime.getText().toString()
								.substring(edtEndTime.getText().toString().length()-5, edtEndTime.getText().toString().length()));
			}
		}
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion removes this row's item by its captured index, then clears and rebuilds
				// every remaining row so that row numbers and captured indices match the list
				// again.
				coursesHoursll.removeAllViews();
				hours.remove(i);
				for (int i = 0; i < hours.size(); i++) {
					addCourseView(hours.get(i), i);
				}
				if (hours.size() > 0) {
					iscoursetime = false;
				} else {
					iscoursetime = true;
				}
			}
		});
		startTime.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A start can only be picked once the duration label has text, because the end
				// time is derived from shi and fen.
				if (!coursetime.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					View timepicker = View.inflate(mContext,
							R.layout.date_time_dialog, null);
					final DatePicker datePicker = (DatePicker) timepicker
							.findViewById(R.id.date_picker);
					datePicker.setCalendarViewShown(false);
					final TimePicker timePicker = (TimePicker) timepicker
							.findViewById(R.id.time_picker);
					builder.setView(timepicker);

					String dateStr = startTime.getText().toString();
					Calendar calendar = Calendar.getInstance();
					// When the row already has a start, the date picker opens on that date;
					// otherwise it opens on today. A start that fails dateFormat parsing leaves
					// calendar at the current time.
					if (!BeanUtils.isEmptyJson(dateStr)) {
						try {
							calendar.setTimeInMillis(dateFormat.parse(dateStr)
									.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						datePicker.init(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH), null);
					} else {
						calendar.setTimeInMillis(System.currentTimeMillis());
						datePicker.init(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH), null);
					}
					timePicker.setIs24HourView(true);
					// The hour preset follows the calendar, while the minute is always preset to
					// 12.
					timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(12);
					int inType = startTime.getInputType();
					startTime.setInputType(InputType.TYPE_NULL);
					startTime.setInputType(inType);
					builder.setTitle("选取起始时间");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									boolean a = true;
									// Rejects a start whose hour plus the duration hours reaches
									// 24 or is not above 0, keeping the end hour within the same
									// day. For example, a start at 22 with shi "2" gives 24 and is
									// refused with the out-of-day toast.
									if ((timePicker.getCurrentHour()+Integer.parseInt(shi)) >= 24
											||(timePicker.getCurrentHour()+Integer.parseInt(shi)) <=0) {
										a=false;
									}
									if (a) {
										// sb is the start in yyyy-MM-dd HH:mm form, with hour and
										// minute zero-padded.
										StringBuffer sb = new StringBuffer();
										sb.append(String.format(
												"%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1,
												datePicker.getDayOfMonth()));
										sb.append(" ");
										sb.append(timePicker
												.getCurrentHour() < 10 ? "0"
												+ timePicker.getCurrentHour()
												: timePicker.getCurrentHour())
												.append(":")
												.append(timePicker
														.getCurrentMinute() < 10 ? "0"
														+ timePicker
																.getCurrentMinute()
														: timePicker
																.getCurrentMinute());
										// sbtwo is the end: the same date, hour plus shi and
										// minute plus fen, each padded when under 10. The minute
										// sum can pass 59; for example 09:45 with shi "1" and fen
										// "30" gives 10:75, which the carry step below turns into
										// 11:15.
										StringBuffer sbtwo = new StringBuffer();
										sbtwo.append(String.format(
												"%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1,
												datePicker.getDayOfMonth()));
										sbtwo.append(" ");
										if (fen.substring(0).equals("0")) {
											int c = timePicker
													.getCurrentHour() + Integer.parseInt(shi);
											sbtwo.append(
													c < 10 ? "0"
															+ c : c)
													.append(":")
													.append("0"
															+ (timePicker
																	.getCurrentMinute() + Integer
																	.parseInt(fen.substring(1))));
										} else {
											sbtwo.append(
													timePicker
															.getCurrentHour() +  Integer.parseInt(shi)< 10 ? "0"
															+ (timePicker
																	.getCurrentHour() + Integer.parseInt(shi))
															: timePicker
																	.getCurrentHour() +  Integer.parseInt(shi))
													.append(":")
													.append(timePicker
															.getCurrentMinute() + Integer
															.parseInt(fen) < 10 ? "0"
															+ (timePicker
																	.getCurrentMinute() + Integer
																	.parseInt(fen))
															: timePicker
																	.getCurrentMinute() + Integer
																	.parseInt(fen));
										}
										// Overlap test against every other row that has a date.
										// Two lessons are apart only when the new end is before
										// the other's start or the new start is after the other's
										// end. Touching or overlapping ranges set b false and show
										// the duplicate-lesson toast. A row whose times fail to
										// parse is skipped.
										boolean b = true;
										for (int j = 0; j < hours.size(); j++) {
											try {
												if (j != i && hours.get(j).getCourseDate() != null) {
													String s1 = sb.toString();
													String s2 = hours.get(j)
															.getStartTime();
													String s3 = hours.get(j)
															.getEndTime();
													long start = sdf.parse(s1)
															.getTime();
													long startold = sdf
															.parse(s2)
															.getTime();
													long endold = sdf.parse(s3)
															.getTime();
													long end = sdf.parse(sbtwo.toString())
															.getTime();
													if (end < startold
															|| start > endold) {

													} else {
														b = false;
													}
												}
											} catch (ParseException e) {
												e.printStackTrace();
											}

										}
										if (b) {
											try {
												// 结束分钟满 60 进到小时
												sbtwo = new StringBuffer(dateFormat.format(sdf.parse(sbtwo.toString())));
												// Saving needs the strategy. With timeLimit null
												// nothing is stored, and startTimeBoolean must
												// accept the start before the row's labels and item
												// are updated.
												if (timeLimit == null) {
													
												} else if (startTimeBoolean(dateFormat.parse(sb.toString()).getTime(),timeLimit.getTimeLimit())){
													startTime.setText(sb);
											        edtEndTime.setText(sbtwo);
											        eventTime.setText("时间：" + startTime.getText().toString() + "-"
											        				+ edtEndTime.getText().toString()
											        						.substring(edtEndTime.getText().toString().length()-5, edtEndTime.getText().toString().length()));
											        // A saved start locks the duration, since the stored
											        // end times were computed from it.
											        iscoursetime = false;
											        hours.get(i).setCourseDate(String.format(
															"%d-%02d-%02d",
															datePicker.getYear(),
															datePicker.getMonth() + 1,
															datePicker.getDayOfMonth()));
											        // The stored start repeats the text of sb, built
											        // again from the pickers.
											        hours.get(i).setStartTime(String.format(
																"%d-%02d-%02d",
																datePicker.getYear(),
																datePicker.getMonth() + 1,
																datePicker.getDayOfMonth())+" "+(timePicker
																.getCurrentHour() < 10 ? "0"
																+ timePicker.getCurrentHour()
																: timePicker.getCurrentHour())
																	+ ":"
																	+ (timePicker
																			.getCurrentMinute() < 10 ? "0"
																			+ timePicker
																					.getCurrentMinute()
																			: timePicker
																					.getCurrentMinute()));
											        hours.get(i).setEndTime(sbtwo.toString());
											// only the first strategy is applied
											if (timeLimit.getStrategy().size() > 0) {
												setTimeLimit(dateFormat.parse(sb.toString()).getTime(),timeLimit.getStrategy().get(0)).equals("");
												// The sign-up deadline is the start minus the first
												// strategy's minutes when the start falls inside the
												// strategy window. Otherwise it is an empty string,
												// which is shown and stored as is.
												optoTime.setText(setTimeLimit(dateFormat.parse(sb.toString()).getTime(),timeLimit.getStrategy().get(0)));
												hours.get(i).setUpToTime(setTimeLimit(dateFormat.parse(sb.toString()).getTime(),timeLimit.getStrategy().get(0)));
											}	
												} 
											} catch (ParseException e) {
												e.printStackTrace();
											}
										} else {
											ToastUtil.ToastMsgShort(mContext,
													"课时重复");
										}
									} else {
										ToastUtil.ToastMsgShort(mContext,
												"课时超出了当天的范围");
									}
									// The dialog is dismissed on every outcome, including the
									// refusals above.
									dialog.cancel();
								}
							});
					Dialog dialog = builder.create();
					dialog.show();
				} else {
					ToastUtil.ToastMsgShort(mContext, "请先设置课程时长");
				}
			}
		});
		optoTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View timepicker = View.inflate(mContext, R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) timepicker
						.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) timepicker
						.findViewById(R.id.time_picker);
				builder.setView(timepicker);
				// Opens on the row's current deadline date when one is set; otherwise it opens on
				// today.
				String dateStr = optoTime.getText().toString();
				Calendar calendar = Calendar.getInstance();
				if (!BeanUtils.isEmptyJson(dateStr)) {
					try {
						calendar.setTimeInMillis(dateFormat.parse(dateStr)
								.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					datePicker.init(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH), null);
				} else {
					calendar.setTimeInMillis(System.currentTimeMillis());
					datePicker.init(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH), null);
				}
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(12);
				int inType = optoTime.getInputType();
				optoTime.setInputType(InputType.TYPE_NULL);
				optoTime.setInputType(inType);
				builder.setTitle("选取报名截止时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Hour and minute are appended unpadded, for example 9:5, which
								// dateFormat still parses for the comparison below.
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour())
										.append(":")
										.append(timePicker.getCurrentMinute());
								try {
									// A new deadline is accepted only if it is earlier than the
									// one shown, so the derived deadline acts as an upper bound.
									// If the label is empty, its parse throws and nothing changes.
									if (dateFormat.parse(sb.toString())
											.getTime() < dateFormat.parse(
											optoTime.getText().toString())
											.getTime()) {
										optoTime.setText(sb);
										hours.get(i).setUpToTime(
												sb.toString());
									} else {
										ToastUtil.ToastMsgShort(mContext,
												"截止报名时间不能小于" + optoTime.getText().toString());
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								dialog.cancel();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
		coursesHoursll.addView(view);
	}
	/**
	 * Copies every form value into fields, then checks them in order and shows a toast for the
	 * first one that is missing. confirmData is called only when all checks pass.
	 */
	public void validateDatas() {
		categoryId = groupId;
		name = edtTopic.getText().toString();
		address = edtAddress.getText().toString();
		addDetail = editAddDetail.getText().toString().trim();
		introduction = edtIntroduct.getText().toString();
		price = edtPrice.getText().toString();
		enterCount = edtEnterCount.getText().toString();
		// Duration in minutes; for example shi "2" and fen "30" give "150".
		courseTime = Integer.parseInt(shi) * 60 + Integer.parseInt(fen) + "";
		if (BeanUtils.isEmptyJson(skillId)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动类别");
		} else if (BeanUtils.isEmptyJson(name)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动主题");
		} else if (BeanUtils.isEmptyJson(address)) {
			ToastUtil.ToastMsgShort(mContext, "请选择活动地点");
		} else if (BeanUtils.isEmptyJson(addDetail)) {
			ToastUtil.ToastMsgShort(mContext, "请输入详细地址");
		} else if (BeanUtils.isEmptyJson(introduction)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动简介");
		} else if (BeanUtils.isEmptyJson(price)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动费用");
		} else if (BeanUtils.isEmptyJson(enterCount)) {
			ToastUtil.ToastMsgShort(mContext, "请输入活动人数");
		} else if (BeanUtils.isEmptyJson(courseTime)) {
			ToastUtil.ToastMsgShort(mContext, "请课程时长");
		} else if (hours.size() <= 0) {
			ToastUtil.ToastMsgShort(mContext, "请添加课时");
		} else {
			confirmData();
		}
	}

	String jsonStr = "";

	/**
	 * Shows a progress dialog and disables the submit button before the request. It then
	 * serializes a Courseinfo, including the whole hours list, to JSON and posts it with the
	 * credential, a timestamp and an MD5 summary of the fixed key prefix, credential and
	 * timestamp.
	 */
	private void confirmData() {
		startProgressDialog("");
		disableView(btn_next, getString(R.string.submiting));
		final Gson gson = new Gson();
		try {
			JSONObject object = new JSONObject();
			Courseinfo data = new Courseinfo();
			data.setSkillId(skillId);
			data.setName(name);
			// Address and detail are joined with "##" into one field.
			data.setAddress(address + "##" + addDetail);
			data.setLongs(Longitude + "");
			data.setLats(Latitude + "");
			data.setAreaName(areaName);
			data.setCityName(cityName);
			data.setIntroduction(introduction);
			data.setPrice(price);
			data.setEnterCount(enterCount);
			data.setIsContinue(isContinue);
			data.setIsShare(autoDynamic);
			data.setHasAddress(hasAddress);
			data.setCoursetime(courseTime);
			data.setLessonList(hours);
			jsonStr = gson.toJson(data);
			final RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String key = "YOUR_SIGNING_SALT" + credential + timeStamp;
			String summary = DigestUtils.md5Hex(key);
			params.put("jsonStr", jsonStr);
			params.put("credential", credential);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post("http://www.training-app.example/wechapi/course/publishCourse",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								// Server code "0" means the course was saved: show a toast and
								// call onClickLeft. Any other code re-enables the button and shows
								// the server's msg.
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									ToastUtil.ToastMsgShort(mContext, "保存成功");
									onClickLeft();
								} else {
									enableView(btn_next, "发布课程");
									ToastUtil.ToastMsgShort(mContext,
											jsonObj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}

						@Override
						public void onFailure(Throwable throwable,
								JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							// A network failure re-enables the button so the user can submit
							// again.
							enableView(btn_next, "发布活动");
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
						}

						// The progress dialog is closed here, after either success or failure.
						public void onFinish() {
							stopProgressDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取时间限制
	private void GetTimeStrategy() {
		// Requests the time strategy, signed with an MD5 of the fixed key prefix and the timestamp
		// and no credential. On code "0" the data object is parsed into timeLimit.
		final Gson gson = new Gson();
		try {
			final RequestParams params = new RequestParams();
			String timeStamp = StringUtils.getTimeStamp();
			String key = "YOUR_SIGNING_SALT" + timeStamp;
			String summary = DigestUtils.md5Hex(key);
			params.put("timeStamp", timeStamp);
			params.put("summary", summary);
			HttpUtil.post(
					"http://www.training-app.example/wechapi/demand/getTimeStrategy",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject jsonObj) {
							try {
								if (jsonObj != null
										&& jsonObj.getString("code").equals("0")) {
									JSONObject o = jsonObj
											.getJSONObject("data");
									timeLimit = gson.fromJson(jsonObj.getString("data"),
											new TypeToken<TimeLimit>() {
											}.getType());	
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObj);
						}
						@Override
						public void onFailure(Throwable throwable, JSONObject jsonObj) {
							super.onFailure(throwable, jsonObj);
							// A failed request only shows a toast, so timeLimit stays null.
							ToastUtil.ToastMsgShort(mContext,
									"没有网络,请检查网络设置");
						}
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//判断开始时间
	private boolean startTimeBoolean(long time,String timeLimit) {
		// Checks a start time against the strategy string, split on a comma. The first part holds
		// an hour count marked "<" and the second an hour count marked ">" or ")". With "2<,48>",
		// a start one hour ahead is refused as too soon, and one 48 or more hours ahead as too
		// far. Each refusal shows a toast, and a first part without "<" accepts any start.
		boolean b = true;
		String[] str=timeLimit.split(",");
		if (str[0].contains("<")) {
			str[0]=str[0].replace("<", "");
			long times=Integer.parseInt(str[0])* 60 * 60 * 1000;
			if ((time-System.currentTimeMillis())<times) {
				ToastUtil.ToastMsgShort(mContext,"开始时间不能小于现在时间"+str[0]+"小时");
				b=false;
			}else if (str[1].contains(">")) {
				str[1]=str[1].replace(">", "");
				long times2=Integer.parseInt(str[1])* 60 * 60 * 1000;
				if ((time-System.currentTimeMillis())>=times2) {
					ToastUtil.ToastMsgShort(mContext,"开始时间不能大于等于现在时间"+str[1]+"小时");
					b=false;
				}
			}else if (str[1].contains(")")) {
				str[1]=str[1].replace(")", "");
				long times2=Integer.parseInt(str[1])* 60 * 60 * 1000;
				if (((time-System.currentTimeMillis())>times)&&((time-System.currentTimeMillis())>times2)) {
					ToastUtil.ToastMsgShort(mContext,"开始时间不能大于现在时间"+str[1]+"小时");
					b=false;
				}
			}
		}
		return b;
	}
	 //设置报名时间限制
	private String setTimeLimit(long time,Strategy strategy){
		 // Takes its hour window from the timeLimit field, not from the strategy argument. A ">"
		 // bound keeps starts strictly inside the window, and ")" also allows its upper end.
		 // Inside the window, the result is the start minus strategy.timeValue minutes; for
		 // example a 10:00 start with "30" gives 09:30 on the same day. Outside the window, or
		 // with other markers, it returns an empty string.
		 String[] str=timeLimit.getTimeLimit().split(",");
			if (str[0].contains("<")) {
				str[0]=str[0].replace("<", "");
				long times=Integer.parseInt(str[0])* 60 * 60 * 1000;
				if (str[1].contains(">")) {
					str[1]=str[1].replace(">", "");
					long times2=Integer.parseInt(str[1])* 60 * 60 * 1000;
					if (((time-System.currentTimeMillis())>times)&&((time-System.currentTimeMillis())<times2)) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(time);
						calendar.add(Calendar.MINUTE,-Integer.parseInt((strategy.timeValue)));
						Date date = new Date(calendar.getTimeInMillis());
						String str1 = dateFormat.format(date);
						return str1;
					}
				}else if (str[1].contains(")")) {
					str[1]=str[1].replace(")", "");
					long times2=Integer.parseInt(str[1])* 60 * 60 * 1000;
					if (((time-System.currentTimeMillis())>times)&&((time-System.currentTimeMillis())<=times2)) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(time);
						calendar.add(Calendar.MINUTE,-Integer.parseInt((strategy.timeValue)));
						Date date = new Date(calendar.getTimeInMillis());
						String str1 = dateFormat.format(date);
						return str1;
					}
				}
			}
		 return "";
	 }
}
