package com.welmedor.framework.data.db;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Sqlite extends Database {

    public String delTable(String sTableName) throws JException {
        return "drop table " + sTableName;
    }

    public void expdb() throws JException {
    }

    public ResultSet getTables(Statement stmt) throws SQLException {
        return stmt.executeQuery("select name from sqlite_master where type='table'");
    }

    public String length(String loc) {
        return " length(" + loc + ")";
    }

    public String nvl(String loc, String defaultValue) {
        return "ifnull(" + loc + "," + defaultValue + ")";
    }

    public String substr(String loc, int start) {
        return "substr(" + loc + "," + start + ")";
    }

    public String substr(String loc, int start, int count) {
        return "substr(" + loc + "," + start + "," + count + ")";
    }

    public String sysdate() {
        return "datetime('now','localtime')";
    }

    public String toChar(String loc, String format) {
        return "strftime('" + format + "'," + loc + ")";
    }

    public String toDate(Date loc, String format) {
        return DateUtil.toString(loc, format);
    }

    public String unionStr(String loc, String union) {
        return "(" + loc + "||" + union + ")";
    }

    public String upper(String loc) {
        return " upper(" + loc + ")";
    }

    /**
     * isnull 是SQLite的关键字，作为字段名时加引号。
     */
    public String validateSQL(String orign) {
        return orign.replaceAll("(?i)(?<![\\w\"])isnull(?=\\s*(,|from\\b))", "\"isnull\"");
    }
}
