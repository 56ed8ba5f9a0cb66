package com.welmedor.framework.engine;

import com.elvomex.newband.TestEngine;
import com.google.gson.JsonParser;
import com.welmedor.framework.cache.ServiceCache;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.framework.vo.VOConvert;

import android.content.Context;

import com.solsalio.android.engine.EngineTool;
import com.solsalio.android.engine.UoAction;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.license.Threed;
import com.welmedor.utility.XmlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.SQLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/** A service of the test's own, registered in fm_services like the app's. */
	public static class NoteService extends Service {
		public void addNote(String sMethod) throws JException, SQLException {
			Row row = new Row();
			row.put("note_id", DataAccess.getSequence("t_note.note_id", oConn));
			row.put("text", ivo.getString("text", true, "text"));
			DataAccess.add("t_note", row, oConn);
			if (ivo.exist("fail")) {
				throw new JException(-77, "failed after the insert");
			}
		}

		public void queryNote(String sMethod) throws JException, SQLException {
			oStatement = DBConn.createStatement(oConn);
			oResultSet = DataAccess.query("select note_id, text from t_note order by note_id", oStatement);
			ovo.set("ds", oResultSet);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		sql("create table if not exists t_note(note_id integer, text varchar(40))");
		sql("insert into fm_services(service_name, class_name, maintain_date) values"
				+ "('addNote','" + NoteService.class.getName() + "','2014-01-01'),"
				+ "('queryNote','" + NoteService.class.getName() + "','2014-01-01')");
	}

	private static void sql(String s) throws Exception {
		Connection conn = DBConn.getConnection();
		DataAccess.modify(s, conn);
		DBConn.close(conn);
	}

	private static void action(String id, int seq, String compare, String level, String actionSql) throws Exception {
		sql("insert into fm_dyna_action(action_id, seq, action_desc, action_type, rsname, action_sql, compare, auth_level, db_type)"
				+ " values('" + id + "', " + seq + ", 'm', '2', '', '" + actionSql.replace("'", "''") + "', '" + compare + "', '" + level + "', 0)");
	}

	private static OVO call(String service, String... kv) throws JException {
		IVO ivo = new IVO(service);
		for (int i = 0; i < kv.length; i += 2) ivo.set(kv[i], kv[i + 1]);
		return Action.execute(ivo, false);
	}

	@Test
	public void serviceCommitsAndAFailingServiceRollsBack() throws Exception {
		assertEquals(1, call("addNote", "text", "first").iCode);
		OVO failed = call("addNote", "text", "second", "fail", "1");
		assertEquals(-77, failed.iCode);

		OVO ovo = call("queryNote");
		DataSet ds = ovo.getDataSet("ds");
		assertEquals(1, ds.size());
		assertEquals("first", ((Row) ds.get(0)).getString("text"));
		assertEquals("1", ((Row) ds.get(0)).getString("note_id"));
	}

	@Test
	public void missingServiceAndMissingParameterAreErrors() throws Exception {
		assertTrue(call("noSuchService").iCode < 0);
		assertTrue(call("addNote").iCode < 0);
	}

	@Test
	public void sqlActionRunsDynamicStatements() throws Exception {
		sql("insert into fm_dyna_action(action_id, seq, action_desc, action_type, rsname, action_sql, compare, auth_level, db_type)"
				+ " values('noteByText', 1, 'q', '1', 'notes', 'select note_id from t_note where text=''{0}''', '0', '0', 0)");
		sql("insert into fm_dyna_action_args(action_id, seq, arg_seq, arg_name, arg_data_type, arg_length, arg_desc, \"isnull\", default_value, isasc, asc_field)"
				+ " values('noteByText', 1, 1, 'text', 'string', 40, 'text', '1', null, '0', '')");
		call("addNote", "text", "a");
		call("addNote", "text", "b");

		IVO ivo = new IVO(1, "noteByText");
		ivo.set("text", "b");
		OVO ovo = Action.execute(ivo, false);
		assertEquals(1, ovo.iCode);
		DataSet ds = ovo.getDataSet("notes");
		assertEquals(1, ds.size());
		assertEquals("2", ((Row) ds.get(0)).getString("note_id"));

		// a value and a service id with a quote
		call("addNote", "text", "it's");
		ivo.set("text", "it's");
		assertEquals("3", ((Row) Action.execute(ivo, false).getDataSet("notes").get(0)).getString("note_id"));
		sql("insert into fm_dyna_action(action_id, seq, action_desc, action_type, rsname, action_sql, compare, auth_level, db_type)"
				+ " values('all''s', 1, 'q', '1', 'notes', 'select note_id from t_note', '0', '0', 0)");
		assertEquals(3, Action.execute(new IVO(1, "all's"), false).getDataSet("notes").size());
		// a value inside a longer literal is bound with the literal's text
		sql("update fm_dyna_action set action_sql='select note_id from t_note where text like ''%{0}%''' where action_id='noteByText'");
		ivo.set("text", "t'");
		assertEquals("3", ((Row) Action.execute(ivo, false).getDataSet("notes").get(0)).getString("note_id"));
		// a parameter given as null falls back to its default (none here: a required parameter)
		ivo.set("text", (String) null);
		assertEquals(-900505, Action.execute(ivo, false).iCode);
	}

	@Test
	public void sqlActionPicksActionsByAuthLevelAndRunsThemInSeqOrder() throws Exception {
		action("byLevel", 1, "4", "9", "insert into t_note values(1, 'far')");
		action("byLevel", 1, "4", "5", "insert into t_note values(1, 'near')");
		action("byLevel", 2, "2", "5", "insert into t_note values(2, 'two')");
		action("byLevel", 11, "2", "5", "delete from t_note where note_id=2");
		assertEquals(1, Action.execute(new IVO(1, "byLevel"), false).iCode);

		DataSet ds = call("queryNote").getDataSet("ds");
		assertEquals(1, ds.size());
		assertEquals("near", ((Row) ds.get(0)).getString("text"));
	}

	@Test
	public void serviceCacheKeepsEachClassItsOwnMethod() throws Exception {
		ServiceCache.getServiceClassMethod("ab", "length");
		StringBuilder sb = new StringBuilder("abc");
		assertEquals(3, ServiceCache.getServiceClassMethod(sb, "length").invoke(sb));
	}

	@Test
	public void shippedLicenceRegistersNoMachine() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		SystemInfo._LICENSE_DOC = XmlUtil.toXml(UoAction.convertStreamToString(ctx.getAssets().open("license.xml")));
		SystemInfo._OP = "android";
		SystemInfo._MACHINE_MAC = EngineTool.getMachineIMEICode(ctx);
		Threed.AA();
		assertFalse(SystemInfo.getSoftwareRegisted());
	}

	@Test
	public void voSurvivesJsonAndXml() throws Exception {
		IVO ivo = new IVO("testFramework");
		ivo.set("name", "zhaoming");
		Row city = new Row();
		city.put("city", "深圳");
		city.put("zip", "518000");
		ivo.set("city", city);
		DataSet list = new DataSet();
		list.add(city);
		list.add(city);
		ivo.set("list", list);

		IVO back = GSon.jsonToIVO(GSon.ivoToJSON(ivo));
		OVO xml = VOConvert.xmlToOvo(VOConvert.ivoToXml(ivo, "UTF-8"));
		for (com.welmedor.framework.vo.BaseVO vo : new com.welmedor.framework.vo.BaseVO[] { back, xml }) {
			assertEquals("zhaoming", vo.getString("name"));
			assertEquals("深圳", vo.getRow("city").getString("city"));
			assertEquals(2, vo.getDataSet("list").size());
			assertEquals("518000", ((Row) vo.getDataSet("list").get(1)).getString("zip"));
		}

		// an error answer (no service name, no exception text) parses
		OVO failed = GSon.jsonToOVO(GSon.ovoToJSON(new OVO(-5, "failed", null)));
		assertEquals(-5, failed.iCode);
		assertEquals("failed", failed.sMsg);
		Row quoted = new Row();
		quoted.put("Q", "say \"hi\"\\\n");
		assertEquals("say \"hi\"\\\n", JsonParser.parseString(quoted.toJson()).getAsJsonObject().get("Q").getAsString());
	}
}
