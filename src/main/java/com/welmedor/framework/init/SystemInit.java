package com.welmedor.framework.init;

import com.welmedor.framework.cache.DataCache;
import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.BaseVO;
import com.welmedor.utility.XmlUtil;

import org.w3c.dom.Document;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 系统初始化：配置文件、数据库连接配置、系统参数和国际化资源。
 */
public class SystemInit {

	/** 系统配置文件（EXCHANGE_CONFIG.xml） */
	public static Document _SYSTEM_CONFIG_XML = null;

	public static Document getConfigFile() {
		return _SYSTEM_CONFIG_XML;
	}

	public static void setSystemConfFile(String sFile) throws JException {
		_SYSTEM_CONFIG_XML = XmlUtil.fileToXml(sFile);
	}

	/**
	 * 从配置文件的默认数据库（database.default 的 name 属性）读取连接配置。
	 */
	public static void initDataBase() throws JException {
		String sName = XmlUtil.getAttribute(_SYSTEM_CONFIG_XML, "database.default.name");
		if (sName == null) {
			throw new JException(-6, "没有配置默认数据库！");
		}
		String sTag = "database." + sName + ".";
		DBConf._DATABASE_TYPE = XmlUtil.getProperty(_SYSTEM_CONFIG_XML, sTag + "type");
		DBConf._DATABASE_CONN_TYPE = XmlUtil.getProperty(_SYSTEM_CONFIG_XML, sTag + "conn_type");
		DBConf._JDBC_DRIVER = XmlUtil.getProperty(_SYSTEM_CONFIG_XML, sTag + "driver");
		DBConf._JDBC_URL = XmlUtil.getProperty(_SYSTEM_CONFIG_XML, sTag + "url");
		DBConf._JDBC_PROPERTIES = XmlUtil.getTagProps(_SYSTEM_CONFIG_XML, sTag + "properties");
	}

	/**
	 * 读取系统参数表fm_params（param_name, param_value）。
	 */
	public static void initSysParams(Connection conn) throws JException {
		Statement stmt = DBConn.createStatement(conn);
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery("select param_name, param_value from fm_params");
			while (rs.next()) {
				DataCache.setProjectParam(rs.getString(1), rs.getString(2));
			}
		} catch (SQLException e) {
			throw new JException(-7, "读取系统参数时出现异常！", e);
		} finally {
			DBConn.close(rs);
			DBConn.close(stmt);
		}
	}

	/**
	 * 读取国际化资源表fm_international_res。
	 */
	public static void intiInternational(Connection conn) throws JException {
		Statement stmt = DBConn.createStatement(conn);
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery("select lan_no, res_item, res from fm_international_res");
			while (rs.next()) {
				DataCache.setLanguageRes(rs.getString(1), rs.getString(2), rs.getString(3));
			}
		} catch (SQLException e) {
			throw new JException(-7, "读取国际化资源时出现异常！", e);
		} finally {
			DBConn.close(rs);
			DBConn.close(stmt);
		}
	}

	/**
	 * 设置VO键名是否统一大写。
	 */
	public static void setVODefineCase(boolean b) {
		BaseVO._ITEM_DEFINE_CASE = b;
	}
}
