package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * 数据传输对象基类：服务名和键值表单（字符串、Row、DataSet）。
 */
public class BaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 键名是否统一转换为大写 */
	public static boolean _ITEM_DEFINE_CASE = false;

	public String sService;

	public Row oForm = new Row();

	public BaseVO() {
	}

	public BaseVO(String sService) {
		this.sService = sService;
	}

	public BaseVO(String sService, boolean itemDefineCase) {
		this.sService = sService;
		_ITEM_DEFINE_CASE = itemDefineCase;
	}

	public BaseVO(boolean itemDefineCase) {
		_ITEM_DEFINE_CASE = itemDefineCase;
	}

	public void set(String sKey, String value) throws JException {
		oForm.put(sKey, value);
	}

	public void set(String sKey, int value) throws JException {
		oForm.put(sKey, value);
	}

	public void set(String sKey, long value) throws JException {
		oForm.put(sKey, value);
	}

	public void set(String sKey, Object value) throws JException {
		oForm.put(sKey, value);
	}

	/**
	 * 把查询结果转换为DataSet保存。
	 */
	public void set(String sKey, ResultSet rs) throws JException {
		DataSet ds = new DataSet();
		try {
			ResultSetMetaData md = rs.getMetaData();
			int iCount = md.getColumnCount();
			while (rs.next()) {
				Row row = new Row();
				for (int i = 1; i <= iCount; i++) {
					String value = Row.getString(rs, i);
					row.put(md.getColumnName(i), value == null ? "" : value);
				}
				ds.add(row);
			}
		} catch (SQLException e) {
			throw new JException(-13, "转换数据集(" + sKey + ")时出现异常", e);
		}
		oForm.put(sKey, ds);
	}

	public Object get(String sKey) {
		return oForm.get(sKey);
	}

	public Object get(String sKey, String defaultValue) {
		return oForm.get(sKey, defaultValue);
	}

	public boolean exist(String sKey) {
		return oForm.containsKey(sKey);
	}

	public String getString(String sKey) throws JException {
		return oForm.getString(sKey);
	}

	public String getString(String sKey, String defaultValue) {
		return oForm.getString(sKey, defaultValue);
	}

	public String getString(String sKey, boolean isNeed) throws JException {
		return getString(sKey, isNeed, sKey);
	}

	/**
	 * 取字符串参数，isNeed为true时参数不能为空。
	 */
	public String getString(String sKey, boolean isNeed, String sDesc) throws JException {
		String value = oForm.getString(sKey);
		if (isNeed && (value == null || value.trim().length() == 0)) {
			throw new JException(-14, "参数[" + sDesc + "]不能为空！");
		}
		return value;
	}

	public int getInt(String sKey, String defaultValue) throws JException {
		try {
			return Integer.parseInt(getString(sKey, defaultValue).trim());
		} catch (NumberFormatException e) {
			throw new JException(-15, "参数[" + sKey + "]不是整数！", e);
		}
	}

	public DataSet getDataSet(String sKey) throws JException {
		return (DataSet) oForm.get(sKey);
	}

	public Row getRow(String sKey) throws JException {
		return (Row) oForm.get(sKey);
	}

	public void copy(BaseVO vo) {
		if (vo != null && vo.oForm != null) {
			oForm.putAll(vo.oForm);
		}
	}
}
