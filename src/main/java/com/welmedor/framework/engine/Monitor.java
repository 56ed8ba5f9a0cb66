/*
 * Writes audit rows to the database: errors to FM_ERROR_LOG, business operations to SM_LOG,
 * service runs to FM_EXECUTE_SERVICE and SQL statements to FM_EXECUTE_SQL. The static _MONITOR
 * switch turns every method into a no-op when false, and every kind of log except business logs
 * also checks its own configuration parameter. Overloads without a Connection open and close their
 * own; those taking one write on the caller's connection and leave commit and closing to it. Apart
 * from error, which throws on a database failure, the methods print failures instead of throwing
 * them.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Log;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.ConfigUtil;
import com.welmedor.utility.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class Monitor {

    /**
     * Names of the configuration parameters that enable error, service and SQL logging
     * respectively.
     */
    private static String _MONITOR_SERVICE_TAG = "RECORD_EXECUTE_SERVICE_LOG";
    private static String _MONITOR_ERROR_TAG = "RECORD_EXECUTE_ERROR_LOG";
    private static String _MONITOR_SQL_TAG = "RECORD_EXECUTE_SQL_LOG";
    /**
     * Global switch shared by all callers; setMonitor changes it process-wide.
     */
    public static boolean _MONITOR = true;

    public static void error(String service, int type, String location, int errcode, String errlog, String errexp) throws JException {
        // Error logging requires the parameter to be exactly true in any case, while the service
        // and SQL switches also accept 1 and YES.
        if (_MONITOR && ConfigUtil.getParam(_MONITOR_ERROR_TAG).equalsIgnoreCase("true")) {
            Connection conn = null;
            try {
                conn = DBConn.getConnection();
                Row row = new Row();
                // The key comes from DataAccess.getSequence on the error log's own connection,
                // independent of any transaction the failed request rolled back.
                row.put("error_id", DataAccess.getSequence("FM_ERROR_LOG.ERROR_ID", conn));
                row.put("error_code", errcode);
                row.put("error_log", errlog);
                row.put("error_exp", errexp);
                row.put("occur_time", DateUtil.getCurrentDateTime());
                row.put("terminal", location);
                DataAccess.add("FM_ERROR_LOG", row, conn);
            } catch (SQLException e) {
                throw new JException(-1, "记录服务执行日志出现错误！", e);
            } finally {
                DBConn.close(conn);
            }
        }
    }

    public static void logic(Log log) throws JException {
        // Opens a separate connection, so the business log row is written outside any caller's
        // transaction.
        if (_MONITOR) {
            Connection conn = null;
            try {
                conn = DBConn.getConnection();
                logic(log, conn);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    DBConn.close(conn);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void logic(Log log, Connection conn) {
        if (_MONITOR) {
            ResultSet rs = null;
            PreparedStatement stmt = null;
            try {
                // Staff is required. Site and position are looked up from the staff tables only
                // when missing, taking the first matching row, and stay null if none is found.
                if (log._STAFF == null) {
                    // A missing staff is not propagated: the outer catch prints it and no row is
                    // written.
                    throw new JException(-10001, "日志内容不符合要求！");
                }
                try {
                    if (log._SITE == null) {
                        stmt = DataAccess.prepare("select a.site_no from sm_staff a where a.staff_no=?", conn, log._STAFF);
                        rs = stmt.executeQuery();
                        if (rs.next()) {
                            log._SITE = rs.getString("site_no");
                        }
                    }
                    if (log._POSITION == null) {
                        // The site statement is closed before the position query reuses the
                        // variable.
                        DBConn.close(stmt);
                        stmt = DataAccess.prepare("select a.posi_no from sm_staff_position a where a.staff_no=?", conn, log._STAFF);
                        rs = stmt.executeQuery();
                        if (rs.next()) {
                            log._POSITION = rs.getString("posi_no");
                        }
                    }
                    Row row = new Row();
                    row.put("operate_type", log._LOGTYPE);
                    row.put("staff_no", log._STAFF);
                    row.put("site_no", log._SITE);
                    row.put("posi_no", log._POSITION);
                    row.put("content", log._CONTENT);
                    row.put("busi_code", log._BUSICODE);
                    row.put("log_time", DateUtil.getCurrentDateTime());
                    row.put("log_id", DataAccess.getSequence("SM_LOG.LOG_ID", conn));
                    DataAccess.add("SM_LOG", row, conn);
                } catch (SQLException e) {
                    throw new JException(-12312, "记录业务日志时，出现数据库异常！", e);
                } finally {
                    DBConn.close(rs);
                    DBConn.close(stmt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void service(String serviceName, int type, Date startTime, Date endTime, Connection conn) throws JException {
        if (_MONITOR) {
            try {
                String isTag = ConfigUtil.getParam(_MONITOR_SERVICE_TAG);
                // Any value other than true, 1 or YES, in any case, skips the row.
                if (!isTag.equalsIgnoreCase("true") && !isTag.equalsIgnoreCase("1") && !isTag.equalsIgnoreCase("YES")) {
                    return;
                }
                Row row = new Row();
                row.put("service_name", serviceName);
                row.put("type", type);
                row.put("start_time", startTime);
                row.put("end_time", endTime);
                // Spend time is computed by DateUtil.spend from the two timestamps, with the end
                // time passed first.
                row.put("spend_time", DateUtil.spend(endTime, startTime));
                DataAccess.add("FM_EXECUTE_SERVICE", row, conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setMonitor(boolean monitor) {
        Monitor._MONITOR = monitor;
    }

    public static void sql(String type, String sql, Date startTime, Date endTime) {
        // Opens a separate connection, so the SQL log row is written outside the caller's
        // transaction.
        if (_MONITOR) {
            Connection conn = null;
            try {
                conn = DBConn.getConnection();
                sql(type, sql, startTime, endTime, conn);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    DBConn.close(conn);
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void sql(String type, String sql, Date startTime, Date endTime, Connection conn) {
        if (_MONITOR) {
            try {
                String isTag = ConfigUtil.getParam(_MONITOR_SQL_TAG);
                if (!isTag.equalsIgnoreCase("true") && !isTag.equalsIgnoreCase("1") && !isTag.equalsIgnoreCase("YES")) {
                    return;
                }
                String ssql = "insert into FM_EXECUTE_SQL(type, ssql, sql_length, start_time, end_time, spend_time)values(?,?,?,?,?,?)";
                // The statement is parameterized, so the logged SQL text is stored as data.
                // sql_length records its character count, e.g. 18 for select 1 from dual, and
                // times are stored as strings in DateUtil._DATETIME format.
                PreparedStatement ps = conn.prepareStatement(ssql);
                ps.setString(1, type);
                ps.setString(2, sql);
                ps.setInt(3, sql.length());
                ps.setString(4, DateUtil.toString(startTime, DateUtil._DATETIME));
                ps.setString(5, DateUtil.toString(endTime, DateUtil._DATETIME));
                ps.setLong(6, DateUtil.spend(endTime, startTime));
                ps.executeUpdate();
                ps.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
