/*
 * Runs one service operation in a subclass. execute stores the input, calls the method on this
 * instance whose name equals the input's service name, commits every connection opened through
 * getConnection(String), and returns the output. On failure those connections are rolled back. In
 * every case the shared result set, the statement and the opened connections are closed.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.cache.ServiceCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 服务父类
 */
public abstract class Service implements IService {

	protected String sSql;
	protected IVO ivo;
	protected OVO ovo;

	protected Connection oConn;
	protected Statement oStatement;
	protected ResultSet oResultSet;
	
	private String sService = null;

	/**
	 * 释放内存
	 */
	public void destroy() throws JException {
		sSql = "";
		this.ivo = null;
		this.ovo = null;
		if (_INNER_CONNS != null)
			_INNER_CONNS.clear();
		_INNER_CONNS = null;
	}

	/**
	 * 执行方法
	 * 
	 * @throws JException
	 */
	protected void execMethod(Object _class, String sMethod) throws JException {
		int i;
		Method oMethod = null;
		try {
			
			// When offline, this scans the public methods and takes the first whose name matches,
			// so with overloads the choice follows the order reflection returns. When online, the
			// lookup goes through the service cache.
			if (!SystemInfo.isOnline()) {
				Method[] oMethods = _class.getClass().getMethods();
				for (i = 0; i < oMethods.length; i++) {
					if (oMethods[i].getName().equals(sMethod)) {
						oMethod = oMethods[i];
						break;
					}
				}
			}
			else{
				oMethod = ServiceCache.getServiceClassMethod(_class, sMethod);
			}
			if (oMethod == null)
				throw new JException(-1, "系统不能获取(" + sMethod + ")方法！");
			// The method name is passed as the only argument, so each service method must accept
			// one String; for example, a service named query is called as query("query").
			oMethod.invoke(_class, new String[] { sMethod });
		} catch (IllegalAccessException e) {
			throw new JException(-11, "在动态调用(" + sMethod + ")方法时出现异常", e);
		} catch (InvocationTargetException e) {
			// Unwraps what the service method threw: a JException passes through unchanged, an
			// SQLException is wrapped with code -1, and anything else with code -12.
			if (e.getTargetException() instanceof JException) {
				throw (JException) e.getTargetException();
			}
			if (e.getTargetException() instanceof SQLException) {
				throw new JException(-1, "类(" + this.getClass().getName() + ")在调用方法(" + sMethod + ")时出现SQL异常",
						(SQLException) e.getTargetException());
			}
			throw new JException(-12, "在动态调用(" + sMethod + ")方法时出现异常", e.getCause());
		}
	}

	/**
	 * 执行服务
	 * 
	 * @param ivo
	 * @return ovo
	 */
	public OVO execute(IVO ivo) throws JException {
		ovo = new OVO();
		ovo.copy(ivo);
		this.ivo = ivo;
		sService = this.ivo.sService;

		// A non-numeric monitor value throws NumberFormatException here, before the try block, so
		// it is not wrapped in a JException. A value of 1 reports progress 0 now and 100 in the
		// finally block.
		int monitor = Integer.parseInt(this.ivo.getString("monitor", "0"));
		if(monitor==1){
			this.setServicePersent(0);
		}
		// This connection is not in the commit, rollback or close lists, which hold only
		// connections from getConnection(String).
		oConn = this.ivo.getConnection();
		try {
			execMethod(this, sService);
			if (_INNER_CONNS != null) {
				for (int i = 0; i < _INNER_CONNS.size(); ++i) {
					Connection conn = (Connection) _INNER_CONNS.get(i);
					conn.commit();
				}
			}
			return ovo;
		} catch (JException e) {
			try {
				if (_INNER_CONNS != null) {
					for (int i = 0; i < _INNER_CONNS.size(); ++i) {
						Connection conn = (Connection) _INNER_CONNS.get(i);
						conn.rollback();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			throw e;
		} catch (Throwable e) {
			try {
				if (_INNER_CONNS != null) {
					for (int i = 0; i < _INNER_CONNS.size(); ++i) {
						Connection conn = (Connection) _INNER_CONNS.get(i);
						conn.rollback();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			throw new JException(-1, "类(" + this.getClass().getName() + ")在调用服务(" + this.ivo.sService + ")出现异常", e);
		} finally {
			// A failure while closing the opened connections throws a JException that replaces the
			// returned output or the exception in flight, and it skips the progress report of 100.
			DBConn.close(oResultSet);
			DBConn.close(oStatement);
			if (_INNER_CONNS != null) {
				try {
					for (int i = 0; i < _INNER_CONNS.size(); ++i) {
						Connection conn = (Connection) _INNER_CONNS.get(i);
						if (conn != null)
							conn.close();
					}
				} catch (Exception e) {
					throw new JException(-1, "关闭服务自获取链接发生异常！", e);
				}

			}
			if(monitor==1){
				this.setServicePersent(100);
			}
		}
	}

	/**
	 * Connections opened by getConnection(String) during one call, created on first use; null
	 * means none were opened.
	 */
	private ArrayList _INNER_CONNS = null;

	protected Connection getConnection(String p_source) throws JException, SQLException {
		Connection conn = DBConn.getConnection(p_source);
		// Auto-commit is off so that execute commits or rolls back all opened connections
		// together.
		conn.setAutoCommit(false);
		if (_INNER_CONNS == null)
			_INNER_CONNS = new ArrayList();
		_INNER_CONNS.add(conn);
		return conn;
	}
	
	
	public void setServicePersent(int persent){
		ServicePersent.setServicePersent(sService, persent);
	}
}
