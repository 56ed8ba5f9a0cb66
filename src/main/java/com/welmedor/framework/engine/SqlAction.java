/*
 * Runs configured SQL services: for each service id in the request, it loads the action rows and
 * argument definitions from the fm_dyna_action tables, keeps the rows whose compare rule fits the
 * caller's auth-level, binds request values or defaults, and runs each statement as a query or an
 * update. execute drives the flow, calling getDynamicAction (cache or getSqlAction), then
 * getExcuteDynamicAction, then binding and running each statement, with query result sets stored
 * in the returned OVO under the row's rsname. Action rows travel as Object[8] arrays and arguments
 * as String[9] arrays, and all three methods rely on the same slot positions. The ivo, ovo and
 * oConn fields hold the state of the current execute call.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.cache.ServiceCache;
import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.Final;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * sql action parse
 */
public class SqlAction {

	private IVO ivo;
	private OVO ovo;
	/**
	 * Set by execute and read by getDynamicAction to load action definitions, so getDynamicAction
	 * needs execute to have run first.
	 */
	private Connection oConn;

	/**
	 * 筛选动态服务组
	 */
	private ArrayList getExcuteDynamicAction(IVO ivo, ArrayList array)
			throws JException {
		// A missing auth-level counts as 0; non-integer text here, or in the compare (slot 6) or
		// auth_level (slot 7) values below, makes parseInt throw.
		int iLevel = Integer.parseInt((String) ivo.get("auth-level", "0"));

		ArrayList rsList = new ArrayList();
		HashMap hmType = new HashMap();
		HashMap hmLevel = new HashMap();
		// Keyed by the row's seq. A LinkedHashMap keeps the result in first-insertion order, and
		// replacing a key keeps its position.
		HashMap hmCurfile = new LinkedHashMap();

		Object[] temp = null;
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				temp = (Object[]) array.get(i);
				int nType = Integer.parseInt((String) temp[6]);
				int nLevel = Integer.parseInt((String) temp[7]);
				String profile = (String) temp[0];

				if (nType == 1) {

					// 完全匹配
					if (iLevel == nLevel) {
						hmCurfile.put(profile, temp);

						// Marker "3" records an exact match, so later compare-2 and compare-3 rows
						// for the same seq are skipped.
						hmType.put(profile, "3");
					}
				} else if (nType == 2) {
					// 小于
					if (iLevel < nLevel) {
						if (hmType.get(profile) == null) {
							hmCurfile.put(profile, temp);
						} else if (hmType.get(profile).toString().equalsIgnoreCase("3")) {
							continue;
						} else {
							// 比较level
							int old_level = Integer.parseInt((String) hmLevel.get(profile));

							// Among "less than" rows, the one with the smallest bound above the
							// caller wins. With auth-level 5, a row bounded at 8 is taken first,
							// then a row bounded at 6 replaces it because 6 < 8.
							if (Integer.parseInt((String) hmType.get(profile)) == 2) {
								if (nLevel < old_level && iLevel < nLevel) {
									hmCurfile.put(profile, temp);
								}
							}
						}
						hmType.put(profile, "2");
					}
				} else if (nType == 3) {
					// 大于
					if (iLevel > nLevel) {
						if (hmType.get(profile) == null) {
							hmCurfile.put(profile, temp);
						} else if (hmType.get(profile).toString().equalsIgnoreCase("3")) {
							continue;
						} else {
							// 比较level
							int old_level = Integer.parseInt((String) hmLevel.get(profile));

							// Mirror of the compare-2 case: among "greater than" rows, the largest
							// bound below the caller wins.
							if (Integer.parseInt((String) hmType.get(profile)) == 1) {
								if (nLevel > old_level && iLevel > nLevel) {
									hmCurfile.put(profile, temp);
								}
							}
						}
						hmType.put(profile, "1");
					}
				} else if (nType == 4) {
					// 小于等于
					if (iLevel <= nLevel) {
						// Unlike compare 2 and 3, there is no check for an earlier exact match,
						// and the marker is still set to "2" afterwards.
						if (hmType.get(profile) == null) {
							hmCurfile.put(profile, temp);
						} else {
							int old_level = Integer.parseInt((String) hmLevel.get(profile));
							if (Integer.parseInt((String) hmType.get(profile)) == 2) {
								if (nLevel < old_level && iLevel <= nLevel) {
									hmCurfile.put(profile, temp);
								}
							}
						}
						hmType.put(profile, "2");
					}
				} else if (nType == 5) {
					// 大于等于
					if (iLevel >= nLevel) {
						if (hmType.get(profile) == null) {
							hmCurfile.put(profile, temp);
						} else {
							int old_level = Integer.parseInt((String) hmLevel.get(profile));
							if (Integer.parseInt((String) hmType.get(profile)) == 1) {
								if (nLevel > old_level && iLevel >= nLevel) {
									hmCurfile.put(profile, temp);
								}
							}
						}
						hmType.put(profile, "1");
					}
				}
				// 记录当前选中配置的level
				if (hmCurfile.get(profile) == temp) {
					hmLevel.put(profile, temp[7]);
				}
			}
		}

		// Fallback when no compare rule matched: rows with auth_level 0 or compare 0 are taken.
		// Compare-0 rows are used only here, because the first pass has no branch for them.
		if (hmCurfile.size() == 0) {
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					temp = (Object[]) array.get(i);
					int nType = Integer.parseInt((String) temp[6]);
					int nLevel = Integer.parseInt((String) temp[7]);
					String profile = (String) temp[0];
					// 一般服务配置
					if (nLevel == 0 || nType == 0) {
						hmCurfile.put(profile, temp);
					}
				}
			}
		}

		hmType.clear();
		hmType = null;
		hmLevel.clear();
		hmLevel = null;

		// May be empty, in which case execute runs nothing for that service.
		rsList.addAll(hmCurfile.values());

		return rsList;

	}

	/**
	 * get service action
	 */
	public static ArrayList getSqlAction(String serviceid, Connection conn)
			throws JException {

		ArrayList alData = null;
		PreparedStatement dstm = null;
		ResultSet rs = null;
		// 临时存放查询动态参数信息的实力
		PreparedStatement dstm1 = null;
		ResultSet rst = null;

		try {

			String sql = "select seq, action_desc,action_type,rsname,action_sql,compare,auth_level from fm_dyna_action where action_id=?";

			String dbtype = null;
			// An unknown database type leaves dbtype null, which goes straight to the unfiltered
			// query.
			if (DBConf._DATABASE_TYPE
					.equalsIgnoreCase(Final._TYPE_ORACLE)) {
				dbtype = " and db_type=1";
			} else if (DBConf._DATABASE_TYPE
					.equalsIgnoreCase(Final._TYPE_MYSQL)) {
				dbtype = " and db_type=2";
			} else if (DBConf._DATABASE_TYPE
					.equalsIgnoreCase(Final._TYPE_SQLSERVER)) {
				dbtype = " and db_type=3";
			}
			if (dbtype != null) {
				dstm = DataAccess.prepare(sql + dbtype + " order by seq", conn, serviceid);
				rs = dstm.executeQuery();
			} else {
				rs = null;
			}

			// isBeforeFirst is false for an empty result, so when no row matches this database
			// type, the query reruns without the db_type filter.
			if (rs == null || !rs.isBeforeFirst()) {
				DBConn.close(dstm);
				dstm = DataAccess.prepare(sql + " order by seq", conn, serviceid);
				rs = dstm.executeQuery();
			}

			if (!rs.isBeforeFirst()) {
				throw new JException(-1, "没有指定服务(服务编号:" + serviceid + ")");
			}

			String key_seq = null;

			rst = null;
			while (rs.next()) {
				key_seq = rs.getString("seq");
				Object[] data = new Object[8];

				// Slots: 0 seq, 1 action_type, 2 SQL, 3 description, 4 rsname, 5 argument list or
				// null, 6 compare, 7 auth_level.
				data[0] = key_seq;

				data[1] = rs.getString("action_type");
				data[2] = rs.getString("action_sql");
				data[3] = rs.getString("action_desc");
				data[4] = rs.getString("rsname");

				// Closes the previous row's argument statement before preparing the one for this
				// seq.
				DBConn.close(dstm1);
				dstm1 = DataAccess.prepare("select action_id,seq,arg_seq,arg_name,arg_data_type,arg_length,arg_desc,isnull,default_value,isasc,asc_field from fm_dyna_action_args where action_id =?"
							+ " and seq=? order by arg_seq", conn, serviceid, key_seq);
				rst = dstm1.executeQuery();

				ArrayList alArg = null;

				String[] arg = null;
				while (rst.next()) {
					arg = new String[9];
					arg[0] = rst.getString("arg_seq");
					arg[1] = rst.getString("arg_data_type");
					arg[2] = rst.getString("arg_length");
					// Upper-cased because execute looks up the request field by this name.
					arg[3] = rst.getString("arg_name").toUpperCase();
					arg[4] = rst.getString("arg_desc");
					arg[5] = rst.getString("isnull");
					// 默认参数设置
					arg[6] = rst.getString("default_value");
					// sysdate类型的参数转换为标准查询时间的方式 例
					// ..where update_time =
					// '$1'
					if (arg[6]!=null && arg[6].equalsIgnoreCase("sysdate")) {
						// Substituted when the definition is loaded, so a list cached by
						// getDynamicAction keeps its load time.
						arg[6] = DateUtil.getCurrentDateTime();
					}
					// 默认值为$时置为空串
					if (arg[6]!=null && arg[6].trim().equals("$")) {
						arg[6] = "";
					}
					// 返回排序功能信息
					arg[7] = rst.getString("isasc");
					arg[8] = rst.getString("asc_field");

					if (alArg == null) {
						alArg = new ArrayList();
					}
					alArg.add(arg);
				}
				if (alArg != null) {
					// Left null when the action has no arguments; execute then skips binding.
					data[5] = alArg;
				}
				data[6] = rs.getString("compare");
				data[7] = rs.getString("auth_level");

				if (alData == null) {
					alData = new ArrayList();
				}

				alData.add(data);
			}

		} catch (SQLException e) {
			// SQL errors are rewrapped with code -900007; a missing service has already thrown
			// above with code -1.
			throw new JException(-900007, "根据动态Action(" + serviceid + ")获取Action属性时发生异常", e);
		} finally {
			DBConn.close(rs);
			DBConn.close(rst);
			DBConn.close(dstm);
			DBConn.close(dstm1);
		}

		return alData;
	}

	/**
	 * basic service execute
	 */
	public OVO execute(IVO ivo) throws JException {

		// When _self_conn is present, a dedicated connection is opened and then closed in finally;
		// otherwise the IVO's connection is used and left open.
		String connection_flag = ivo.getString("_self_conn",null);
		
		PreparedStatement state = null;
		ResultSet rs = null;

		this.ivo = ivo;

		ovo = new OVO();

		ovo.copy(this.ivo);

		try {
			
			if(connection_flag!=null) {
				LogUtil.println("独立连接！");
				oConn = DBConn.getConnection(); 
			} else {
				LogUtil.println("统一连接！");
				oConn = this.ivo.getConnection();
			}

			// Several service ids can be passed in one request, joined by the field separator, and
			// they run in order.
			String[] sServices = StringUtil.toArray(this.ivo.sService,
					Final._FIELD_SEPARATOR);

			for (int i = 0; i < sServices.length; i++) {
				// Definitions load through oConn, but the statements below always run on
				// this.ivo.getConnection(), whatever _self_conn says.
				ArrayList arylistAction = getDynamicAction(sServices[i]);

				// filter service
				arylistAction = getExcuteDynamicAction(this.ivo, arylistAction);

				for (int k = 0; k < arylistAction.size(); k++) {
					Object[] objtmpAction = (Object[]) arylistAction.get(k);
					if (objtmpAction == null) {
						throw new JException(-1, "没有找到动态服务(" + sServices[i] + ")对应的配置信息");
					}

					String key_value = (String) objtmpAction[0];
					int iType = Integer.parseInt((String) objtmpAction[1]);
					String dStatement = (String) objtmpAction[2];
					String desc = (String) objtmpAction[3];
					String rsname = (String) objtmpAction[4];
					// 动态参数按?绑定的值
					ArrayList alParam = new ArrayList();
					if (objtmpAction[5] != null) {
						ArrayList alArg = (ArrayList) objtmpAction[5];

						String[] arg = new String[alArg.size()];
						for (int j = 0; j < arg.length; j++) {
							// Argument slots used here: 3 upper-cased name, 4 description, 5
							// isnull ("1" marks required), 6 default.
							String fieldName = ((String[]) alArg.get(j))[3];

							// A request value wins; the default is used only when the field is
							// absent, and an empty default from "$" still counts as a value.
							String value = (String) this.ivo.get(fieldName, null);
							if (value == null) {
								value = ((String[]) alArg.get(j))[6];
							}
							if (value == null && ((String[]) alArg.get(j))[5]!=null && ((String[]) alArg.get(j))[5].trim().equals("1")) {
								throw new JException(-900505, "动态SQL动态参数{" + fieldName + "-"
									+ ((String[]) alArg.get(j))[4] + "}没有配置");
							}
							arg[j] = value;
						}
						// alParam collects, in order, the values that are bound to ? markers in
						// the prepare calls below.
						dStatement = StringUtil.getParamString(dStatement,arg,alParam);
					}

					// Any ''{n} placeholder left in the text fails. For example, a segment "0}..."
					// gives nIndex 0 and reports parameter 1. Segments without an integer before
					// "}" throw a non-JException and are skipped.
					String[] sStatement = StringUtil.toArray(dStatement, "''{");
					for (int k2 = 1; k2 < sStatement.length; k2++) {
						try {
							int nIndex = Integer.parseInt(sStatement[k2]
									.substring(0, sStatement[k2].indexOf("}")));
							throw new JException(-800018, "动态SQL第(" + (nIndex + 1)
									+ ")个动态参数没有配置");
						} catch (Exception e1) {
							if (e1 instanceof JException) {
								throw (JException) e1;
							}
							continue;
						}
					}
					
					try {
						if (iType == Final._QUERY_TYPE) {
							// Any non-empty out_sql value logs the final statement.
							if(!ivo.getString("out_sql","").equals("")) {
								LogUtil.println(dStatement);								
							}
							
							Date startTime = new Date();
							// Each query action reassigns state and rs, so finally closes only the
							// last pair.
							state = DataAccess.prepare(dStatement, this.ivo.getConnection(), (String[]) alParam.toArray(new String[0]));
							rs = state.executeQuery();
							Monitor.sql("query", dStatement, startTime, new Date(), this.ivo.getConnection());

							// The OVO keeps the open ResultSet under rsname for the caller.
							ovo.set(rsname, rs);
						}else if (iType == Final._MODIFY_TYPE) {
							DataAccess.modify(dStatement, this.ivo.getConnection(), (String[]) alParam.toArray(new String[0]));
						} else if (iType == Final._CREATE_TYPE) {
							// Create actions run exactly like modify actions.
							DataAccess.modify(dStatement, this.ivo.getConnection(), (String[]) alParam.toArray(new String[0]));
						} else {
							throw new JException(-1, "动态服务(" + sServices[i] + ")类型非法");
						}

					} catch (Exception e) {
						e.printStackTrace();
						throw new JException(-1, "调用动态服务(" + sServices[i] + ")发生数据库异常",e);
					} 

				}
			}
		} finally {
			DBConn.close(rs);
			DBConn.close(state);
			
			if(connection_flag!=null) {
				DBConn.close(oConn);
			}
		}
		return ovo;
	}

	/**
	 * get dynamic action
	 */
	public ArrayList getDynamicAction(String sid) throws JException {
		ArrayList arylstAction = null;
		// The cache is used only when online. A cache entry that is missing or empty triggers a
		// reload that overwrites it.
		if (SystemInfo.isOnline()) {
			arylstAction = ServiceCache.getSqlAction(sid);
			if (arylstAction == null || arylstAction.size() == 0) {
				arylstAction = getSqlAction(sid, oConn);
				ServiceCache.setSqlAction(sid, arylstAction);
			} else {
				LogUtil.info("load dynamic service from system cache["+sid+"].");
			}
		} else {
			arylstAction = getSqlAction(sid, oConn);
		}
		return arylstAction;
	}

}
