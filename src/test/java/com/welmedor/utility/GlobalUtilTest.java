package com.welmedor.utility;

import com.elvomex.newband.TestEngine;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.license.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GlobalUtilTest {

	@Test
	public void localisedTextsComeFromTheTableOrTheOnlineCache() throws Exception {
		TestEngine.init();
		Connection conn = DBConn.getConnection();
		DataAccess.modify("insert into fm_params(param_name, param_value) values('SYSTEM_DEFAULT_LANGUAGE','zh_CN')", conn);
		DataAccess.modify("insert into fm_international_res(res_item, lan_no, res) values('welcome','zh_CN','欢迎'),('welcome','en','Welcome')", conn);
		SystemInit.initSysParams(conn);
		SystemInit.intiInternational(conn);
		DBConn.close(conn);

		assertEquals("欢迎", GlobalUtil.getLocalized("welcome"));
		assertEquals("Welcome", GlobalUtil.getLocalized("en", "welcome"));
		assertEquals("bye->Not Config", GlobalUtil.getLocalized("en", "bye"));

		SystemInfo.setSystemMode("online");
		try {
			assertEquals("Welcome", GlobalUtil.getLocalized("en", "welcome"));
		} finally {
			SystemInfo.setSystemMode("develop");
		}
	}
}
