/*
 * Converts IVO and OVO value objects to and from a JSON text layout, using Gson's tree model. When
 * writing, the form entries are split by value type. String values go under "ROW:PARAMS" with
 * upper-cased keys. Each Row value becomes an object keyed "ROW:" plus its upper-cased name, and
 * each DataSet becomes an array of row objects keyed "DATASET:" plus its name. Keys containing "-"
 * are left out. When reading, top-level keys are matched by these prefixes and rebuilt as strings,
 * Rows and DataSets on a new IVO or OVO, with every value read back as a string.
 */
package com.welmedor.framework.vo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.NetUtil;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Json工具类
 *
 */
@SuppressWarnings("unchecked")
public class GSon{
	/**
	 * Key prefixes that mark what kind of section a top-level member is; _PARAMETERTYPE itself
	 * contains _ROWTYPE, so readers test for it inside the row branch before treating a key as a
	 * plain row.
	 */
	public final static String _DATASETTYPE="DATASET:";
	public final static String _PARAMETERTYPE="ROW:PARAMS";
	public final static String _ROWTYPE="ROW:";
	
	/**
	 * Builds one JSON object per row, in list order, through rowToJsonObject; an empty DataSet
	 * gives an empty array.
	 */
	public static JsonArray datasetToJsonObject(DataSet ds){
		JsonArray dataset=new JsonArray();
		for(int i=0;i<ds.size();i++){
			// Every element is cast to Row, so a DataSet holding anything else throws
			// ClassCastException here.
			Row row=(Row)ds.get(i);
			Object[] rowKeys=row.keySet().toArray();
			dataset.add(rowToJsonObject(row));
		}
		return dataset;
	}
	/**
	 * Makes three passes over one snapshot of the form keys, so the output holds the parameters
	 * first, then the rows, then the datasets; any other value type is dropped.
	 */
	public static String ivoToJSON(IVO ivo){
		JsonObject jo=new JsonObject();
		jo.addProperty("SERVICE", ivo.sService);
		// The int type is written as text, e.g. 1 becomes "1".
		jo.addProperty("SERVICE_TYPE", String.valueOf(ivo.getType()));
		
		Row allform=ivo.oForm;
		Object[] keys=allform.keySet().toArray();
		Row parameters=new Row();
		for(int i=0;i<keys.length;i++){
			// A key containing "-" is skipped in all three passes, so such entries never reach the
			// JSON.
			if(keys[i].toString().indexOf("-")!=-1)continue;
			Object o=allform.get(keys[i]);
			// Matching is on the exact runtime class name, so subclasses do not match, and a null
			// value throws NullPointerException at getClass.
			if(o.getClass().getName().equals("java.lang.String")){
				// Keys are upper-cased, e.g. "string" becomes "STRING"; two keys that differ only
				// in case collapse into one entry, and the later one in iteration order wins.
				parameters.put(keys[i].toString().toUpperCase(), (String)o);
			}
		}
		// The parameters object is added even when empty, so "ROW:PARAMS" is always present.
		jo.add(_PARAMETERTYPE, rowToJsonObject(parameters));
		
		for(int i=0;i<keys.length;i++){
			Object o=allform.get(keys[i]);
			if(keys[i].toString().indexOf("-")!=-1)continue;
			if(o.getClass().getName().equals("com.welmedor.framework.vo.Row")){//判断ROW
				Row row=(Row)o;
				// For example, a Row stored as "row" is written under "ROW:ROW".
				jo.add(_ROWTYPE+keys[i].toString().toUpperCase(), rowToJsonObject(row));
			}
		}
		
		for(int i=0;i<keys.length;i++){
			if(keys[i].toString().indexOf("-")!=-1)continue;
			Object o=allform.get(keys[i]);
			if(o.getClass().getName().equals("com.welmedor.framework.vo.DataSet")){//判断DATASET
				DataSet ds=(DataSet)o;
				// For example, a DataSet stored as "dataset" is written under "DATASET:DATASET".
				jo.add(_DATASETTYPE+keys[i].toString().toUpperCase(), datasetToJsonObject((DataSet)o));
			}
		}		
		return jo.toString();
	}
	/**
	 * Returns null when the top-level JSON is not an object. Keys are tested with indexOf, so a
	 * prefix counts wherever it appears in the key. Keys that match nothing, including
	 * SERVICE_TYPE, are ignored, so the IVO keeps type 0.
	 */
	public static IVO jsonToIVO(String json) throws JException{
		IVO ivo=null;
		Gson gson=new Gson(); 
		JsonParser parser = new JsonParser();
		parser.parse(json);
		JsonElement element = parser.parse(json);
		if (element.isJsonObject()) {
			ivo=new IVO();
			JsonObject jsonobject = element.getAsJsonObject();
			Set<Entry<String, JsonElement>> entryset = jsonobject.entrySet();
			for (Map.Entry<String, JsonElement> entry : entryset) {
				String key=entry.getKey().toString();
				if(key.equalsIgnoreCase("SERVICE")){
		            ivo.sService=jsonobject.get("SERVICE").getAsString();
		            continue;
				}
				if(key.indexOf(_ROWTYPE)!=-1){//ROW
					// Members of the parameters object become plain string entries on the IVO,
					// under the key names as they appear in the JSON.
					if(key.equalsIgnoreCase(_PARAMETERTYPE)){//PARAMETER
						JsonObject params=jsonobject.getAsJsonObject(key);
						Set<Entry<String, JsonElement>> params_entryset=params.entrySet();
						for (Map.Entry<String, JsonElement> paramEntry : params_entryset) {
							String psey=paramEntry.getKey().toString();
							// Unlike row fields, a null or nested value here is not caught, so its
							// exception leaves the method.
							ivo.set(psey, params.get(psey).getAsString());
						}
						continue;
					}else{
						JsonObject row=jsonobject.getAsJsonObject(key);
						Set<Entry<String, JsonElement>> row_entryset=row.entrySet();
						Row rowobject=new Row();
						for (Map.Entry<String, JsonElement> rowEntry : row_entryset) {
							String psey=rowEntry.getKey().toString();
							// A JSON null makes getAsString throw; the field is printed and
							// skipped, so the Row lacks that key instead of holding null.
							try {
								rowobject.put(psey, row.get(psey).getAsString());
							} catch (Exception e) {
								System.out.println(json);
								System.out.println(psey+" is null.");
							}
						}
						// Keeps the text after the prefix, e.g. "ROW:CITY" sets "CITY" to the
						// rebuilt Row.
						int subindex=key.indexOf(_ROWTYPE);
						ivo.set(key.substring(subindex+_ROWTYPE.length()), rowobject);
						continue;
					}
				}
				// Each array element must be a JSON object; getAsJsonObject throws otherwise.
				if(key.indexOf(_DATASETTYPE)!=-1){
					JsonArray array=jsonobject.getAsJsonArray(key);
					DataSet dataset=new DataSet();
					for(int i=0;i<array.size();i++){
						JsonObject arrayJobj=array.get(i).getAsJsonObject();
						Set<Entry<String, JsonElement>> params_entryset=arrayJobj.entrySet();
						Row rowobject=new Row();
						for (Map.Entry<String, JsonElement> paramEntry : params_entryset) {
							String psey=paramEntry.getKey().toString();
							try {
								rowobject.put(psey, arrayJobj.get(psey).getAsString());
							} catch (Exception e) {
								System.out.println(json);
								System.out.println(psey+" is null.");
							}
						}
						// A row is added even when all of its fields were skipped, so the DataSet
						// keeps one entry per array element.
						dataset.add(rowobject);
					}
					int subindex=key.indexOf(_DATASETTYPE);
					ivo.set(key.substring(subindex+_DATASETTYPE.length()), dataset);
					continue;
				}
		    }
		}
		return ivo;
	}
	/**
	 * Follows the same steps as jsonToIVO, and also reads the result code and, for failures, the
	 * message and exception text.
	 */
	public static OVO jsonToOVO(String json) throws JException{
		OVO ivo=null;
		Gson gson=new Gson(); 
		JsonParser parser = new JsonParser();
		parser.parse(json);
		JsonElement element = parser.parse(json);
		if (element.isJsonObject()) {
			ivo=new OVO();
			JsonObject jsonobject = element.getAsJsonObject();
			Set<Entry<String, JsonElement>> entryset = jsonobject.entrySet();
			for (Map.Entry<String, JsonElement> entry : entryset) {
				String key=entry.getKey().toString();
				if(key.equalsIgnoreCase("SERVICE")){
		            // A JSON null service is tolerated here and leaves sService unset.
		            if(!jsonobject.get("SERVICE").isJsonNull()) ivo.sService=jsonobject.get("SERVICE").getAsString();
		            continue;
				}
				if(key.equalsIgnoreCase("CODE")){
					// CODE is expected as a numeric string, as ovoToJSON writes it; non-numeric
					// text throws NumberFormatException. MSG and EXP are fetched directly at this
					// point, so their position in the object does not matter. For example, CODE
					// "-1" with MSG "x" sets sMsg to "x", while CODE "0" leaves sMsg untouched.
					ivo.iCode=Integer.parseInt(jsonobject.get("CODE").getAsString());
					if(ivo.iCode<0){
						if(jsonobject.get("MSG")!=null && !jsonobject.get("MSG").isJsonNull()) ivo.sMsg=jsonobject.get("MSG").getAsString();
						if(jsonobject.get("EXP")!=null && !jsonobject.get("EXP").isJsonNull()) ivo.sExp=jsonobject.get("EXP").getAsString();
					}
					continue;
				}
				if(key.indexOf("ROW:")!=-1){//ROW
					if(key.equalsIgnoreCase(_PARAMETERTYPE)){//PARAMETER
						JsonObject params=jsonobject.getAsJsonObject(key);
						Set<Entry<String, JsonElement>> params_entryset=params.entrySet();
						for (Map.Entry<String, JsonElement> paramEntry : params_entryset) {
							String psey=paramEntry.getKey().toString();
							ivo.set(psey, params.get(psey).getAsString());
						}
						continue;
					}else{
						JsonObject row=jsonobject.getAsJsonObject(key);
						Set<Entry<String, JsonElement>> row_entryset=row.entrySet();
						Row rowobject=new Row();
						for (Map.Entry<String, JsonElement> rowEntry : row_entryset) {
							String psey=rowEntry.getKey().toString();
							try {
								rowobject.put(psey, row.get(psey).getAsString());
							} catch (Exception e) {
								System.out.println(json);
								System.out.println(psey+" is null.");
							}
						}
						int subindex=key.indexOf("ROW:");
						ivo.set(key.substring(subindex+"ROW:".length()), rowobject);
						continue;
					}
				}
				if(key.indexOf("DATASET:")!=-1){
					JsonArray array=jsonobject.getAsJsonArray(key);
					DataSet dataset=new DataSet();
					for(int i=0;i<array.size();i++){
						JsonObject arrayJobj=array.get(i).getAsJsonObject();
						Set<Entry<String, JsonElement>> params_entryset=arrayJobj.entrySet();
						Row rowobject=new Row();
						for (Map.Entry<String, JsonElement> paramEntry : params_entryset) {
							String psey=paramEntry.getKey().toString();
							try {
								rowobject.put(psey, arrayJobj.get(psey).getAsString());
							} catch (Exception e) {
								System.out.println(json);
								System.out.println(psey+" is null.");
							}
						}
						dataset.add(rowobject);
					}
					int subindex=key.indexOf("DATASET:");
					ivo.set(key.substring(subindex+"DATASET:".length()), dataset);
					continue;
				}
		    }
		}
		return ivo;
	}
	/**
	 * Sample round trip. It builds an IVO holding a string, a Row, and a DataSet with the same Row
	 * four times, prints its JSON, posts it, and prints the fields decoded from the reply.
	 */
	public static void main(String args[]) throws Exception{
		IVO ivo = new IVO("testFramework");
		/* 添加字符串到IVO */
		ivo.set("string", "zhaoming");

		Row row = new Row();
		row.put("city", "深圳呢");
		row.put("zip", "518000");
		/* 添加Row对象到IVO */
		ivo.set("row", row);
		DataSet ds = new DataSet();
		ds.add(row);
		ds.add(row);
		ds.add(row);
		ds.add(row);
		/* 添加DataSet对象到IVO */
		ivo.set("dataset", ds);
		String json=ivoToJSON(ivo);
		System.out.println(json);
		try{
			// The reply text from NetUtil.getNetResponse is decoded with jsonToOVO, so it must
			// follow the layout ovoToJSON writes.
			String response=NetUtil.getNetResponse("http://192.168.0.81:8080/ezpos/Json", json, "utf8");
			System.out.println(response);
			OVO ovo=jsonToOVO(response);
			System.out.println(ovo.iCode);
			System.out.println(ovo.sMsg);
			System.out.println(ovo.sExp);
			System.out.println(ovo.get("server_string"));
			System.out.println(ovo.get("server_row"));
			System.out.println(ovo.get("server_dataset"));
			System.out.println("...................");
		}catch(JException e){
			System.out.println(e.getMsg());
		}
	}
	/**
	 * Uses the same three-pass layout as ivoToJSON, with CODE, MSG and EXP in place of
	 * SERVICE_TYPE. CODE is written as a string so that jsonToOVO's parseInt can read it back, and
	 * a null message is written as JSON null, which jsonToOVO's isJsonNull checks skip.
	 */
	public static String ovoToJSON(OVO ovo){
		JsonObject jo=new JsonObject();
		jo.addProperty("SERVICE", ovo.sService);
		jo.addProperty("CODE", String.valueOf(ovo.iCode));
		jo.addProperty("MSG", ovo.sMsg);
		jo.addProperty("EXP", ovo.sExp);
		
		Row allform=ovo.oForm;
		Object[] keys=allform.keySet().toArray();
		Row parameters=new Row();
		for(int i=0;i<keys.length;i++){
			if(keys[i].toString().indexOf("-")!=-1)continue;
			Object o=allform.get(keys[i]);
			if(o.getClass().getName().equals("java.lang.String")){
				parameters.put(keys[i].toString().toUpperCase(), (String)o);
			}
		}
		jo.add(_PARAMETERTYPE, rowToJsonObject(parameters));
		
		for(int i=0;i<keys.length;i++){
			Object o=allform.get(keys[i]);
			if(keys[i].toString().indexOf("-")!=-1)continue;
			if(o.getClass().getName().equals("com.welmedor.framework.vo.Row")){//判断ROW
				Row row=(Row)o;
				jo.add(_ROWTYPE+keys[i].toString().toUpperCase(), rowToJsonObject(row));
			}
		}
		
		for(int i=0;i<keys.length;i++){
			if(keys[i].toString().indexOf("-")!=-1)continue;
			Object o=allform.get(keys[i]);
			if(o.getClass().getName().equals("com.welmedor.framework.vo.DataSet")){//判断DATASET
				DataSet ds=(DataSet)o;
				jo.add(_DATASETTYPE+keys[i].toString().toUpperCase(), datasetToJsonObject((DataSet)o));
			}
		}		
		return jo.toString();
	}
	/**
	 * Upper-cases each key and stores the value's toString through row.getString, so nested Rows,
	 * DataSets or other objects appear as their text form, and null values become JSON null.
	 */
	public static JsonObject rowToJsonObject(Row row){
		JsonObject jo=new JsonObject();
		Object[] rowKeys=row.keySet().toArray();
		for(int j=0;j<rowKeys.length;j++){
			jo.addProperty(rowKeys[j].toString().toUpperCase(), row.getString(rowKeys[j].toString(), null));
		}
		return jo;
	}
}
