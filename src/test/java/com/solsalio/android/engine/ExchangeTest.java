package com.solsalio.android.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvomex.newband.TestEngine;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsalio.android.engine.data.RemoteActionJSonObjectExchange;
import com.solsalio.android.engine.data.cache.ServiceUooDataCache;
import com.solsalio.android.engine.entity.EXEnum;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.sun.net.httpserver.HttpServer;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;
import com.welmedor.framework.vo.VOConvert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * UoAction's exchange modes against a small HTTP endpoint on 127.0.0.1, ExchangeProxy's asynchronous and
 * synchronous calls, and the offline answers from ServiceUooDataCache.
 * UoAction.init(Context) reads the mode from the EXCHANGE_CONFIG.xml asset (local); the tests set the statics
 * as init does for the other proxy_type values (the remote modes return before the licence check).
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

	/** The engine_proxy named in the config (system.proxy_parse). */
	public static class EchoEngineProxy implements IExchangeEngineProxy {
		@Override
		public Uoo action(Uoi uoi, String sUrl, String sEncoding) {
			Uoo uoo = new Uoo();
			uoo.oForm.put("ECHO", uoi.sService + "@" + sUrl);
			return uoo;
		}
	}

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		TestEngine.init();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 应答：请求中 NAME 的值作为 ECHO 返回
		serve("/JsonRequest", body -> {
			try {
				IVO ivo = GSon.jsonToIVO(URLDecoder.decode(URLDecoder.decode(body, "UTF-8"), "UTF-8"));
				OVO ovo = new OVO();
				ovo.sService = ivo.sService;
				ovo.set("echo", "json:" + ivo.getString("name"));
				return GSon.ovoToJSON(ovo);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		serve("/XmlRequest", body -> {
			try {
				IVO ivo = new IVO("answer");
				ivo.set("echo", "xml:" + VOConvert.xmlToOvo(body).getString("name"));
				return VOConvert.ivoToXml(ivo, "UTF-8");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		serve("/remote", body -> {
			JsonObject in = JsonParser.parseString(body).getAsJsonObject();
			return "{\"ECHO\":\"remote:" + in.get("NAME").getAsString() + "\",\"LIST\":[{\"A\":\"1\"},{\"A\":\"2\"}]}";
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
		mode(null, null);
		ReflectionHelpers.setStaticField(UoAction.class, "_LOCAL", true);
		ExchangeProxy.setExchangeOnline(true);
	}

	private void serve(String path, UnaryOperator<String> answer) {
		server.createContext(path, ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			byte[] out = answer.apply(bos.toString("UTF-8")).getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		});
	}

	/** UoAction.init's settings for system.proxy_type = type, system.proxy = url, proxy_encoding UTF-8. */
	private static void mode(String type, String url) {
		for (String f : new String[] { "_REMOTE_JSON", "_REMOTE_XML", "_REMOTE", "_LOCAL", "_ENGINE_PROXY" }) {
			ReflectionHelpers.setStaticField(UoAction.class, f, false);
		}
		UoAction._REMOTE_ACTION_PARSE = null;
		UoAction._EXCHANGE_ENGINE_PROXY = null;
		ReflectionHelpers.setStaticField(UoAction.class, "_REMOTE_ENCODING", "UTF-8");
		if ("remotejson".equals(type)) {
			ReflectionHelpers.setStaticField(UoAction.class, "_REMOTE_JSON", true);
			url += "/JsonRequest";
		} else if ("remotexml".equals(type)) {
			ReflectionHelpers.setStaticField(UoAction.class, "_REMOTE_XML", true);
			url += "/XmlRequest";
		} else if ("remote".equals(type)) {
			ReflectionHelpers.setStaticField(UoAction.class, "_REMOTE", true);
			UoAction._REMOTE_ACTION_PARSE = new RemoteActionJSonObjectExchange();
		} else if ("engine_proxy".equals(type)) {
			ReflectionHelpers.setStaticField(UoAction.class, "_ENGINE_PROXY", true);
			UoAction._EXCHANGE_ENGINE_PROXY = new EchoEngineProxy();
		}
		ReflectionHelpers.setStaticField(UoAction.class, "_REMOTE_URL", url);
	}

	private static Uoo call(String service, String name) throws Exception {
		Uoi uoi = new Uoi(service);
		uoi.set("name", name);
		return UoAction.action(uoi, RuntimeEnvironment.getApplication());
	}

	@Test
	public void remoteModesAnswerFromTheEndpoint() throws Exception {
		mode("remotejson", base);
		Uoo uoo = call("hello", "张三");
		assertEquals(1, uoo.iCode);
		assertEquals("json:张三", uoo.getString("echo"));

		mode("remotexml", base);
		assertEquals("xml:李四", call("hello", "李四").getString("echo"));

		mode("remote", base + "/remote");
		uoo = call("hello", "wang");
		assertEquals("remote:wang", uoo.getString("ECHO"));
		assertEquals("2", ((Row) uoo.getDataSet("LIST").get(1)).getString("A"));
		Uoi uoi = new Uoi("hello");
		uoi.set("name", "li");
		uoi.set("note", (String) null);
		assertEquals("remote:li", UoAction.action(uoi, RuntimeEnvironment.getApplication()).getString("ECHO"));
	}

	@Test
	public void engineProxyAndARequestsOwnProxyEty() throws Exception {
		mode("engine_proxy", base);
		assertEquals("hello@" + base, call("hello", "x").getString("ECHO"));

		// 默认为本地方式时，单次请求自带的交换环境优先
		mode(null, null);
		ReflectionHelpers.setStaticField(UoAction.class, "_LOCAL", true);
		Uoi uoi = new Uoi("hello");
		uoi.set("name", "own");
		uoi.exchangeProxyEty = new ExchangeProxyEty();
		uoi.exchangeProxyEty.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
		uoi.exchangeProxyEty.sExchangeUrl = base + "/JsonRequest";
		uoi.exchangeProxyEty.sExchangeEncoding = "UTF-8";
		assertEquals("json:own", UoAction.action(uoi, RuntimeEnvironment.getApplication()).getString("echo"));
		uoi.exchangeProxyEty.iExchangeMode = EXEnum.EXCHANGE_MODE_PROXY;
		uoi.exchangeProxyEty.exchangeEngineProxy = new EchoEngineProxy();
		assertEquals("hello@" + base + "/JsonRequest", UoAction.action(uoi, RuntimeEnvironment.getApplication()).getString("ECHO"));
	}

	@Test
	public void localActionAnswersWithTheServicesOutput() throws Exception {
		// 测试从授权检查之后开始：标记本地调用已初始化
		UoActionLocal._LOCAL_INIT = true;
		Uoi uoi = new Uoi("queryUserAccount");
		uoi.set("user_account", "nobody");
		assertEquals(0, UoActionLocal.action(uoi, RuntimeEnvironment.getApplication()).getDataSet("ds").size());
		assertTrue(UoActionLocal.action(new Uoi("noSuchService"), RuntimeEnvironment.getApplication()).iCode < 0);
	}

	@Test
	public void asynchronousCallShowsProgressAndHandsTheAnswerToTheHandler() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Uoo[] answer = new Uoo[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				answer[0] = (Uoo) msg.getData().getSerializable("RETURN_DATA");
			}
		};
		Uoi uoi = new Uoi("queryUserAccount");
		uoi.set("user_account", "nobody");
		ExchangeProxy proxy = new ExchangeProxy(uoi);
		proxy.setContext((Context) activity);
		proxy.setHandler(handler);
		assertNull(proxy.excute());

		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		TestEngine.await(() -> answer[0] != null && !progress.isShowing());
		assertEquals(1, answer[0].iCode);
	}

	@Test
	public void synchronousCallGivesTheFailingUooToTheErrorHandler() throws Exception {
		final Uoo[] handled = new Uoo[1];
		ExchangeProxy proxy = new ExchangeProxy(new Uoi("noSuchService"));
		proxy.setAsynchronous(false);
		proxy.setErrorHandle((context, uoo) -> handled[0] = uoo);
		Uoo uoo = proxy.excute();
		assertTrue(uoo.iCode < 0);
		assertSame(uoo, handled[0]);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void offlineAnswersComeFromTheCacheOfTheOnlineCall() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uoo");
		ServiceUooDataCache.setUooCacheDataDirectory(dir.getPath());
		mode("remotejson", base);
		Uoi uoi = new Uoi("cachedHello");
		uoi.set("name", "online");
		uoi.set("UOO_NEED_CACHED", "1");
		Uoo online = UoAction.action(uoi, RuntimeEnvironment.getApplication());
		assertEquals("json:online", online.getString("echo"));
		TestEngine.await(() -> ServiceUooDataCache.getServiceCacheUooData("cachedHello", -1) != null);
		assertEquals("json:online", ServiceUooDataCache.getServiceCacheUooData("cachedHello", -1).getString("echo"));
		assertFalse(online.exist("UOO_CACHE_DATETIME"));

		server.stop(0);
		ExchangeProxy.setExchangeOnline(false);
		uoi.set("name", "offline");
		Uoo uoo = UoAction.action(uoi, RuntimeEnvironment.getApplication());
		assertEquals("json:online", uoo.getString("echo"));
		assertFalse(uoo.getString("UOO_CACHE_DATETIME", "").isEmpty());
	}
}
