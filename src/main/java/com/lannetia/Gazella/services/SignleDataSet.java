/*
 * Reads and writes keyed settings in table comm_system_signle_data_set, using ivo for input and
 * ovo for output. editSignleDataSet splits three comma-separated lists and, position by position,
 * deletes any row with that busi_type and busi_code, then inserts a new row with a sequence id.
 * getSignleDataSet builds one of three selects chosen by "action" and puts the result set into ovo
 * as "busi_set". Both methods use inherited sSql and oConn and pass text through escapeSql before
 * concatenating it into SQL.
 */
package com.lannetia.Gazella.services;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.StringUtil;

import java.sql.SQLException;

public class SignleDataSet extends Service {
	
	public void editSignleDataSet(String sMethod) throws JException, SQLException {

		String sBusiType = ivo.getString("busi_types", true, "业务类型");
		String sBusiCodes= ivo.getString("busi_codes", true, "配置参数类型");
		String sBusiCodeSets= ivo.getString("busi_code_sets", true, "配置参数值");
		
		String saBusiType[] = StringUtil.toArray(sBusiType,",");
		String saBusiCode[] = StringUtil.toArray(sBusiCodes,",");
		String saBusiCodeSet[] = StringUtil.toArray(sBusiCodeSets,",");
		
		// The lists pair up by position, so input "A,B" with codes "x" throws.
		if(saBusiType.length!=saBusiCode.length || saBusiType.length!=saBusiCodeSet.length){
			throw new JException(-312312,"通用设置数据格式不正确！");
		}
		
		for(int i=0;i<saBusiType.length;i++){
			// Delete-then-add leaves one row per pair; if a pair repeats in the input, the later
			// value wins.
			sSql = "delete from comm_system_signle_data_set where busi_code='"+escapeSql(saBusiCode[i])+"' and busi_type='"+escapeSql(saBusiType[i])+"'";
			DataAccess.modify(sSql, oConn);
			
			Row config = new Row();
			config.put("data_set_id", DataAccess.getSequence("COMM_SYSTEM_SIGNLE_DATA_SET.DATA_SET_ID", oConn));
			config.put("busi_code_set", saBusiCodeSet[i]);
			config.put("busi_code", saBusiCode[i]);
			config.put("busi_type", saBusiType[i]);
			DataAccess.add("comm_system_signle_data_set", config, oConn);			
		}
	}
	
	/**
	 * 获取通用数组
	 * @param sMethod
	 * @throws JException
	 * @throws SQLException
	 */
	public void getSignleDataSet(String sMethod) throws JException, SQLException{

		// A missing action defaults to 0.
		int iAction  = ivo.getInt("action", "0");
		String sBusiType = ivo.getString("busi_type", true, "业务类型");
		// Clearing sSql means an action other than 0, 1 or 2 runs no query and sets nothing in
		// ovo.
		sSql = null;

		if(iAction==0){ // 根据业务类型获取所有
			sSql = "select busi_type, busi_code, busi_code_set from comm_system_signle_data_set where busi_type='"+escapeSql(sBusiType)+"'";
		}else if(iAction==1){ // 根据业务类型和配置项来获取
			String sBusiCodes = ivo.getString("busi_codes", true, "通用业务类型");
			// Escaping happens before the split, so codes "a,b" become the IN list "'a','b'".
			sBusiCodes = "'"+StringUtil.replace(escapeSql(sBusiCodes), ",", "','")+"'";
			sSql = "select busi_type, busi_code, busi_code_set from comm_system_signle_data_set where busi_type='"+escapeSql(sBusiType)+"' and busi_code in("+sBusiCodes+")";
 		}else if(iAction==2){ //根据业务类型和参数编号
 			String sBusiCode = ivo.getString("busi_code", true, "通用业务类型");
 			sSql = "select busi_type, busi_code, busi_code_set from comm_system_signle_data_set where busi_type='"+escapeSql(sBusiType)+"' and busi_code='"+escapeSql(sBusiCode)+"'";
		}
		if(sSql!=null){
			oStatement = DBConn.createStatement(oConn);
			oResultSet  = DataAccess.query(sSql,oStatement);
			ovo.set("busi_set", oResultSet);
		}

	}
	
	// 转义单引号，防止拼接的SQL被注入
	private static String escapeSql(String value){
		if(value==null){
			return null;
		}
		// Doubling quotes turns O'Brien into O''Brien, which SQL reads back as one literal quote.
		return value.replace("'", "''");
	}
	
}
