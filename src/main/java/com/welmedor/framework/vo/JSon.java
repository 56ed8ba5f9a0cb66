/*
 * Read-only accessor over a json-lib JSONObject in the layout GSon writes. Header members such as
 * SERVICE, CODE and MSG are read directly. Row, dataset and scalar lookups upper-case the
 * requested name and add the matching prefix, and every value comes back as a string or is parsed
 * from one.
 */
package com.welmedor.framework.vo;

import com.welmedor.utility.DateUtil;

import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Json工具类
 *
 */
@SuppressWarnings("unchecked")
public class JSon{
	public final static String _DATASETTYPE="DATASET:";
	public final static String _PARAMETERTYPE="ROW:PARAMS";
	public final static String _ROWTYPE="ROW:";
	
	private JSONObject jo=null;
	
	
	
	public JSon(String json){
		jo=JSONObject.fromObject(json);
	}
	
	public JSon(JSONObject json){
		jo=json;
	}
	
	public int getCode(){
		return Integer.parseInt(jo.getString("CODE"));
	}
	
	/**
	 * Looks up "DATASET:" plus the upper-cased name and copies each object into a Row with
	 * upper-cased keys. Returns null when the array is empty or every object in it is empty.
	 */
	public DataSet getDataSet(String sKey){
		String key=_DATASETTYPE+sKey.toUpperCase();
		JSONArray dataset=jo.getJSONArray(key);
		DataSet ds=null;
		for(int i=0;i<dataset.size();i++){
			JSONObject row=dataset.getJSONObject(i);
			Iterator it=row.keys();
			Row r=null;
			while (it.hasNext()) {
				String j_key = (String) it.next();
				String j_value = row.getString(j_key);
				if(r==null) r=new Row();
				r.put(j_key.toUpperCase(), j_value);
			}
			// Empty objects add no Row, so the DataSet can hold fewer entries than the array.
			if(r!=null){
				if(ds==null) ds=new DataSet();
				ds.add(r);
			}
		}
		return ds;
	}
	
	public Date getDate(String key){
		return DateUtil.toDate(getString(key), DateUtil._DATE);
	}
	
	public Date getDatetime(String key){
		return DateUtil.toDate(getString(key), DateUtil._DATETIME);
	}
	
	/**
	 * getInt and getDouble parse the parameter string, so a missing or non-numeric value ends in a
	 * runtime exception.
	 */
	public double getDouble(String key){
		return Double.parseDouble(getString(key));
	}
	
	public String getExp() {
		return jo.getString("EXP");
	}
	
	public int getInt(String key){
		return Integer.parseInt(getString(key));
	}
	
	public String getMsg() {
		return jo.getString("MSG");
	}
	
	/**
	 * Returns null when the "ROW:" object has no members, rather than an empty Row.
	 */
	public Row getRow(String sKey){
		String key=_ROWTYPE+sKey.toUpperCase();
		Row r=null;
		JSONObject row=jo.getJSONObject(key);
		Iterator it=row.keys();
		while (it.hasNext()) {
			String j_key = (String) it.next();
			String j_value = row.getString(j_key);
			if(r==null) r=new Row();
			r.put(j_key.toUpperCase(), j_value);
		}
		return r;
	}
	
	public String getService() {
		return jo.getString("SERVICE");
	}
	
	/**
	 * A missing or empty type reads as "0", the same default an IVO starts with.
	 */
	public String getServiceType() {
		String type=jo.getString("SERVICE_TYPE");
		if(type==null||type.equals("")) type="0";
		return type;
	}
	
	/**
	 * Scalar values are looked up only in the "ROW:PARAMS" object, under the upper-cased key;
	 * getInt, getDouble, getDate and getDatetime all parse this result.
	 */
	public String getString(String key){
		JSONObject row=null;
		if((row=jo.getJSONObject("ROW:PARAMS"))!=null) 
			return row.getString(key.toUpperCase());
		return null;
	}
}
