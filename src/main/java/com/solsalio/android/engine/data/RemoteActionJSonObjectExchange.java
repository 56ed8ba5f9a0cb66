/*
 * Converts service requests to JSON text and JSON replies back into OVO objects using Gson.
 * toSTRING flattens an IVO into one JSON object, and toOVO walks a parsed JSON object recursively
 * into nested Row and DataSet values. Both directions upper-case keys, so lookups on either side
 * must use upper-case names.
 */
package com.solsalio.android.engine.data;

import com.solsalio.android.engine.IRemoteAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteActionJSonObjectExchange implements IRemoteAction {
	
	private static JsonArray datasetToJsonObject(DataSet dataset){
		JsonArray obj =new JsonArray();
		for(int i=0;i<dataset.size();i++){
			Row row =(Row)dataset.get(i);
			Object[] keys =row.keySet().toArray();
			JsonObject rowobj = rowToJsonObject(row);
			obj.add(rowobj);
		}
		return obj;
	}
	/**
	 * Copies every entry of jsonobj into row under the upper-cased key: primitives become strings,
	 * objects become nested Rows, and arrays become DataSets with one Row per element. Inside an
	 * array, a primitive is stored in its own Row under the array's key, so a:[1,{b:2}] gives A ->
	 * [{A:1}, {B:2}]; JSON nulls and arrays nested in arrays match no branch and are dropped.
	 */
	private static void getJsonObject(JsonObject jsonobj,Row row){
		Set keySet = jsonobj.entrySet();
		for(Iterator iter = keySet.iterator(); iter.hasNext();){
			Map.Entry entity  = (Map.Entry)iter.next();
			String key =entity.getKey().toString();
			
	        JsonElement element =jsonobj.get(key);
	        
	        if(element.getClass().getName().equals("com.google.gson.JsonPrimitive")){
	        	row.put(key.toUpperCase(), jsonobj.get(key).getAsString());
	        }else if(element.getClass().getName().equals("com.google.gson.JsonObject")){
	        	JsonObject subJsonObj =element.getAsJsonObject();
	        	Row subrow = new Row();
				row.put(key.toUpperCase(),subrow);
				getJsonObject(subJsonObj,subrow);
	        }else if(element.getClass().getName().equals("com.google.gson.JsonArray")){
	        	JsonArray subJsonArray =element.getAsJsonArray();
	        	DataSet subset = new DataSet();
				row.put(key.toUpperCase(),subset);
				for(int s=0;s<subJsonArray.size();s++){
					JsonElement subcell = subJsonArray.get(s);
					Row subRow = new Row();
					subset.add(subRow);
					if(subcell.getClass().getName().equals("com.google.gson.JsonPrimitive")){
						subRow.put(key.toUpperCase(), subcell.getAsString());
					}else if(subcell.getClass().getName().equals("com.google.gson.JsonObject")){
						JsonObject subJsonSub =subcell.getAsJsonObject();
						getJsonObject(subJsonSub,subRow);
					}
				}
			}
	        
		}
	}
	public static void main(String[] args) throws JException{
		RemoteActionJSonObjectExchange g = new RemoteActionJSonObjectExchange();
		IVO uoi = new IVO("ff");
		uoi.set("a1", "aa11");
	}
	@Override
	public OVO toOVO(String psJSonString) {
		JsonParser jsonparser = new JsonParser();
		jsonparser.parse(psJSonString);
        JsonElement jsonelement = jsonparser.parse(psJSonString);
		OVO uoo = new OVO();
		// A top-level array or primitive yields an empty OVO rather than an error.
		if(jsonelement.isJsonObject()){
			JsonObject jo = jsonelement.getAsJsonObject();
			getJsonObject(jo,uoo.oForm);
		}
		
		return uoo;
	}
	/**
	 * Every value is read through getString, so the resulting object holds only flat properties
	 * with upper-cased keys.
	 */
	private static JsonObject rowToJsonObject(Row row){
		JsonObject obj = new JsonObject();
		Object[] keys =row.keySet().toArray();
		for(int i=0;i<keys.length;i++){
			obj.addProperty(keys[i].toString().toUpperCase(), 
					row.getString(keys[i].toString(), null));
		}
		return obj;
	}
	/***
	 * 
	 * 这里的KEY统一转换成大写字母。
	 */
	@Override
	public String toSTRING(IVO ivo, String psEncoding) {
		// Three passes over the form add strings first, then Rows as nested objects, then DataSets
		// as arrays; values of other types, such as numbers, are left out, and keys containing '-'
		// are skipped in every pass. A form key that upper-cases to SERVICE or SERVICE_TYPE, or
		// two keys that differ only in case, overwrite the earlier property.
		JsonObject obj = new JsonObject();
		obj.addProperty("SERVICE", ivo.sService);
		obj.addProperty("SERVICE_TYPE", String.valueOf(ivo.getType()));
		Row keyrow = ivo.oForm;
		Object[] keys = keyrow.keySet().toArray();
		
		//先加入字符串参数
		Row paramRow = new Row();
		for(int i=0;i<keys.length;i++){
			String key = keys[i].toString();
			//跳过含有"-"的键
			if(key.indexOf("-")==-1){
				Object value = keyrow.get(keys[i]);
				String className = value==null?"":value.getClass().getName();
				if(className.equals("java.lang.String")){
					obj.addProperty(key.toString().toUpperCase(), value.toString());
				}
			}
		}
		//再放入Row对象
		for(int i=0;i<keys.length;i++){
			Object value = keyrow.get(keys[i]);
			String className = value==null?"":value.getClass().getName();
			if(keys[i].toString().indexOf("-")==-1&&className.equals("com.welmedor.framework.vo.Row")){
				obj.add(keys[i].toString().toUpperCase(),rowToJsonObject((Row)value));
			}
		}
		//再次放入数据集
		for(int i=0;i<keys.length;i++){
			if(keys[i].toString().indexOf("-")==-1){
				Object value = keyrow.get(keys[i]);
				String className = value==null?"":value.getClass().getName();
				if(className.equals("com.welmedor.framework.vo.DataSet")){
					DataSet dataset = (DataSet)value;
					obj.add(keys[i].toString().toUpperCase(), datasetToJsonObject((DataSet)value));
				}
			}
		}
		return obj.toString();
	}

}
