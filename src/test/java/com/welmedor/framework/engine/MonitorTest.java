package com.welmedor.framework.engine;

import com.elvomex.newband.TestEngine;
import com.solsalio.android.engine.PosLog;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.vo.IVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		Connection conn = DBConn.getConnection();
		DataAccess.modify("insert into fm_params(param_name, param_value) values"
				+ "('RECORD_EXECUTE_SERVICE_LOG','true'),('RECORD_EXECUTE_ERROR_LOG','true'),('RECORD_EXECUTE_SQL_LOG','true')", conn);
		SystemInit.initSysParams(conn);
		DBConn.close(conn);
		Monitor.setMonitor(true);
	}

	@After
	public void tearDown() {
		Monitor.setMonitor(false);
	}

	private static String first(String sql) throws Exception {
		Connection conn = DBConn.getConnection();
		Statement stmt = DBConn.createStatement(conn);
		ResultSet rs = stmt.executeQuery(sql);
		String value = rs.next() ? rs.getString(1) : null;
		DBConn.close(rs);
		DBConn.close(stmt);
		DBConn.close(conn);
		return value;
	}

	@Test
	public void serviceErrorAndSqlLogsAreWritten() throws Exception {
		IVO ivo = new IVO("queryUserAccount");
		ivo.set("user_account", "nobody");
		assertEquals(1, Action.execute(ivo, true).iCode);
		assertEquals("0", first("select type from FM_EXECUTE_SERVICE where service_name='queryUserAccount'"));
		assertEquals("add", first("select type from FM_EXECUTE_SQL where ssql like 'insert into FM_EXECUTE_SERVICE%'"));

		Connection conn = DBConn.getConnection();
		DataAccess.modify("insert into fm_dyna_action(action_id, seq, action_type, rsname, action_sql, compare, auth_level, db_type)"
				+ " values('params', 1, '1', 'ds', 'select count(*) from fm_params', '0', '0', 0)", conn);
		DBConn.close(conn);
		assertEquals(1, Action.execute(new IVO(1, "params"), false).iCode);
		assertEquals("query", first("select type from FM_EXECUTE_SQL where ssql='select count(*) from fm_params'"));

		assertTrue(Action.execute(new IVO("noSuchService"), true).iCode < 0);
		assertTrue(first("select error_log from FM_ERROR_LOG").contains("noSuchService"));
	}

	@Test
	public void posLogWritesSmLogWithoutStaffLookupsWhenSiteAndPositionAreGiven() throws Exception {
		PosLog log = new PosLog();
		log._LOGTYPE = "login";
		log._STAFF = "s01";
		log._SITE = "site1";
		log._POSITION = "p1";
		log._CONTENT = "signed in";
		log.log();
		assertEquals("s01|site1|p1|signed in", first("select staff_no||'|'||site_no||'|'||posi_no||'|'||content from SM_LOG"));
	}

	@Test
	public void posLogLooksUpSiteAndPositionOfTheStaff() throws Exception {
		Connection conn = DBConn.getConnection();
		DataAccess.modify("create table sm_staff(staff_no text, site_no text)", conn);
		DataAccess.modify("create table sm_staff_position(staff_no text, posi_no text)", conn);
		DataAccess.modify("insert into sm_staff values('o''neil', 'site2')", conn);
		DataAccess.modify("insert into sm_staff_position values('o''neil', 'p2')", conn);
		DBConn.close(conn);
		PosLog log = new PosLog();
		log._LOGTYPE = "login";
		log._STAFF = "o'neil";
		log.log();
		assertEquals("o'neil|site2|p2", first("select staff_no||'|'||site_no||'|'||posi_no from SM_LOG"));
	}
}
