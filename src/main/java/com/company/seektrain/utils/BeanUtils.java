/*
 * Static helpers: reflective reads of named fields, rendered as one string, a parameter string,
 * RequestParams entries or JSONObject entries, plus empty checks, a phone-form check, date and
 * number formatting, price conversion and a "time ago" label. Each reflective helper looks a field
 * up on the object's own class, then on its direct superclass only, and prints or logs failures
 * instead of throwing, so a wrong name just yields a missing value. The date helpers share one
 * static yyyy-MM-dd parser.
 */
package com.company.seektrain.utils;

import android.util.Log;

import com.company.seektrain.bean.Trainer;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanUtils {
	private static final String[] weekOfDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 获取实体属性里所对应的属性值
	 * @param object
	 * @param fieldName
	 * @return
	 */
	public static String gainByParams(Object object, String fieldName){
		// Stays null when the field is found in neither class, when access fails, or when the
		// field holds null; any other value comes back through toString.
		String fileValue = null;
		Class clazz = object.getClass();
		try{
			// getDeclaredField sees only fields declared in this exact class, private ones
			// included once made accessible, hence the superclass retry below; fields two levels
			// up are never found.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			if(field.get(object) != null){
				fileValue = field.get(object).toString();
			}
		}catch(NoSuchFieldException e){//本类没有查询父类对象
			Class clazzSuper = clazz.getSuperclass();
			try {
				Field field = clazzSuper.getDeclaredField(fieldName);
				field.setAccessible(true);
				if(field.get(object) != null){
					fileValue = field.get(object).toString();
				}
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return fileValue;
	}

	/**
	 * 获取实体对应的参数  使用数组取值   且可以根据自己的需求添加分隔符   null时则不加
	 * @param object    实体
	 * @param args      属性数组
	 * @param connector 分隔符
	 * @return
	 */
	public static String diyParams(Object object, String[] args, String connector){
		// Fields are written in args order. With connector "=" and names longs and lats, the
		// result is "&longs=121.502492&lats=31.178613", leading "&" included; a name found in
		// neither class adds nothing.
		StringBuffer sb = new StringBuffer();
		Class clazz = object.getClass();
		for (int i = 0 ; i < args.length ; i++) {
			String str = args[i];
			try{
				Field field = clazz.getDeclaredField(str);
				field.setAccessible(true);
				// With a connector, a null field value is written as an empty value; with no
				// connector, nulls are skipped.
				if(!StringUtils.isEmpty(connector)){
					sb.append("&").append(field.getName()).append(connector).append(field.get(object) == null ? "" : field.get(object).toString());
				}else if(field.get(object) != null) {
					sb.append(field.get(object).toString());
				}
			}catch(NoSuchFieldException e){   //本类没有查询父类对象
				Class clazzSuper = clazz.getSuperclass();
				try {
					Field field = clazzSuper.getDeclaredField(str);
					field.setAccessible(true);
					if(!StringUtils.isEmpty(connector)){
						sb.append("&").append(field.getName()).append(connector).append(field.get(object) == null ? "" : field.get(object).toString());
					}else if(field.get(object) != null) {
						sb.append(field.get(object).toString());
					}
				} catch (NoSuchFieldException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 把实体里的变量，添加到RequestParams里
	 * @param requestParams 请求参数
	 * @param object        实体
	 * @param args          属性数组
	 */
	public static void diyRequestParams(RequestParams requestParams, Object object, String[] args){
		// Unlike diyParams, a null field is put as an empty string, so every name that resolves
		// becomes a parameter.
		Class clazz = object.getClass();
		for (int i = 0 ; i < args.length ; i++) {
			String str = args[i];
			try{
				Field field = clazz.getDeclaredField(str);
				field.setAccessible(true);
				if(field.get(object) != null){
					requestParams.put(field.getName(), field.get(object).toString());
				}else{
					requestParams.put(field.getName(), "");
				}
			}catch(NoSuchFieldException e){   //本类没有查询父类对象
				Class clazzSuper = clazz.getSuperclass();
				try {
					Field field = clazzSuper.getDeclaredField(str);
					field.setAccessible(true);
					if(field.get(object) != null){
						requestParams.put(field.getName(), field.get(object).toString());
					}else{
						requestParams.put(field.getName(), "");
					}
				} catch (NoSuchFieldException e1) {
					// Logs the message of the first, own-class lookup failure under the object's
					// class name.
					Log.e(clazz.getName(), e.getMessage());
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把实体里的变量，添加到JSONObject里
	 * @param json  json对象
	 * @param object  实体
	 * @param args 属性数组
	 */
	public static void diyJsonObj(JSONObject json, Object object, String[] args){
		// Same lookup as diyRequestParams but into a JSONObject; every value, numbers included, is
		// stored as its toString text, and null becomes "".
		Class clazz = object.getClass();
		for (int i = 0 ; i < args.length ; i++) {
			String str = args[i];
			try{
				Field field = clazz.getDeclaredField(str);
				field.setAccessible(true);
				try {
					if(field.get(object) != null){
						json.put(field.getName(), field.get(object).toString());
					}else{
						json.put(field.getName(), "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}catch(NoSuchFieldException e){   //本类没有查询父类对象
				Class clazzSuper = clazz.getSuperclass();
				try {
					Field field = clazzSuper.getDeclaredField(str);
					field.setAccessible(true);
					try {
						if(field.get(object) != null){
							json.put(field.getName(), field.get(object).toString());
						}else{
							json.put(field.getName(), "");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (NoSuchFieldException e1) {
					Log.e(clazz.getName(), e.getMessage());
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断json为空
	 * @param jsonStr
	 * @return
	 */
	public static boolean isEmptyJson(String jsonStr){
		// Also counts the literal text "null" as empty; whitespace-only text is not empty.
		return jsonStr == null || "".equals(jsonStr) || jsonStr.equals("null");
	}

	/**
	 * 判断list大小
	 * @param list
	 * @return
	 */
	public static boolean isEmptyList(List list){
		return list == null || list.size() == 0;
	}

	/**
	 * 判断手机号是不是正确格式
	 *
	 * @param telNumber
	 * @return
	 */
	public static boolean isMobile(String telNumber) {
		// Accepts exactly 11 ASCII digits starting with 1; spaces, a plus sign or a country prefix
		// make it fail.
		Pattern p = Pattern.compile("^[1][0-9][0-9]{9}$");
		Matcher m = p.matcher(telNumber);
		return m.matches();
	}

	/**
	 * 获取日期对应在周中是哪一天
	 *
	 * @param dataStr
	 * @return
	 */
	public static String getWeekOfDate(String dataStr) {
		int w = 0;
		try {
			Date date = dateFormat.parse(dataStr);
			Calendar calendar = Calendar.getInstance();
			if (date != null) {
				calendar.setTime(date);
			}
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
			// weekOfDays directly, Saturday giving 6. If parsing fails, w stays 0 and the Sunday
			// entry is returned.
			w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (w < 0) {
				w = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return weekOfDays[w];
	}

	/**
	 * 格式化时间变量
	 *
	 * @param dataStr
	 * @return
	 */
	public static String formatDate(String dataStr, String pattern) {
		String newDateStr = "";
		try {
			// parse reads a yyyy-MM-dd prefix and ignores trailing text; on a parse failure "" is
			// returned. An empty pattern re-emits just the yyyy-MM-dd part.
			Date date = dateFormat.parse(dataStr);
			if (StringUtils.isEmpty(pattern)) {
				newDateStr = dateFormat.format(date);
			} else {
				SimpleDateFormat dateFormat1 = new SimpleDateFormat(pattern);
				newDateStr = dateFormat1.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newDateStr;
	}

	/**
	 * 格式化数字变量
	 *
	 * @param dataStr
	 * @return
	 */
	public static String decimalFormat(double dataStr) {
		// Always two decimals: 2 becomes "2.00" and 3.14159 becomes "3.14".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(dataStr);
	}

	public static void main(String args[]){
		String categoryId = "";//分类编号
		String skillId = "";//技能编号
		String sortId = "1";//排序
		String cityId = "";//城市id
		String areaId = "";//区域id
		String longs = "121.502492";//经度
		String lats = "31.178613";//纬度
		String keywords = "";//关键字
		int pageNo = 1;
		Trainer queryPo = new Trainer();
		queryPo.setCategoryId(categoryId);
		queryPo.setSkillId(skillId);
		queryPo.setSortId(sortId);
		queryPo.setCityId(cityId);
		queryPo.setAreaId(areaId);
		queryPo.setLongs(longs);
		queryPo.setLats(lats);
		queryPo.setPageNo(pageNo);
		queryPo.setKeywords(keywords);

		String args1[] = {"longs", "lats", "keywords"};
		// With a null connector the non-null values are joined with no separator, so this prints
		// "121.50249231.178613"; the empty keywords adds nothing.
		String summaryKey = BeanUtils.diyParams(queryPo, args1, null);
		System.out.println(summaryKey);
	}

	public static String convertWxPayPrice(String price)
	{
		// Multiplies by 100 and casts to int, dropping any fraction: "12.5" gives "1250".
		// Non-numeric text throws NumberFormatException.
		Double formatPrice = Double.parseDouble(price);
		return String.valueOf((int)(formatPrice * 100));
	}


	public static String zero( long n)
	{
		// Pads 1 to 9 to two digits, so 7 becomes "07"; 10 and above stay as they are, and zero or
		// negative gives "00".
		return n> 0 ? (n <= 9 ? "0" +n : String.valueOf( n)) : "00" ;
	}
	/***
	 * 通过传入时间 转化成距离现在的时间差
	 * @param date
	 * @param datastr
	 * @return
	 */
	public static String getTimeDiff( Date date,String datastr) {
		StringBuffer dateDiff = new StringBuffer();
		if(!isEmptyJson(datastr)){
			Date startTime = StringUtils.toDate(datastr);
			long timeOff = startTime.getTime() -date.getTime();
			// Whole seconds from datastr's time up to date; only a positive value, datastr lying
			// before date, yields a label, otherwise "" is returned.
			long dur = Math.round((date.getTime() - startTime.getTime()) / 1000);
			if (dur > 0) {
				int i = (int) (Math.floor(timeOff / 100) % 10);
				String s = zero (dur % 60 );
				String mini = "00" ;
				// Each unit is the elapsed total in that unit reduced modulo the next larger one
				// and padded by zero; 2629744 and 31556926 seconds act as the month and year
				// units.
				if(Math.floor(dur / 60) >0 ){
					  mini = zero((long) Math.floor(dur / 60) % 60 );
				}
				String hour = "00" ;
				if (Math.floor(dur / 3600) > 0 ){
					   hour = zero((long) Math.floor(dur / 3600) % 24) ;
				}
				String day = "00" ;
				if (Math.floor(dur / 86400) > 0 ){
					  day = zero((long) (Math.floor(dur / 86400) % 30)) ;
				}
				String  month = "00" ;
				if (Math.floor(dur / 2629744) > 0 ){
					  month = zero((long) Math.floor(dur / 2629744) % 12) ;
				}
				String  year = "0" ;
				if (Math.floor(dur / 31556926) > 0 ){
					  year = String.valueOf((long) Math.floor(dur / 31556926)) ;
				}
				// Only the largest non-zero unit is shown, parsed back to drop the padding. For
				// dur 7500, hour is "02" and minutes "05", giving "2小时前"; for 45 days month is
				// "01", giving "1月前". Under a minute nothing is appended, so the result is just
				// "前".
				if(!year.equals( "0")) {
					dateDiff.append(year + "年");
				} else if (!month.equals( "00")) {
					dateDiff.append(Integer.parseInt(month) + "月");
				} else if (!day.equals( "00")) {
					dateDiff.append(Integer.parseInt(day) + "天");
				} else if (!hour.equals( "00")) {
					dateDiff.append(Integer.parseInt(hour) + "小时");
				} else if (!mini.equals( "00")) {
					dateDiff.append(Integer.parseInt(mini) + "分钟");
				}
				return dateDiff.toString() + "前";
			}
		}
		return dateDiff.toString();

	}


}
