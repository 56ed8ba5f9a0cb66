/*
 * SQL Server dialect: uses len, getdate() and substring, and joins strings with the + operator
 * instead of CONCAT.
 */
package com.welmedor.framework.data.db;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class SqlServer extends Database {

    public String delTable(String sTableName) throws JException {
        return "drop table " + sTableName;
    }

    public void expdb() throws JException {

    }

    public ResultSet getTables(Statement stmt) throws SQLException {
        return null;
    }

    public String length(String loc) {
        return " len(" + loc + ")";
    }

    public String nvl(String loc, String defaultValue) {
        return null;
    }

    /**
     * With no count, datalength(loc) serves as the length, which is at least the number of
     * characters left from start, so the rest of the string is taken; e.g. substr("name", 2) gives
     * substring(name,2,datalength(name)).
     */
    public String substr(String loc, int start) {
        return "substring("+loc+","+start+",datalength("+loc+"))";
    }

    public String substr(String loc, int start, int count) {
        return "substring("+loc+","+start+","+count+")";
    }

    public String sysdate() {
       return "getdate()";
    }

    public String toChar(String loc, String format) {
        return null;
    }

    public String toDate(Date loc, String format) {
        return DateUtil.toString(loc,format);
    }

    /**
     * Yields loc+union, e.g. a+'x'; both parts must be strings for SQL Server to concatenate
     * rather than add.
     */
    public String unionStr(String loc, String union) {
        return loc+"+"+union;
    }

    public String upper(String loc) {
         return " upper(" + loc  + ")";
    }
}
