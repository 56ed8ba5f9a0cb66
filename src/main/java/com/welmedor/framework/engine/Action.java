/*
 * Runs one request described by an IVO inside a single manually committed transaction and returns
 * an OVO describing the outcome. It opens either the default connection or one built from driver,
 * jdbcurl and properties in the request, then hands it to the IVO. It dispatches to ServiceAction
 * or SqlAction by request type, optionally records the service run through Monitor on the same
 * connection, and then commits. A failure rolls back and becomes a negative-code OVO; with logging
 * on, it is written to the error log after the connection is closed.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.sql.Connection;
import java.util.Date;
import java.util.Properties;

public class Action {

    public static OVO execute(IVO ivo){
        return execute(ivo, true);
    }

    public static OVO execute(IVO ivo, boolean isLog) {
        Connection conn = null;
        OVO ovo = null;
        try {
            Date startTime = new Date();
            String sService = ivo.sService;
            LogUtil.println(">>>>>>执行服务："+sService);
            int type = ivo.getType();
            // Without the _self_conn flag the default connection is used; with it, driver and
            // jdbcurl are mandatory and properties is optional.
            if (ivo.getString("_self_conn", null) == null) {

                conn = DBConn.getConnection();
            } else {
                String driver = ivo.getString("driver", true, "数据库驱动");
                String jdbcUrl = ivo.getString("jdbcurl", true, "数据库连接");
                String properties = ivo.getString("properties", false, "数据库连接属性");

                LogUtil.println("Driver:" + driver);
                LogUtil.println("Jdbc:" + jdbcUrl);
                LogUtil.println(properties);
                Properties pro = null;
                if (properties != null && properties.trim().length() > 0) {
                    // Properties come as key=value pairs joined by ';', e.g. user=a;password=b
                    // yields two entries; pro stays null when the string is blank.
                    String[] pros = StringUtil.toArray(properties, ";");
                    //key=value
                    for (int i = 0; i < pros.length; i++) {
                        String[] kvs = StringUtil.toArray(pros[i], "=");
                        if (pro == null) {
                            pro = new Properties();
                        }
                        pro.put(kvs[0], kvs[1]);
                    }
                }
                conn = DBConn.getConnection(driver, jdbcUrl, pro);
            }
            // Autocommit is off so the service's work, its service-log row and the final commit or
            // rollback form one transaction.
            conn.setAutoCommit(false);
            ivo.setConnection(conn);
            boolean commit = true;
            // Only the text false, in any case, suppresses the commit; any other value, or none,
            // commits.
            String temp = ivo.getString("commit", "true");
            if (temp.equalsIgnoreCase("false")) {
                commit = false;
            }
            if (type == 0) {
                ovo = ServiceAction.execute(ivo);
            } else {
                SqlAction sa = new SqlAction();
                ovo = sa.execute(ivo);
            }
            Date endTime = new Date();

            // A service may close the connection it was given; a fresh one is opened so the
            // service log can still be written, though it holds none of the service's work.
            if (conn.isClosed()) {
                conn = DBConn.getConnection();
                conn.setAutoCommit(false);
            }
            //如果是保存参数的操作，不用记录服务；
            if (!(sService.equals("saveCardData") && ivo.getString("card", "").equals("PM_PARAMS"))) {
                //如果需要记录服务，在这里执行;如果不需要，可以不传；
                if (isLog) {
                    Monitor.service(ivo.sService, ivo.getType(), startTime, endTime, conn);
                }
            }
            if (commit) {
                conn.commit();
            }
        } catch (JException e) {
            e.printStackTrace();
            // JException keeps its own code and message, while the other two handlers wrap the
            // throwable with code -1. Rollback failures are ignored, and the caller's ip-address
            // is copied into the result for the error log.
            ovo = new OVO(e.getCode(), e.getMsg(), e.getExp());
            try {
                conn.rollback();
                ovo.set("ip-address", ivo.get("ip-address", "no ip"));
            } catch (Exception e1) {
            }
        } catch (NullPointerException ex) {
            JException jex = new JException(-1, "程序在运行过程中出现了空指针异常", ex);
            jex.printStackTrace();
            ovo = new OVO(jex.getCode(), jex.getMsg(), jex.getExp());
            try {
                conn.rollback();
                ovo.set("ip-address", ivo.get("ip-address", "no ip"));
            } catch (Exception e1) {
            }
        } catch (Throwable t) {
            JException jex = new JException(-1, "程序在运行过程中出现不确定的异常", t);
            jex.printStackTrace();
            ovo = new OVO(jex.getCode(), jex.getMsg(), jex.getExp());
            try {
                conn.rollback();
                ovo.set("ip-address", ivo.get("ip-address", "no ip"));
            } catch (Exception e1) {
            }
        } finally {
            try {
                DBConn.close(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Monitor.error opens its own connection, so the error row does not depend on the
        // rolled-back transaction.
        if (ovo.iCode < 0 && isLog) {
            try {
                String ip = ovo.getString("ip-address", "无IP地址");
                Monitor.error(ivo.sService, ivo.getType(), ip, ovo.iCode, ovo.sMsg, ovo.sExp);
            } catch (JException e) {
                e.printStackTrace();
            }
        }
        return ovo;
    }
}
