/*
 * String helpers for checking digits, phones, emails and timestamps, for splitting and joining on
 * commas or semicolons, and for masking phones, building image URLs, cleaning user names and
 * stripping HTML. isEmpty treats only null and "" as empty, and most other methods rely on it.
 */
package com.zx.datamodels.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public final static String COMMA_SPLITER = ",";
	private final static String SPLITTER = ";";
	/**
	 * Eleven digits starting with 1.
	 */
	private final static Pattern phonePattern = Pattern
			.compile("^((1[0-9]))\\d{9}$");

	/**
	 * 利用正则表达式判断字符串是否是数字
	 * 
	 * @param expression
	 */
	public static boolean isNumber(String expression) {
		// The star also matches "", so an empty string counts as a number.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(expression);

		return isNum.matches();
	}

	public static String maskPhone(String phone) {

		// Keeps the first three and last four digits, e.g. "12345678901" becomes "123****8901"; an
		// invalid phone gives "".
		return isValidPhone(phone) ? phone.substring(0, 3) + "****"
				+ phone.substring(7) : "";
	}

	public static boolean isYMDHMSTime(String string) {
		// Checks only digit counts and separators.
		String eL = "[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}";
		Pattern p = Pattern.compile(eL);
		Matcher m = p.matcher(string);
		return m.matches();
	}

	public static boolean isValidPhone(String phone) {
		return !isEmpty(phone) && phonePattern.matcher(phone).matches();
	}

	public static boolean isValidImei(String imei) {
		return !isEmpty(imei) && imei.length() >= 5;
	}

	public static String extractLastDate(String input) { // 获取从右往左数来最后的日期
		// The brackets are character classes, so each separator may be 年, -, / or |.
		Pattern p = Pattern.compile("[0-9]{4}[年|\\-|/][0-9]{1,2}[月|\\-|/][0-9]{1,2}");
		Matcher m = p.matcher(input);
		String lastDate = null;
		// Each match overwrites the one before, so the last date in the text wins, with 年, 月 and /
		// turned into dashes; no match gives null.
		while (m.find()) {
			if (!"".equals(m.group())) {
				lastDate = m
						.group().replaceAll("年", "-").replaceAll("月", "-")
						.replaceAll("/", "-");
			}
		}
		return lastDate;
	}

	public static String processImageUrl(String url, PicSize size) {
		// Empty values and absolute URLs pass through unchanged.
		if (isEmpty(url) || url.startsWith("http")) {
			return url;
		}
		String sourceUrl;
		switch (size) {
		case BIG:
			// replace acts on every dot, so "abc.jpg" becomes "abc_big.jpg".
			sourceUrl = url.replace("|", "").replace(".", "_big.");
			break;
		case MEDIUM:
			sourceUrl = url.replace("|", "").replace(".", "_medium.");
			break;
		case SMALL:
			sourceUrl = url.replace("|", "").replace(".", "_small.");
			break;
		default:
			sourceUrl = url.replace("|", "");
			break;
		}
		String base = "http://www.upload-host.example/ckeditor/uploader/upload";
		// The folder is the part before the first underscore, so "abc_big.jpg" goes under "/abc/".
		// A null size throws NullPointerException at the switch.
		String[] imgParts = sourceUrl.split("_");
		url = base + "/" + imgParts[0] + "/" + sourceUrl;
		return url;
	}

	public static boolean isValidEmail(String email) {
		Pattern pattern = Pattern
				.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$");// 定义正则表达式

		// An empty or null email is rejected before the matcher is built.
		if (isEmpty(email)) {
			return false;
		}
		Matcher mat = pattern.matcher(email);// 创建matcher对象

		// find is enough here because the pattern is anchored with ^ and $.
		return mat.find();
	}

	public static boolean isValidAlipay(String withdrawAccount) {
		return !isEmpty(withdrawAccount)
				&& (isValidPhone(withdrawAccount) || isValidEmail(withdrawAccount));
	}

	public static boolean isSameChars(String charString) {
		if (isEmpty(charString)) {
			return false;
		}
		if (charString.length() < 2) {
			return true;
		}
		// Every character must be the same word character: "aaa" is true, while "aab" and "--" are
		// false.
		return charString.matches("(\\w)(\\1)+");
	}

	public static String join(String separator, List<String> param) {
		if (param == null) {
			return null;
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < param.size(); i++) {
				// The separator goes only between items, so an empty list gives "".
				if (i == param.size() - 1) {
					sb.append(param.get(i));
				} else {
					sb.append(param.get(i)).append(separator);
				}
			}
			return sb.toString();
		}
	}

	public static List<String> splitStr(String separator, String param) {
		if (isEmpty(param)) {
			return null;
		} else {
			// The separator is a regular expression, and trailing empty parts are dropped, so
			// "a,b,," gives [a, b].
			String[] parts = param.split(separator);
			List<String> result = new ArrayList<String>();
			for (String part : parts) {
				result.add(part);
			}
			return result;
		}
	}

	public static List<Integer> splitInt(String separator, String param) {
		if (isEmpty(param)) {
			return null;
		} else {
			String[] parts = param.split(separator);
			List<Integer> result = new ArrayList<Integer>();
			for (String part : parts) {
				// A part that is not an integer throws NumberFormatException.
				result.add(Integer.valueOf(part));
			}
			return result;
		}
	}

	/**
	 * 判断 字符串 是否为空
	 * 
	 * @param str
	 * @return 如果 字符串 是空 返回true 否则放false
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings are not empty.
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	public static List<String> splitToList(String str) {
		List<String> list;
		if (isEmpty(str)) {
			list = new ArrayList<String>();
		} else {
			String[] strs = str.split(SPLITTER);
			// Arrays.asList returns a fixed-size list, so add or remove on it throws
			// UnsupportedOperationException; the empty case gives a growable ArrayList.
			list = Arrays.asList(strs);
		}
		return list;
	}

	public static List<String> splitToListByComma(String str) {
		List<String> list;
		if (isEmpty(str)) {
			list = new ArrayList<String>();
		} else {
			String[] strs = str.split(COMMA_SPLITER);
			// Same fixed-size list as splitToList.
			list = Arrays.asList(strs);
		}
		return list;
	}

	public static List<Long> splitToLongList(String str, String spliter) {
		List<Long> list;
		if (isEmpty(str)) {
			list = new ArrayList<Long>();
		} else {
			String[] strs = str.split(spliter);
			list = ListUtils.convertToLongList(Arrays.asList(strs));
		}
		return list;
	}

	public static String processUserName(String userName) {
		String uName1 = userName.replaceAll("\n", "").replaceAll("\r", "")
				.trim();
		if (uName1.equals("")) {
			// A name that is empty after trimming gets the prefix plus the last five digits of the
			// current time in milliseconds.
			String xlt = String.valueOf(System.currentTimeMillis());
			uName1 = "火星用户"
					+ xlt.substring(xlt.length() - 5, xlt.length());
		}

		return uName1;
	}

	public final static String convertListToString(List<String> stringList) {
		StringBuffer buffer = new StringBuffer();
		for (String string : stringList) {
			buffer.append(string);
			// The separator follows every item, including the last, so ["a","b"] gives "a;b;",
			// which splitToList turns back into [a, b].
			buffer.append(StringUtils.SPLITTER);
		}

		return buffer.toString();
	}
	
    /** 
     * 基本功能：替换标记以正常显示<br> 
     *  
     * @param htmlStr 
     *            String 
     * @return String 
     */  
    public static String delHTMLTag(String htmlStr) {  
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式  
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式  
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式  
        // The leading \s* alternative removes all whitespace, so the words left after tag removal
        // run together.
        String regEx_space = "\\s*|\t|\r|\n";//定义空格回车换行符  
        
        // Script and style blocks are removed first along with their contents; the generic tag
        // pattern alone would leave their code behind as text.
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);  
        String s = p_script.matcher(htmlStr).replaceAll(""); // 过滤script标签  
  
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);  
        s = p_style.matcher(s).replaceAll(""); // 过滤style标签  
          
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);  
        s = p_html.matcher(s).replaceAll(""); // 过滤html标签  
          
        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);  
        s = p_space.matcher(s).replaceAll(""); // 过滤空格回车标签  
        // These entity names are removed, not turned into characters.
        s = s.replaceAll("&nbsp;", "").replaceAll("&bull;", "").trim();
        return s;  
    }  

}
