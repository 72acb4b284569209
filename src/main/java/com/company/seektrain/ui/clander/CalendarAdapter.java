/*
 * The constructor computes everything once: the shown year and month from today plus the offsets,
 * the grid index of the 1st and of the last day, and the year, month and day of all 42 cells.
 * Calendar normalises overflow, so month_c 12 with jumpMonth 1 gives January of the next year.
 * getView only reads those arrays: today is red, cells outside start..end are grey, and a dot
 * shows when any lesson date equals the cell's key. The public getters read the same arrays for
 * click handling.
 */
package com.company.seektrain.ui.clander;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.seektrain.R;
import com.company.seektrain.bean.CourseHours;

import java.util.Calendar;
import java.util.List;

/**
 * 课程详情页的月历：用 java.util.Calendar 排出 6 行 × 7 列（星期日在第一列），本月前后补上月末和下月初的日期。
 * 有课时的日期（CourseHours.date 为 "yyyy-MM-dd"）下方显示一个圆点，今天用红字，非本月日期用灰字。
 */
public class CalendarAdapter extends BaseAdapter {
	private static final int CELL_COUNT = 42;

	private final Context context;
	private final List<CourseHours> lessonList;
	private final int showYear;   // 显示的年
	private final int showMonth;  // 显示的月（1-12）
	private final int startPosition; // 本月 1 号在表格中的位置
	private final int endPosition;   // 本月最后一天在表格中的位置
	private final int[] cellYear = new int[CELL_COUNT];
	private final int[] cellMonth = new int[CELL_COUNT];
	private final int[] cellDay = new int[CELL_COUNT];
	private final String today;

	/**
	 * @param jumpMonth 相对当前月份的月数偏移
	 * @param jumpYear 相对当前年份的年数偏移
	 * @param year_c 今天的年、月（1-12）、日
	 * @param lessonList 这个月有课时的日期
	 */
	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
			int month_c, int day_c, List<CourseHours> lessonList) {
		this.context = context;
		this.lessonList = lessonList;
		this.today = dateKey(year_c, month_c, day_c);
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so only the date set next counts.
		calendar.clear();
		calendar.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = calendar.get(Calendar.YEAR);
		showMonth = calendar.get(Calendar.MONTH) + 1;
		// The 1st's distance from Sunday: a 1st on Wednesday has DAY_OF_WEEK 4, so startPosition
		// is 3.
		startPosition = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// A 31-day month starting at index 3 ends at 33; since 6+31=37, 42 cells fit any start and
		// length.
		endPosition = startPosition + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
		// 从表格第一格对应的日期（上个月末）开始，逐日填满 42 格
		calendar.add(Calendar.DAY_OF_MONTH, -startPosition);
		// Stepping with add rolls across month and year ends, so trailing cells get the next
		// month's days.
		for (int i = 0; i < CELL_COUNT; i++) {
			cellYear[i] = calendar.get(Calendar.YEAR);
			cellMonth[i] = calendar.get(Calendar.MONTH) + 1;
			cellDay[i] = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public int getCount() {
		return CELL_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Zero-padded so keys match the lesson strings; month 7 and day 5 become 07 and 05.
		return dateKey(cellYear[position], cellMonth[position], cellDay[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.calendar_image);
		String date = (String) getItem(position);
		textView.setText(String.valueOf(cellDay[position]));
		// Today is checked before the grey rule, so it shows red even in a neighbouring month's
		// cell.
		if (date.equals(today)) {
			textView.setTextColor(Color.RED);
		} else if (position < startPosition || position > endPosition) {
			textView.setTextColor(Color.LTGRAY);
		} else {
			textView.setTextColor(Color.DKGRAY);
		}
		// INVISIBLE rather than GONE keeps the cell height the same with or without a dot.
		imageView.setVisibility(hasLessons(date) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private boolean hasLessons(String date) {
		// Linear scan for each cell; lessonList must be non-null for this loop.
		for (CourseHours hours : lessonList) {
			if (date.equals(hours.getDate())) {
				return true;
			}
		}
		return false;
	}

	private static String dateKey(int year, int month, int day) {
		return year + "-" + twoDigits(month) + "-" + twoDigits(day);
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** 点击的格子的日期："日.月"，如 "7.05" */
	public String getDateByClickItem(int position) {
		// Uses the cell's own month, so a leading grey cell reports the previous month.
		return cellDay[position] + "." + twoDigits(cellMonth[position]);
	}

	public int getStartPositon() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	/** 显示的年 */
	public String getShowYear() {
		return String.valueOf(showYear);
	}

	/** 显示的月，两位数，如 "05" */
	public String getShowMonth() {
		return twoDigits(showMonth);
	}

	/** 该格子所在的月（上月末、下月初的格子是相邻的月），两位数 */
	public String getShowMonth(int position) {
		return twoDigits(cellMonth[position]);
	}
}
