/*
 * Abstract base for per-database SQL dialects. Subclasses return SQL fragments as strings for
 * callers to splice into statements, such as current time, length, upper case and concatenation,
 * plus table listing and drop-table text. getInstance picks a subclass by class name from the
 * configured database type and creates it by reflection, so each call returns a new dialect
 * object.
 */
package com.welmedor.framework.data.db;

import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Final;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public abstract class Database {

    public abstract ResultSet getTables(Statement stmt) throws SQLException;

    public abstract void expdb() throws JException;

    public abstract String delTable(String tableName) throws JException;


    public abstract String sysdate();

    public abstract String nvl(String loc, String defaultValue);

    public abstract String substr(String loc, int start);

    public abstract String substr(String loc, int start, int count);

    public abstract String unionStr(String loc, String union);//字符串拼接语句

    public abstract String toDate(Date date, String format);

    public abstract String toChar(String loc, String format);

    public abstract String length(String loc);

    public abstract String upper(String loc);

    /**
     * Default leaves the SQL text unchanged; a subclass overrides it to rewrite statements for its
     * database.
     */
    public String validateSQL(String orign) {
        return orign;
    }

    /**
     * The configured type is matched case-insensitively. An unknown type and any class-loading or
     * instantiation failure all surface as JException code -800012, with the cause attached.
     */
    public static Database getInstance() throws JException {
        try {
            String factory = null;
            if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLSERVER)) {
                factory = "com.welmedor.framework.data.db.SqlServer";
            } else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_MYSQL)) {
                factory = "com.welmedor.framework.data.db.MySql";
            } else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE)) {
                factory = "com.welmedor.framework.data.db.Oracle";
            } else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLITE)){
                factory = "com.welmedor.framework.data.db.Sqlite";
            } else {
                throw new Exception("没有实现具体数据库["+DBConf._DATABASE_TYPE+"]的函数驱动！");
            }
            Class clazz = Class.forName(factory);
            return (Database) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new JException(-800012, "在得到数据库具体实例时出现异常", e);
        }
    }
}
