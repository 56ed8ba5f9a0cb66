package com.elvomex.newband;

import android.content.Context;
import android.os.Looper;

import com.solsalio.android.engine.EngineTool;
import com.solsalio.android.engine.UoAction;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.utility.XmlUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the engine behind the licence check, as GUIDE.md says: the test prepares the database file, the
 * config and SystemInit itself (UoAction.init's steps without the licence call) and marks the engine
 * initialised in local mode.
 */
public final class TestEngine {

	public static File db;

	public static void init() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		db = new File(ctx.getFilesDir(), "gazelle.db");
		if (!db.exists()) {
			EngineTool.copySystemDb(db, ctx);
		}
		SystemInit._SYSTEM_CONFIG_XML = XmlUtil.toXml(UoAction.convertStreamToString(ctx.getAssets().open("EXCHANGE_CONFIG.xml")));
		setConfig("database", "android", "url", "jdbc:adj:" + db.getPath());
		SystemInit.setVODefineCase(true);
		SystemInfo.setSystemMode(XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.mode"));
		SystemInit.initDataBase();
		Monitor.setMonitor(false);
		ReflectionHelpers.setStaticField(UoAction.class, "_LOCAL", true);
		ReflectionHelpers.setStaticField(UoAction.class, "_INITED", true);
		// the application's statics outlive a test in Robolectric's sandbox
		GazelleApplication.USER_ID = 0;
		GazelleApplication.UUID = null;
		GazelleApplication.CONNECTED = -1;
		GazelleApplication.isCall = false;
	}

	/** Sets a config value (path of element names below the root). */
	public static void setConfig(String... path) {
		Element el = SystemInit._SYSTEM_CONFIG_XML.getDocumentElement();
		for (int i = 0; i < path.length - 1; i++) {
			el = (Element) el.getElementsByTagName(path[i]).item(0);
		}
		el.setTextContent(path[path.length - 1]);
	}

	/** Runs the main looper until the condition holds (the engine answers from its own thread). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
