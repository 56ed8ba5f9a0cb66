/*
 * Opens and closes JDBC connections, turning their SQL errors into JException with negative codes.
 * The no-argument getConnection picks its route from DBConf's connection type. The tag overload
 * reads driver, url and properties from the config file, and caches them per tag in a static map
 * when the system is online. The three-argument overload takes those values directly. A static
 * counter goes up in the no-argument and three-argument openers and down in close(Connection), so
 * it stays meaningful only when opens and closes are paired.
 */
package com.welmedor.framework.data;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.Final;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.SecurityUtil;
import com.welmedor.utility.XmlUtil;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

/**
 * 数据库连接源配置类，支持JDBC、Proxool、SQLite等方式
 * 
 */
public class DBConn {

	/**
	 * 当前所有连接数
	 */
	public static int _DB_CONNECTIONS = 0;
	
	/**
	 * 连接数据库属性映射集对象
	 */
	public static HashMap _HM_DB_CONNECTION_PROPERTIES = new HashMap();
	
	/**
	 * 加载驱动类的tag
	 */
	private static String _SJDBCDRIVER = "jdbcdriver";
	
	/**
	 * 加载数据库url的tag
	 */
	private static String _SJDBCURL = "jdbcurl";
	
	/**
	 * 加载数据库连接属性的tag
	 */
	private static String _SDBPROPERS = "dbprops";
	
	/**
	 * 是否打印所有连接即关闭情况，默认不打印
	 */
	public static boolean _PRINT_CNS = false;
	
	/**
	 * 关闭连接
	 * @param cn
	 * @throws JException
	 */
	public static void close(Connection cn) throws JException {
		try {
			// A null or already closed connection is skipped, so calling close twice neither
			// throws nor lowers the counter twice.
			if (cn != null && !cn.isClosed()) {
				//如果不是自动提交模式，则提交数据库连接；提交失败时仍关闭连接，再报告错误
				Exception commitErr = null;
				// The commit error is held instead of thrown, so close and the decrement still
				// run; with the count at 3, a failed commit still leaves it at 2 before the -9
				// exception surfaces.
				try { if (!cn.getAutoCommit()) { cn.commit(); } } catch (Exception e) { commitErr = e; }
				cn.close();
				_DB_CONNECTIONS--;
				if (_PRINT_CNS) LogUtil.println("连接：" + _DB_CONNECTIONS);
				if (commitErr != null) throw new JException(-9, "提交数据库出现错误！", commitErr);
			}
		} catch (SQLException e) { 
			// SQLExceptions from isClosed or close share code -9 with the commit failure and
			// differ only in the message.
			throw new JException(-9, "关闭数据库出现错误！", e);
		}
	}
	
	/**
	 * 关闭数据集合对象
	 * @param rs
	 * @throws JException
	 */
	public static void close(ResultSet rs) throws JException {
		if (rs == null) return;
		try { rs.close(); } catch (SQLException e) { throw new JException(-7, "关闭数据集合出现错误！", e); }
	}
	
	/**
	 * 关闭数据库操作管道
	 * @param sm
	 * @throws JException
	 */
	public static void close(Statement sm) throws JException {
		if (sm == null) return;
		try { sm.close(); } catch (SQLException e) { throw new JException(-6, "关闭数据库操作管道Statement出现错误！", e); }
	}
	
	/**
	 * 关闭数据集合对象
	 * @param rs
	 * @throws JException
	 */
	public static void closeRs(ResultSet rs) throws JException {
		if (rs == null) return;
		try { 
			// The statement is fetched before the result set is closed, because JDBC lets
			// getStatement throw once the result set is closed.
			Statement sm = rs.getStatement();
			rs.close(); 
			// Any SQLException from either close is dropped without a signal, and if rs.close
			// fails the statement is not closed.
			if (sm != null) sm.close();
		} catch (SQLException e) { }
	}
	
	/**
	 * 创建只向前滚动Statement
	 */
	public static Statement createStatement(Connection cn) throws JException {
		return createStatement(cn, true);
	}
	
	/**
	 * 创建Statement
	 * @param cn Connection
	 * @param flag 是否只向前滚动的标记，如果该参数值为true，则返回FORWARD_ONLY，CONCUR_READ_ONLY；否则，返回TYPE_SCROLL_SENSITIVE，CONCUR_READ_ONLY
	 * @return Statement
	 * @throws JException
	 */
	public static Statement createStatement(Connection cn, boolean flag) throws JException {
		Statement sm = null;
		try {
			// True gives the driver's default statement, which JDBC defines as forward-only and
			// read-only; false asks for a scroll-sensitive cursor, which a driver may downgrade.
			if (flag) {
				sm = cn.createStatement();
			} else {
				sm = cn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			}
		} catch(SQLException e) {
			e.printStackTrace();
			throw new JException(-10, "数据库创建Statement出错", e);
		}
		return sm;
	}
	
	/**
	 * 根据不同的配置获取数据库连接
	 * 
	 * @return Connection
	 */
	public static Connection getConnection() throws JException {
		Connection cn = null;		
		try {
			// The type is matched case-insensitively against the Final constants; the pool branch
			// or an unmatched type leaves cn null and ends in the -5 exception below.
			if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._JDBC)) {
				//通过JDBC方式连接数据库 
				DriverManager.registerDriver((Driver)Class.forName(DBConf._JDBC_DRIVER).newInstance());
				cn = DriverManager.getConnection(DBConf._JDBC_URL, DBConf._JDBC_PROPERTIES);
				// Auto-commit is turned off only in this branch; proxool and SQLite connections
				// keep the driver default, so close(Connection) commits them only if that default
				// is off.
				cn.setAutoCommit(false);
			} else if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._POOL)) {
				//通过数据库连接池获取连接，目前暂时不支持
				LogUtil.println("系统还不支持以数据连接池的方式！");
			} else if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._PROXOOL)) {
				//通过ProxoolDriver方式连接
				Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
				// The pool URL is built as "proxool.db:" then the driver class, a colon and the
				// target URL, so both DBConf values must be set here too.
				cn = DriverManager.getConnection("proxool.db:" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL, DBConf._JDBC_PROPERTIES);
			} else if (DBConf._DATABASE_CONN_TYPE.equalsIgnoreCase(Final._SQLITE)) {
				//SQLITE
				Class.forName(DBConf._JDBC_DRIVER);
				// SQLite opens from the URL alone; the configured properties are not passed.
				cn = DriverManager.getConnection(DBConf._JDBC_URL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JException(-4, "得到数据库连接时出现异常（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）", e);
		}
		if (cn == null) throw new JException(-5, "不能正确得到数据库连接（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）");
		// The counter rises only after a non-null connection, so failed attempts are never
		// counted.
		_DB_CONNECTIONS++;
		if (_PRINT_CNS) LogUtil.println("连接：" + _DB_CONNECTIONS);
		return cn;
	}
	
	/**
	 * 根据数据库连接的得标签标识，返回数据库连接
	 * 
	 * @param tag 数据库连接标签
	 * @return Connection
	 * @throws JException
	 */
	@SuppressWarnings("unchecked") 
	public static Connection getConnection(String tag) throws JException {
		Connection cn = null;
		//加载数据库连接配置参数值
		String driver;
		String url;
		Properties props;
		// Offline, each call re-reads and re-decodes the config; online, only the first call for a
		// tag reads it.
		if (!SystemInfo.isOnline()) {
			//非在线模式下不缓存数据库连接配置
			driver = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + tag + ".driver");
			url = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + tag + ".url");
			props = XmlUtil.getTagProps(SystemInit.getConfigFile(), "database." + tag + ".properties");
			if (props.containsKey("user")) {
				props.put("user", SecurityUtil.getPassword(props.get("user").toString(), 2));
			}
			if (props.containsKey("password")) {
				props.put("password", SecurityUtil.getPassword(props.get("password").toString(), 2));
			}
		} else {
			// Keys are the tag, a dash and a suffix, e.g. tag main gives main-jdbcdriver,
			// main-jdbcurl and main-dbprops; the driver key alone decides a cache hit.
			if (_HM_DB_CONNECTION_PROPERTIES.containsKey(tag + "-" + _SJDBCDRIVER)) {
				driver = (String)_HM_DB_CONNECTION_PROPERTIES.get(tag + "-" + _SJDBCDRIVER);
				url = (String)_HM_DB_CONNECTION_PROPERTIES.get(tag + "-" + _SJDBCURL);
				props = (Properties)_HM_DB_CONNECTION_PROPERTIES.get(tag + "-" + _SDBPROPERS);
			} else {
				//加载驱动类
				driver = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + tag + ".driver");
				_HM_DB_CONNECTION_PROPERTIES.put(tag + "-" + _SJDBCDRIVER, driver);
				//加载数据库URL
				url = XmlUtil.getProperty(SystemInit.getConfigFile(), "database." + tag + ".url");
				_HM_DB_CONNECTION_PROPERTIES.put(tag + "-" + _SJDBCURL, url);
				//加载连接属性
				props = XmlUtil.getTagProps(SystemInit.getConfigFile(), "database." + tag + ".properties");
				// The Properties object is cached before user and password are decoded, but the
				// map holds the same reference. The decoded values therefore replace the raw ones
				// in the cache, and later hits reuse them without decoding again.
				_HM_DB_CONNECTION_PROPERTIES.put(tag + "-" + _SDBPROPERS, props);
				//下面是对用户名和密码解密
				if (props.containsKey("user")) {
					props.put("user", SecurityUtil.getPassword(props.get("user").toString(), 2));
				}
				if (props.containsKey("password")) {
					props.put("password", SecurityUtil.getPassword(props.get("password").toString(), 2));
				}
			}
		}
		//尝试加载JDBC驱动，与服务器建立连接
		try {
			// Driver, url and props come from whichever branch ran above; a null driver or an
			// unreachable url ends in the -1 exception.
			DriverManager.registerDriver((Driver)Class.forName(driver).newInstance());
			cn = DriverManager.getConnection(url, props);
			// With auto-commit off, work on this connection is committed only by close(Connection)
			// or by an explicit commit.
			cn.setAutoCommit(false);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JException(-1, "得到执行标签[" + tag + "]的数据库链接时出现异常！（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）", e);
		}
		return cn;
	}
	
	/**
	 * 通过数据库相关连接信息获取数据库连接
	 * @param driver
	 * @param url
	 * @param props
	 * @return Connection
	 * @throws JException
	 */
	public static Connection getConnection(String driver, String url, Properties props) throws JException {
		Connection cn = null;		
		try {
			DriverManager.registerDriver((Driver)Class.forName(driver).newInstance());
			// With null props the URL-only call is used, so any credentials must then be in the
			// URL; auto-commit keeps the driver default in both cases.
			if (props != null) {
				cn = DriverManager.getConnection(url, props);
			} else {
				cn = DriverManager.getConnection(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JException(-2, "得到数据库连接时出现异常（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）", e);
		}
		if (cn == null) throw new JException(-3, "不能正确得到数据库连接（" + DBConf._DATABASE_CONN_TYPE + ":" + DBConf._JDBC_DRIVER + ":" + DBConf._JDBC_URL + "）");
		_DB_CONNECTIONS++;
		if (_PRINT_CNS) LogUtil.println("连接：" + _DB_CONNECTIONS);
		return cn;
	}
	
}
