/*
 * Demo entry point. It builds an IVO of type 1 holding a name string, a Row and a DataSet,
 * converts it with VOConvert, sends it through NetUtil and prints the reply's code and message. It
 * then reads the same JSON back through JSon's accessors.
 */
package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NetUtil;

class IVOJson{
	public static void main(String args[]) throws Exception{
		IVO ivo = new IVO("getErrorLog");
		ivo.setType(1);
		/* 添加字符串到IVO */
		ivo.set("NAME", "zhaoming");

		Row city = new Row();
		city.put("city", "深圳呢");
		city.put("zip", "518000");
		/* 添加Row对象到IVO */
		ivo.set("city", city);
		DataSet ds = new DataSet();
		ds.add(city);
		ds.add(city);
		ds.add(city);
		ds.add(city);
		/* 添加DataSet对象到IVO */
		ivo.set("list", ds);
		String json=VOConvert.ivoToJson(ivo);
		LogUtil.println(json);
		try{
			OVO ovo=VOConvert.jsonToOVO(NetUtil.getNetResponse("http://192.168.0.227:8080/ezpos/Json", json, "utf8"));
			LogUtil.println(ovo.iCode);
			LogUtil.println(ovo.sMsg);
			LogUtil.println(ovo.iCode);
		}catch(JException e){
			LogUtil.println(e.getMsg());
		}
		
		
		// JSon upper-cases the names it is given, so lookups such as "list" or "name" find their
		// members only if the writer upper-cased its keys.
		JSon obj=new JSon(json);
		LogUtil.println(obj.getDataSet("list"));
		Row cityRow=obj.getRow("city");
		LogUtil.println("SERVICE="+obj.getService());
		LogUtil.println("SERVICE_TYPE="+obj.getServiceType());
		LogUtil.println("ZIP="+cityRow.get("zip"));
		LogUtil.println("NAME="+obj.getString("name"));
	}
}
