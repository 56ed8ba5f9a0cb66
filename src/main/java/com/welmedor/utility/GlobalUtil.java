/*
 * Looks up the text for a resource key in a given language. When the system reports itself online,
 * the text comes from the in-memory cache; otherwise it is read from the fm_international_res
 * table. A missing result is replaced by a marker string built from the key. The one-argument form
 * supplies the configured default language.
 */
package com.welmedor.utility;

import com.welmedor.framework.cache.DataCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.license.SystemInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class GlobalUtil {
    public static String _DIR_TOKEN = File.separator;
    public static String _WEB_PATH = null;

    public static String getLocalized(String res_item) {
        String lan_no = null;
        try {
            // If reading SYSTEM_DEFAULT_LANGUAGE throws, lan_no stays null and is still passed on.
            lan_no = ConfigUtil.getParam("SYSTEM_DEFAULT_LANGUAGE");
        } catch (Exception exp){}
        return getLocalized(lan_no, res_item);

    }
    public static String getLocalized(String lan_no, String res_item) {
        String res = null;

        if(SystemInfo.isOnline())
        {
            res = DataCache.getlanguageRes(lan_no, res_item);
        }
        else
        {
            Connection dbconn = null;
            PreparedStatement stmt = null;
            ResultSet rset = null;

            try
            {
                dbconn = DBConn.getConnection();
                String sql = "select res from fm_international_res where res_item=? and lan_no=?";
                stmt = dbconn.prepareStatement(sql);
                stmt.setString(1, res_item);
                stmt.setString(2, lan_no);
                rset = stmt.executeQuery();
                // Only the first matching row is used.
                if(rset.next())
                {
                    res = rset.getString("res");
                }
            }
            catch(Exception exp){
                // A connection or query failure is treated like a missing entry, so the caller
                // gets the fallback text.
                res = null;
            }
            finally
            {
                try
                {
                    DBConn.close(rset);
                    DBConn.close(stmt);
                    DBConn.close(dbconn);
                }
                catch(Exception xexp)
                {}
            }
        }
        // For example, key "btn_save" with no entry returns "btn_save->Not Config".
        return res == null ? res_item + "->Not Config" : res;
    }
}
