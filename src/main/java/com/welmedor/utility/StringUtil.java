package com.welmedor.utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类。
 */
public class StringUtil {

	/**
	 * 按分隔符（可多个字符）拆分字符串；s 为 null 时返回 null（调用者按 null 判断）。
	 */
	public static String[] toArray(String s, String sSeparator) {
		if (s == null) return null;
		ArrayList list = new ArrayList();
		int start = 0;
		int index;
		while ((index = s.indexOf(sSeparator, start)) != -1) {
			list.add(s.substring(start, index));
			start = index + sSeparator.length();
		}
		list.add(s.substring(start));
		return (String[]) list.toArray(new String[list.size()]);
	}

	public static String replace(String s, String sFrom, String sTo) {
		if (s == null) return null;
		return s.replace(sFrom, sTo);
	}

	/**
	 * 把按ISO-8859-1读取的字符串还原为GBK字符串；isEmpty为true时null返回空串。
	 */
	public static String isoToGBK(String s, boolean isEmpty) {
		if (s == null) return isEmpty ? "" : null;
		try {
			return new String(s.getBytes("ISO-8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 把s中的{n}换成?，并按出现的顺序把args[n]加入params；含{n}的引号串整个换成一个?，绑定填入参数后的串；args[n]为null的保持原样。
	 */
	public static String getParamString(String s, String[] args, ArrayList params) {
		Matcher m = Pattern.compile("'([^']*)'|\\{\\d+\\}").matcher(s);
		Pattern arg = Pattern.compile("\\{(\\d+)\\}");
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Matcher a = arg.matcher(m.group(1) != null ? m.group(1) : m.group());
			StringBuffer value = new StringBuffer();
			int n = 0;
			while (n >= 0 && a.find()) {
				int i = Integer.parseInt(a.group(1));
				if (i < args.length && args[i] != null) {
					a.appendReplacement(value, Matcher.quoteReplacement(args[i]));
					n++;
				} else {
					n = -1;
				}
			}
			if (n > 0) {
				params.add(a.appendTail(value).toString());
				m.appendReplacement(sb, "?");
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
