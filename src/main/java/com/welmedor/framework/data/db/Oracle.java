/*
 * Oracle dialect: the same fragment builders as the MySQL one, but SYSDATE has no parentheses and
 * tables are read from user_tables. It overrides validateSQL to replace the keyword AS with a
 * space wherever it stands outside string literals.
 */
package com.welmedor.framework.data.db;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Oracle extends Database {

    public String delTable(String sTableName) throws JException {
        return "drop table " + sTableName;
    }

    public void expdb() throws JException {

    }

    /**
     * Lists only tables owned by the connected user; the caller closes the statement and the
     * result set.
     */
    public ResultSet getTables(Statement stmt) throws SQLException {
        return stmt.executeQuery("select table_name from user_tables");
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
       return "SYSDATE";
    }

    public String toChar(String loc, String format) {
        return null;
    }

    public String toDate(Date loc, String format) {
        return DateUtil.toString(loc,format);
    }

    public String unionStr(String loc, String union) {
        return "CONCAT("+loc+","+union+")";
    }

    public String upper(String loc) {
         return " upper(" + loc  + ")";
    }

    //将ORCALE SQL 格式化（字符串常量中的 as 不动）
    public String validateSQL(String orign) {
        System.out.println(orign+"\replace ..");
        // Each case spelling of " as " gets its own pass. The lookahead matches only when an even
        // number of single quotes follows, i.e. outside a literal. For select a as b from t where
        // x='c as d', the first " as " is followed by two quotes and becomes a space, while the
        // second is followed by one and stays.
        if( orign.indexOf(" as ")!=-1 ){
            System.out.println("-------------1");
            orign = orign.replaceAll(" as (?=([^']*'[^']*')*[^']*$)", " ");
        }
        if( orign.indexOf(" AS ")!=-1 ){
            orign = orign.replaceAll(" AS (?=([^']*'[^']*')*[^']*$)", " ");
        }
        if( orign.indexOf(" aS ")!=-1 ){
            orign = orign.replaceAll(" aS (?=([^']*'[^']*')*[^']*$)", " ");
        }
        if( orign.indexOf(" As ")!=-1 ){
            orign = orign.replaceAll(" As (?=([^']*'[^']*')*[^']*$)", " ");    
        }
        System.out.println(orign);
        return orign;
    }
}
