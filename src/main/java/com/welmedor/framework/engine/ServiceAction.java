/*
 * Resolves a service name to an implementing class, instantiates it and runs it: execute chooses
 * how the class is looked up, getInstance builds the object, and the service's own execute and
 * destroy do the work. Class names come from the fm_services table, where the row with the latest
 * maintain_date wins. Outside develop mode, each name found is kept in the service cache so later
 * calls skip the query.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.cache.ServiceCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.LogUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 服务控制类，主要作用是执行服务
 */
public class ServiceAction {

	public static OVO execute(IVO ivo) throws JException {
		IService oService;
		
		// Without the _self_conn key, the lookup runs on the input's connection; with it,
		// getUnifiedClass opens and closes a connection of its own.
		if(ivo.getString("_self_conn",null)==null){
			Connection conn =ivo.getConnection();
			oService = ServiceAction.getInstance(ServiceAction.getClass(ivo.sService, conn));			
		}
		else
			oService = ServiceAction.getInstance(ServiceAction.getUnifiedClass(ivo.sService));
			
		// destroy runs only when execute returns normally; an exception skips it.
		OVO ovo = oService.execute(ivo);
		oService.destroy();
		return ovo;
	}

	private static String getClass(String p_service, Connection oConn) throws JException {
		String sClass;
		PreparedStatement oPs = null;
		ResultSet oRs = null;
		try {
			// Develop mode queries on every call and never reads or writes the cache. Otherwise a
			// cache miss queries once and stores the result.
			if (SystemInfo.isDevelop()) {
				oPs = oConn.prepareStatement("select class_name from fm_services where service_name=? order by maintain_date desc");
				oPs.setString(1, p_service);
				oRs = oPs.executeQuery();
				if (oRs.next()) {
					sClass = oRs.getString(1);
				} else {
					// A service with no row in the table fails here with code -1.
					throw new JException(-1, "没有配置(" + p_service + ")对应的运行类,请与系统管理员联系");
				}
			} else {
				if (ServiceCache.getService(p_service) == null) {
					oPs = oConn.prepareStatement("select class_name from fm_services where service_name=? order by maintain_date desc");
					oPs.setString(1, p_service);
					oRs = oPs.executeQuery();
					if (oRs.next()) {
						sClass = oRs.getString(1);
						ServiceCache.setService(p_service, sClass);
					} else {
						throw new JException(-1, "没有配置(" + p_service + ")对应的运行类,请与系统管理员联系");
					}
				} else {
					sClass = ServiceCache.getService(p_service);
				}
			}
			LogUtil.println("IN:"+sClass+"."+p_service);
			return sClass;
		} catch (SQLException e) {
			throw new JException(-1, "根据服务名(" + p_service + ")获取类名出错", e);
		}
		finally{
			// Only the statement and result set are closed; the connection belongs to the caller's
			// input.
			DBConn.close(oRs);
			DBConn.close(oPs);
		}
	}

	private static String getUnifiedClass(String p_service) throws JException {
		String sClass;
		PreparedStatement oPs = null;
		ResultSet oRs = null;
		Connection oConn = null;
		try {
			if (SystemInfo.isDevelop()) {
				// Opens a connection just for this lookup; the finally block closes it.
				oConn = DBConn.getConnection();
				oPs = oConn.prepareStatement("select class_name from fm_services where service_name=? order by maintain_date desc");
				oPs.setString(1, p_service);
				oRs = oPs.executeQuery();
				if (oRs.next()) {
					sClass = oRs.getString(1);
				} else {
					throw new JException(-1, "没有配置(" + p_service + ")对应的运行类,请与系统管理员联系");
				}
			} else {
				if (ServiceCache.getService(p_service) == null) {
					oConn = DBConn.getConnection();
					oPs = oConn.prepareStatement("select class_name from fm_services where service_name=? order by maintain_date desc");
					oPs.setString(1, p_service);
					oRs = oPs.executeQuery();
					if (oRs.next()) {
						sClass = oRs.getString(1);
						ServiceCache.setService(p_service, sClass);
					} else {
						throw new JException(-1, "没有配置(" + p_service + ")对应的运行类,请与系统管理员联系");
					}
				} else {
					sClass = ServiceCache.getService(p_service);
				}
			}
			return sClass;
		} catch (SQLException e) {
			throw new JException(-1, "根据服务名(" + p_service + ")获取类名出错", e);
		} finally {
			DBConn.close(oRs);
			DBConn.close(oPs);
			DBConn.close(oConn);
		}

	}

	private static IService getInstance(String p_class) throws JException {
		IService oService;
		try {
			// When online, the Class object comes from the service cache; otherwise Class.forName
			// loads it. newInstance needs an accessible no-argument constructor.
			if (SystemInfo.isOnline()) {
				oService = (IService) ServiceCache.getServiceClass(p_class).newInstance();
			} else {
				oService = (IService) Class.forName(p_class).newInstance();
			}
		} catch (ClassNotFoundException e) {
			throw new JException(-1, "类(" + p_class + ")没有找到", e);
		} catch (InstantiationException e) {
			throw new JException(-1, "类(" + p_class + ")实例化时出现异常", e);
		} catch (IllegalAccessException e) {
			throw new JException(-1, "类(" + p_class + ")被访问时出现异常", e);
		} catch (Throwable e) {
			throw new JException(-1, "类(" + p_class + ")被访问时出现异常", e);
		}
		return oService;
	}

}
