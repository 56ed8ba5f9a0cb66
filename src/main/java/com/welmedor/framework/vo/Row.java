/*
 * HashMap whose String-keyed put, get, containsKey and remove overloads upper-case the key
 * whenever BaseVO._ITEM_DEFINE_CASE is set, so under that flag lookups ignore case. Typed put
 * overloads store ints, longs and dates as strings, and the BaseVO overloads copy a form value
 * under the same key. The static helpers read a ResultSet column as text, and toJson and toString
 * render the entries.
 */
package com.welmedor.framework.vo;

import com.google.gson.JsonPrimitive;
import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class Row extends HashMap{
	/**
	 * All three database-type branches call the same rs.getString, so the result does not depend
	 * on DBConf._DATABASE_TYPE.
	 */
	public static String getString(ResultSet rs,int columnIndex) throws SQLException {
        String retval = null;

        if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_MYSQL)) {
            retval = rs.getString(columnIndex);

        } else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE)) {
            retval = rs.getString(columnIndex);
        } else {
            retval = rs.getString(columnIndex);
        }

        return retval;
    }
	
	public static String getString(ResultSet rs,String columnName) throws SQLException {
        String retval = null;
        
        // The column-name variant returns null for a null ResultSet; the index variant has no such
        // check.
        if (rs == null) {
            return retval;
        }

        if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_MYSQL)) {
            retval = rs.getString(columnName);

        } else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE)) {
            retval = rs.getString(columnName);
        } else {
            retval = rs.getString(columnName);
        }

        return retval;
	}
	
	/**
	 * These overloads take a String parameter, so a call whose key is typed as Object goes to
	 * HashMap's own method and skips the upper-casing.
	 */
	public boolean containsKey(String sKey){
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		return super.containsKey(sKey);
	}
	public Object get(String sKey){
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		return super.get(sKey);
	}
	public Object get(String sKey,String defaultValue){
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		// Returns the value's toString, e.g. an Integer 5 gives "5", and returns defaultValue when
		// the key is absent or mapped to null.
		if(this.get(sKey)!=null)return get(sKey).toString();
		else return defaultValue;
	}
	
	/**
	 * Returns null both when the key is absent and when it maps to null, so callers cannot tell
	 * the two apart.
	 */
	public String getString(String sKey) {
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		if(this.containsKey(sKey)){
			Object obj=get(sKey);
			if(obj!=null)return obj.toString();
			else return null;
		}else{
			return null;
		}
    }
	
	public String getString(String sKey, String defaultValue){
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		if(this.containsKey(sKey)){
			Object obj=get(sKey);
			if(obj!=null)return get(sKey).toString();
		}
		return defaultValue;
    }
	
	/**
	 * The key is upper-cased before it is passed to the form, so the form is asked for the same
	 * key the Row stores under.
	 */
	public void put(BaseVO form, String key, String defaultValue) throws JException{
		if(BaseVO._ITEM_DEFINE_CASE) key=key.toUpperCase();
		put(key,form.getString(key,defaultValue));
	}
	public void put(BaseVO form, String key, boolean isTrim, String defaultValue) throws JException{
		if(BaseVO._ITEM_DEFINE_CASE) key=key.toUpperCase();
		put(key,form.getString(key,isTrim,defaultValue));
	}
	/**
	 * Stores the number as decimal text; with the flag set, put("qty", 3) stores "3" under "QTY".
	 */
	public void put(String sKey,int value){
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		super.put(sKey, String.valueOf(value));
	}
	public void put(String sKey, long value) {
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		super.put(sKey, String.valueOf(value));
	}
	/**
     * Puts the value stored under the key in the given form; does nothing if the form is null.
     * 
     * @param form The form object.
     */
	public void put(String key, BaseVO form) throws JException {
		// A null form leaves the Row unchanged.
		if(form!=null){
			if(BaseVO._ITEM_DEFINE_CASE) key=key.toUpperCase();
			put(key,form.getString(key,false));
		}
	}
	public void put(String key, BaseVO form, String defaultValue) throws JException{
		if(BaseVO._ITEM_DEFINE_CASE) key=key.toUpperCase();
		put(key,form.getString(key,defaultValue));
	}
	public void put(String key, BaseVO form, boolean isTrim, String defaultValue) throws JException{
		if(BaseVO._ITEM_DEFINE_CASE) key=key.toUpperCase();
		put(key,form.getString(key,isTrim,defaultValue));
	}
	
	public void put(String sKey, Object value) {
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		super.put(sKey, value);
	}
	public void put(String sKey, String value) {
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		super.put(sKey, value);
	}
	/**
	 * A null date stores nothing and keeps any existing entry; otherwise the date is stored as
	 * text in DateUtil's datetime pattern.
	 */
	public void put(String sKey, Date date) {
		if(date!=null){
			if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
			super.put(sKey, DateUtil.toString(date,DateUtil._DATETIME));
		}
	}
	/**
	 * Formats the date with the caller's pattern through DateUtil.toString before storing it.
	 */
	public void put(String sKey,Date date,String pattern){
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		super.put(sKey, DateUtil.toString(date,pattern));
	}
	
	public void remove(String sKey){
		if(BaseVO._ITEM_DEFINE_CASE) sKey=sKey.toUpperCase();
		super.remove(sKey);
	}
	
	/**
	 * Builds JSON by hand. Each value is passed through String.valueOf and wrapped in a
	 * JsonPrimitive, whose text is quoted and escaped, while keys are appended without escaping. A
	 * null value therefore becomes the quoted string "null", e.g. {"ZIP":"518000","CITY":"null"}.
	 */
	public String toJson(){
		StringBuffer sb=new StringBuffer(128);
		sb.append("{");
		Object[] keys=this.keySet().toArray();
		for(int i=0;i<keys.length;i++){
			String thisKey=keys[i].toString();
			if(BaseVO._ITEM_DEFINE_CASE) thisKey=thisKey.toUpperCase();
			// A comma goes before every entry except the first.
			if(i==0) sb.append("\"").append(thisKey).append("\":").append(new JsonPrimitive(String.valueOf(this.get(thisKey))));
			else sb.append(",\"").append(thisKey).append("\":").append(new JsonPrimitive(String.valueOf(this.get(thisKey))));
		}
		sb.append("}");
		return sb.toString();
	}
	
	@Override
	public String toString(){
		StringBuffer sb=new StringBuffer(128);
		sb.append("{");
		Object[] keys=this.keySet().toArray();
		for(int i=0;i<keys.length;i++){
			String thisKey=keys[i].toString();
			if(BaseVO._ITEM_DEFINE_CASE) thisKey=thisKey.toUpperCase();
			sb.append(keys[i].toString()).append("=").append(this.get(thisKey)).append("\n");
		}
		sb.append("}");
		return sb.toString();
	}
}
