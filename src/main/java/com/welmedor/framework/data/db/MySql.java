/*
 * MySQL dialect: builds SQL fragments by string concatenation, lists tables through SHOW TABLES
 * and formats dates in Java through DateUtil rather than with a SQL function.
 */
package com.welmedor.framework.data.db;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class MySql extends Database {

    public String delTable(String sTableName) throws JException {
        return "drop table " + sTableName;
    }

    public void expdb() throws JException {

    }

    /**
     * Runs on the caller's statement; the caller owns and must close both the statement and the
     * returned result set.
     */
    public ResultSet getTables(Statement stmt) throws SQLException {
        return stmt.executeQuery("show tables");
    }

    public String length(String loc) {
        return " LENGTH(" + loc + ")";
    }

    public String nvl(String loc, String defaultValue) {
        return null;
    }

    public String substr(String loc, int start) {
        return null;
    }

    public String substr(String loc, int start, int count) {
        return null;
    }

    public String sysdate() {
       return "SYSDATE()";
    }

    public String toChar(String loc, String format) {
        return null;
    }

    public String toDate(Date loc, String format) {
        return DateUtil.toString(loc,format);
    }

    /**
     * Arguments are inserted verbatim, so each must already be a column name or a quoted literal,
     * e.g. unionStr("a", "'x'") gives CONCAT(a,'x').
     */
    public String unionStr(String loc, String union) {
        return "CONCAT("+loc+","+union+")";
    }

    public String upper(String loc) {
         return " upper(" + loc  + ")";
    }
}
