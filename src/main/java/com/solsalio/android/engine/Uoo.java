/*
 * Service result that adds two readers on top of OVO: a typed getter for DataSet values, and an
 * HTML dump of the code, the message, the exception text and every form entry, with nested Row and
 * DataSet values drawn as inner tables.
 */
package com.solsalio.android.engine;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;

/***
 * 服务的返回对象，除了记录KeyValue信息的对象（OVO）之外，
 * 还记录了如下信息：<br>
 * 1、返回码：服务调用的结果信息代码。</br>
 * 2、返回信息：服务调用的提示信息。</br>
 * 3、异常信息：调用失败时的异常信息。
 * 
 * */
public class Uoo extends OVO {

	public Uoo(){
		
	}
	/**
	 * Casts whatever is stored under name, so a value that is not a DataSet throws
	 * ClassCastException.
	 */
	public DataSet getResult(String name)throws JException {
        return (DataSet)get(name);
    }
	public String toHtml(){
		StringBuffer buf = new StringBuffer();
		buf.append("<table border=1>");
		
		buf.append("<tr><td><b>提示号：</b>"+this.iCode+"</td></tr>");
		buf.append("<tr><td><b>提示信息：</b>"+this.sMsg+"</td></tr>");
		buf.append("<tr><td><b>异常信息：</b>"+this.sExp+"</td></tr>");
		// Each form entry becomes one table row: a Row value nests a key/value table, a DataSet
		// becomes a grid, other values print through toString, and a null value prints as empty.
		Row row = this.oForm;
		Object[] keys = row.keySet().toArray();
		for(int i=0;i<keys.length;i++){
			String key = keys[i].toString();
			Object rs = row.get(key);
			if(rs!=null){
				if(rs instanceof Row){
					buf.append("<tr><td valign='middle'><b>"+key+"</b>：");
					buf.append("<table border=1>");
					Row getrow = (Row)rs;
					Object[] streys = getrow.keySet().toArray();
					for(int s=0;s<streys.length;s++){
						buf.append("<tr><td><b>"+streys[s]+"</b>:"+getrow.get(streys[s].toString())+"</td></tr>");
					}
					buf.append("</table>");
					buf.append("</td></tr>");
				}else if(rs instanceof DataSet){
					DataSet drs = (DataSet)rs;
					// An empty DataSet writes nothing, so its key is missing from the output
					// entirely.
					if(drs.size()>0){
						buf.append("<tr><td valign='middle'><b>"+key+"</b>：");
						// Column headers come from the first row only, so keys that appear only in
						// later rows are not shown.
						Object[] subkeys = ((Row)drs.get(0)).keySet().toArray();
						buf.append("<table border=1><tr>");
						for(int c=0;c<subkeys.length;c++){
							buf.append("<td align='center'><b>"+subkeys[c]+"</b></td>");
						}
						buf.append("</tr>");
						for(int r=0;r<drs.size();r++){
							buf.append("<tr>");
							Row subrow = (Row)drs.get(r);
							for(int c=0;c<subkeys.length;c++){
								buf.append("<td>"+subrow.get(subkeys[c].toString())+"</td>");
							}
							buf.append("</tr>");
						}
						buf.append("</table>");
						buf.append("</td></tr>");
					}
				}else{
					buf.append("<tr><td><b>"+key+"</b>："+rs.toString()+"</td></tr>");	
				}
			}else{
				buf.append("<tr><td><b>"+key+"</b>：（空）</td></tr>");
			}
		}
		return buf.append("</table>").toString();
	}
}
