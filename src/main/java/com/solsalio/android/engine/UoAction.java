/*
 * Sends a request (Uoi) through one of several exchange modes and turns the outcome into a
 * response (Uoo). The mode, URL and encoding come from the request's own ExchangeProxyEty when it
 * has one; otherwise they come from static flags that init(Context) sets once from an XML config
 * read from the app assets. The remote modes serialize the request as JSON, as XML, or through a
 * pluggable IRemoteAction, post it with NetUtil, parse the reply into an OVO, and start a
 * background thread to cache it. When offline, they read cached data instead. Local mode executes
 * the request in-process under the shared lock. All state is static and shared across threads.
 */
package com.solsalio.android.engine;

import android.content.Context;

import com.solsalio.android.engine.data.cache.ServiceUooDataCache;
import com.solsalio.android.engine.entity.EXEnum;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.Action;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.license.Threed;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.VOConvert;
import com.welmedor.utility.FileUtil;
import com.welmedor.utility.NetUtil;
import com.welmedor.utility.StringUtil;
import com.welmedor.utility.XmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;

public class UoAction {

    /**
     * Used only by the REMOTE mode, which throws code -123132 when this is null; init(Context)
     * fills it for the "remote" proxy type.
     */
    public static IRemoteAction _REMOTE_ACTION_PARSE = null;

    /**
     * Default proxy chosen only when none of the mode flags below is set; init(Context) fills it
     * for the "engine_proxy" proxy type.
     */
    public static IExchangeEngineProxy _EXCHANGE_ENGINE_PROXY = null;

    /**
     * Volatile so the double-checked test in action(uoi, context, esr) sees the write made at the
     * very end of init(Context); because it is set only after a full successful init, a failed
     * init is retried on the next call.
     */
    private static volatile boolean _INITED = false;

    /**
     * Mode flags are tested in the order JSON, XML, REMOTE, LOCAL, so the first true one wins;
     * each init(Context) branch sets exactly one of them true and the others false.
     */
    private static boolean _REMOTE_JSON = false;

    private static boolean _REMOTE_XML = false;

    private static boolean _REMOTE = false;

    private static boolean _LOCAL = false;

    private static boolean _ENGINE_PROXY = false;

    /**
     * Base exchange URL; init(Context) keeps a value already set through setRemoteNetResponseUrl
     * and only reads the config when this is still null.
     */
    private static String _REMOTE_URL = null;

    /**
     * Replaced by init(Context) with system.proxy_encoding in the remote modes, and used as the
     * fallback when a per-request environment carries no encoding.
     */
    private static String _REMOTE_ENCODING = "gbk";//返回内容编码。

    /**
     * Passed to VOConvert.ivoToXml when building REMOTEXML request bodies.
     */
    public static String _LOCALXML_ENCODING = "gbk";//本地XML请求内容编码。


    /**
     * Exchange 配置文件
     */
    private static String _EXCHANGE_CONFIG_FILE = "EXCHANGE_CONFIG.xml";


    /**
     * 同步锁对象
     */
    private static Object _SYNOBJ = new Object();

    /**
     * Overwritten by every online remote call, so with concurrent requests it holds whichever
     * wrote last.
     */
    public static String _LAST_REQUEST_CONTENT = null;

    public static String _LAST_RESPONSE_CONTENT = null;

    //请求返回日志。
    private static boolean _CONSOLE_EXCHANGE_DATA = false;

    /**
     * Affects only the REMOTEXML and REMOTE modes; REMOTEJSON always encodes twice regardless of
     * this flag.
     */
    public static boolean _EXCHANGE_INPURT_DECODE = false;


    /**
     * 执行远程请求（未启动Engine环境调用）。
     *
     * @param uoi
     * @return
     */
    public static Uoo action(Uoi uoi) {
        EngineTool.println("in Uoo action(Uoi uoi)");

        ExchangeProxyEty esr;

        // A per-request environment takes precedence over the static defaults and is used as is.
        if (uoi.exchangeProxyEty != null) {//采用单次请求自带的运行环境。

            esr = uoi.exchangeProxyEty;

        } else {//采用默认环境请求。

            // If no flag is set and no default proxy exists, iExchangeMode keeps whatever default
            // ExchangeProxyEty gives it.
            esr = new ExchangeProxyEty();

            if (_REMOTE_JSON) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
            } else if (_REMOTE_XML) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_XML;
            } else if (_REMOTE) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE;
            } else if (_LOCAL) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_LOCAL;
            } else if (_EXCHANGE_ENGINE_PROXY != null) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_PROXY;
                esr.exchangeEngineProxy = _EXCHANGE_ENGINE_PROXY;
            }

            // URL and encoding are copied for every mode, even local, since the target overload
            // reads them unconditionally.
            esr.sExchangeUrl = _REMOTE_URL;
            esr.sExchangeEncoding = _REMOTE_ENCODING;

        }

        // esr is non-null here, so the two-argument overload skips its own default-building
        // branch.
        return action(uoi, esr);
    }

    /**
     * 调用Engine执行远程请求。（Engine环境调用）。
     *
     * @param uoi
     * @param context
     * @return
     */
    public static Uoo action(Uoi uoi, Context context) {
        EngineTool.println("in Uoo action(Uoi uoi, Context context)");

        // A null environment makes the next overload go through action(uoi), so a request's own
        // exchangeProxyEty is still honoured.
        Uoo reponse = action(uoi, context, null);

        EngineTool.println("out Uoo action(Uoi uoi, Context context)");

        return reponse;
    }


    /**
     * 执行远程或本地请求。（Engine环境）。
     *
     * @param uoi
     * @param context
     * @param esr
     * @return
     */
    public static Uoo action(Uoi uoi, Context context, ExchangeProxyEty esr) {
        EngineTool.println("in Uoo action(Uoi uoi, Context context, ExchangeProxyEty epe)");

        Uoo reponse = new Uoo();

        try {

            // The outer check avoids locking once initialized; the inner check stops a second
            // thread from running init(Context) again after waiting on the lock.
            if (!_INITED) {
                synchronized (_SYNOBJ) {
                    if (!_INITED)
                        init(context);
                }
            }

            if (esr == null) {
                reponse = action(uoi);
            } else {
                reponse = action(uoi, esr);
            }

        } catch (JException ex) {
            // Init and exchange failures come back as a Uoo carrying the JException's code,
            // message and detail instead of being thrown to the caller.
            reponse = new Uoo();
            reponse.iCode = ex.getCode();
            reponse.sMsg = ex.getMsg();
            reponse.sExp = ex.getExp();
        }

        EngineTool.println("out Uoo action(Uoi uoi, Context context, ExchangeProxyEty epe)");
        return reponse;
    }


    /**
     * 执行远程或本地请求。（Engine环境）。
     *
     * @param uoi
     * @param esr
     * @return
     */
    public static Uoo action(Uoi uoi, ExchangeProxyEty esr) {

        if (esr == null) {

            EngineTool.println("进入默认数据交换调用.");

            esr = new ExchangeProxyEty();

            if (_REMOTE_JSON) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
            } else if (_REMOTE_XML) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_XML;
            } else if (_REMOTE) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE;
            } else if (_LOCAL) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_LOCAL;
            } else if (_EXCHANGE_ENGINE_PROXY != null) {
                esr.iExchangeMode = EXEnum.EXCHANGE_MODE_PROXY;
                esr.exchangeEngineProxy = _EXCHANGE_ENGINE_PROXY;
            }

            esr.sExchangeUrl = _REMOTE_URL;
            esr.sExchangeEncoding = _REMOTE_ENCODING;

        } else {

            // Only the encoding is defaulted for a caller-supplied environment; a null URL stays
            // null.
            if (esr.sExchangeEncoding == null) {
                esr.sExchangeEncoding = _REMOTE_ENCODING;
            }

            EngineTool.println("进入特性数据交换调用.");

        }

        OVO ovo = null;

        Uoo uoo = new Uoo();

        try {

            int iExchangeMode = esr.iExchangeMode;
            String sExchangeUrl = esr.sExchangeUrl;
            String sExchangeEncoding = esr.sExchangeEncoding;
            IExchangeEngineProxy exchangeProxy = esr.exchangeEngineProxy;

            switch (iExchangeMode) {
                case EXEnum.EXCHANGE_MODE_PROXY:
                    EngineTool.println("数据交换方式：自定义");
                    // The proxy returns a Uoo directly, which is why the OVO copy after the switch
                    // is skipped for this mode.
                    uoo = exchangeProxy.action(uoi, sExchangeUrl, sExchangeEncoding);
                    break;
                case EXEnum.EXCHANGE_MODE_REMOTE_JSON:
                    EngineTool.println("数据交换方式：REMOTEJSON");
                    // When offline, the reply is looked up in ServiceUooDataCache by the request
                    // instead of calling the network.
                    if (ExchangeProxy.isExchangeOnline()) {
                        String requestContent = GSon.ivoToJSON(uoi);
                        try {
                            // Encoded twice, so a space becomes "+" on the first pass and "%2B" on
                            // the second, and a literal "%" becomes "%25" then "%2525".
                            requestContent = URLEncoder.encode(requestContent, "UTF-8");
                            requestContent = URLEncoder.encode(requestContent, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Recorded before the isoToGBK conversion below, so it is not exactly the
                        // body that is sent.
                        _LAST_REQUEST_CONTENT = requestContent;

                        requestContent = StringUtil.isoToGBK(requestContent, false);
                        // The two 2000 arguments are passed straight to NetUtil as its time
                        // limits.
                        String responseContent = NetUtil.getNetResponse(sExchangeUrl, requestContent, sExchangeEncoding, 2000, 2000);
                        _LAST_RESPONSE_CONTENT = responseContent;

                        ovo = GSon.jsonToOVO(responseContent);

                        // Caching runs on a new thread so the caller gets the response without
                        // waiting for the cache write.
                        UooDataCacheTread cacheTread = new UooDataCacheTread(uoi, ovo);
                        new Thread(cacheTread).start();
                    } else {
                        ovo = ServiceUooDataCache.getServiceCacheUooData(uoi);
                    }
                    break;
                case EXEnum.EXCHANGE_MODE_REMOTE_XML:
                    EngineTool.println("数据交换方式：REMOTEXML");
                    if (ExchangeProxy.isExchangeOnline()) {
                        String requestContent = VOConvert.ivoToXml(uoi, _LOCALXML_ENCODING);
                        try {
                            if (_EXCHANGE_INPURT_DECODE) {
                                requestContent = URLEncoder.encode(requestContent, "UTF-8");
                                requestContent = URLEncoder.encode(requestContent, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        _LAST_REQUEST_CONTENT = requestContent;

                        String responseContent = NetUtil.getNetResponse(sExchangeUrl, requestContent, sExchangeEncoding, 2000, 2000);
                        _LAST_RESPONSE_CONTENT = responseContent;

                        ovo = VOConvert.xmlToOvo(responseContent);

                        UooDataCacheTread cacheTread = new UooDataCacheTread(uoi, ovo);
                        new Thread(cacheTread).start();
                    } else {
                        ovo = ServiceUooDataCache.getServiceCacheUooData(uoi);
                    }
                    break;
                case EXEnum.EXCHANGE_MODE_REMOTE:
                    EngineTool.println("数据交换方式：REMOTE");

                    // Checked before the online test, so a missing parser fails even when the
                    // cache could have answered.
                    if (_REMOTE_ACTION_PARSE == null) {
                        throw new JException(-123132, "未指定远程数据解析方式！");
                    }

                    if (ExchangeProxy.isExchangeOnline()) {

                        String requestContent = _REMOTE_ACTION_PARSE.toSTRING(uoi, sExchangeEncoding);

                        if (_CONSOLE_EXCHANGE_DATA)
                            EngineTool.println("请求：" + requestContent);


                        try {
                            if (_EXCHANGE_INPURT_DECODE) {
                                requestContent = URLEncoder.encode(requestContent, "UTF-8");
                                requestContent = URLEncoder.encode(requestContent, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        _LAST_REQUEST_CONTENT = requestContent;

                        String responseContent = NetUtil.getNetResponse(sExchangeUrl, requestContent, sExchangeEncoding, 2000, 2000);

                        if (_CONSOLE_EXCHANGE_DATA)
                            EngineTool.println("返回：" + responseContent);

                        _LAST_RESPONSE_CONTENT = responseContent;

                        ovo = _REMOTE_ACTION_PARSE.toOVO(responseContent);

                        UooDataCacheTread cacheTread = new UooDataCacheTread(uoi, ovo);
                        new Thread(cacheTread).start();
                    } else {
                        ovo = ServiceUooDataCache.getServiceCacheUooData(uoi);
                    }

                    break;
                case EXEnum.EXCHANGE_MODE_LOCAL:
                    EngineTool.println("数据交换方式：LOCAL");

                    //此处执行同步控制。
                    synchronized (_SYNOBJ) {
                        ovo = Action.execute(uoi, false);
                    }

                    break;
                default:
                    break;
            }

            // Maps the parsed OVO fields onto the response for every mode except the proxy, whose
            // Uoo is already complete.
            if (iExchangeMode != EXEnum.EXCHANGE_MODE_PROXY) {
                uoo.iCode = ovo.iCode;
                uoo.sMsg = ovo.sMsg;
                uoo.sExp = ovo.sExp;
                uoo.oForm = ovo.oForm;
            }

        } catch (JException ex) {
            uoo = new Uoo();
            uoo.iCode = ex.getCode();
            uoo.sMsg = ex.getMsg();
            uoo.sExp = ex.getExp();
        }

        // Called for successes and caught failures alike, so every exchange result is logged.
        EngineTool.logExchageData(uoi, uoo);

        return uoo;
    }


    /**
     * Reads the stream as UTF-8 and appends "\n" after each line, so a non-empty result always
     * ends with a newline; the stream is closed even if reading fails, and a null stream yields an
     * empty string.
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                inputStream.close();
            }
            return sb.toString();
        } else {
            EngineTool.println(" config file is null.");
            return "";
        }
    }

    /**
     * Returns the request body recorded by the most recent online remote call from any thread, or
     * null before any.
     */
    public static String getLastExchangeRequestContent() {
        return _LAST_REQUEST_CONTENT;
    }

    /**
     * Returns the raw reply recorded by the most recent online remote call from any thread, or
     * null before any.
     */
    public static String getLastExchangeResponseContent() {
        return _LAST_RESPONSE_CONTENT;
    }

    /**
     * 初始化系统。
     *
     * @throws JException
     */
    private static void init() throws JException {
        String sReourcPath;
        try {
            // Looks up a class by name and reads an XML file in that class's resource directory as
            // the system config.
            Class<?> actionClass = Class.forName("com.ezpos.proxy.UoAction");
            sReourcPath = actionClass.getResource("").getPath();
            File file = new File(sReourcPath + File.separator
                    + "EZPOS" + ".xml");
            if (file.exists()) {
                SystemInit._SYSTEM_CONFIG_XML = XmlUtil.fileToXml(file.getAbsolutePath());
            } else {
                throw new JException(-9, "配置文件不存在！");
            }

            String sExchangeMode = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");
            // "REMOTE" here selects the remote XML flag; any other value sets up the local
            // database from the same file.
            if (sExchangeMode.equalsIgnoreCase("REMOTE")) {

                _REMOTE_XML = true;
                if (_REMOTE_URL == null)
                    _REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_url");

                _REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");

                if (_REMOTE_URL == null || _REMOTE_URL.trim().length() == 0) {
                    throw new JException(-7, "未配置远程代理服务！");
                }

            } else {
                SystemInit.setSystemConfFile(file.getAbsolutePath());
                SystemInit.initDataBase();

                Connection conn = null;
                try {
                    conn = DBConn.getConnection();
                    SystemInit.initSysParams(conn);
                    SystemInit.intiInternational(conn);
                } finally {
                    DBConn.close(conn);
                }
            }

        } catch (JException ex) {
            // JException codes such as -9 and -7 pass through unchanged, while any other exception
            // is wrapped with code -8.
            throw ex;
        } catch (Exception ex) {
            throw new JException(-8, "初始化系统时出现异常！", ex);
        }
    }

    /**
     * 初始化系统
     *
     * @throws JException
     */
    private static void init(Context context) throws JException {

        try {
            System.out.println("初始化系统配置..");
            Monitor.setMonitor(false);//关闭监控日志。
            // Loads the whole config from the app's assets; a missing asset throws and ends up as
            // a -8 JException.
            SystemInit._SYSTEM_CONFIG_XML = XmlUtil.toXml(convertStreamToString(context.getResources().getAssets().open(_EXCHANGE_CONFIG_FILE)));
            String logExchangeData = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                    "exchange.log_data");
            EngineTool.println("初始化是否要记录交换数据日志.." + logExchangeData);

            // Parse or directory-creation errors in this block are only printed, so logging setup
            // never stops initialization.
            if (logExchangeData != null) {
                try {
                    EngineTool._LOG_EXCHANGE_DATA
                            = Boolean.parseBoolean(logExchangeData);
                    if (EngineTool._LOG_EXCHANGE_DATA) {
                        EngineTool._LOG_EXCHANGE_FILE
                                = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                                "exchange.log_data_file");
                        File logFile = new File(EngineTool._LOG_EXCHANGE_FILE);
                        if (!logFile.exists()) {
                            FileUtil.mkdir(EngineTool._LOG_EXCHANGE_FILE);
                        }
                        EngineTool.println("文件位置.." + EngineTool._LOG_EXCHANGE_FILE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("不进行交换日志记录！");
            }
            /* 从配置文件中获得VO大小写设置 */
            String exchange_vo_case = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                    "system.exchange_vo_case");

            // The mapping is inverted: "true" calls setVODefineCase(false), and any other value or
            // a missing key calls setVODefineCase(true).
            if (exchange_vo_case != null && exchange_vo_case.equalsIgnoreCase("true")) {
                SystemInit.setVODefineCase(false);
            } else {
                SystemInit.setVODefineCase(true);
            }

            String sExchangeMode = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                    "system.proxy_type");

            if (_CONSOLE_EXCHANGE_DATA)
                EngineTool.println("自定义交换引擎=" + sExchangeMode);

            if (sExchangeMode.equalsIgnoreCase("remotejson")) {

                _REMOTE_XML = false;
                _REMOTE_JSON = true;
                _LOCAL = false;
                _REMOTE = false;
                if (_REMOTE_URL == null)
                    _REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");

                _REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");

                if (_REMOTE_URL == null || _REMOTE_URL.trim().length() == 0) {
                    throw new JException(-7, "未配置远程代理服务！");
                }

                // Applied after the empty check, so a base "X" becomes "X/JsonRequest"; a URL set
                // beforehand through the setter gets the suffix too.
                _REMOTE_URL += "/JsonRequest";

            } else if (sExchangeMode.equalsIgnoreCase("remotexml")) {

                _REMOTE_XML = true;
                _REMOTE_JSON = false;
                _LOCAL = false;
                _REMOTE = false;

                if (_REMOTE_URL == null)
                    _REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");

                _REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");

                if (_REMOTE_URL == null || _REMOTE_URL.trim().length() == 0) {
                    throw new JException(-7, "未配置远程代理服务！");
                }

                // Same rule as the JSON branch, giving "X/XmlRequest".
                _REMOTE_URL += "/XmlRequest";

            } else if (sExchangeMode.equalsIgnoreCase("remote")) {

                _REMOTE_XML = false;
                _REMOTE_JSON = false;
                _REMOTE = true;
                _LOCAL = false;

                if (_REMOTE_URL == null)
                    _REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");

                _REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");

                if (_REMOTE_URL == null || _REMOTE_URL.trim().length() == 0) {
                    throw new JException(-7, "未配置远程代理服务！");
                }

                // The parser class named by system.proxy_parse is instantiated through its
                // no-argument constructor; lookup or instantiation failures surface as code -8.
                _REMOTE_ACTION_PARSE = (IRemoteAction) Class.forName(XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                        "system.proxy_parse")).newInstance();

            } else if (sExchangeMode.equalsIgnoreCase("engine_proxy")) {
                _REMOTE_XML = false;
                _REMOTE_JSON = false;
                _REMOTE = false;
                _LOCAL = false;
                _ENGINE_PROXY = true;
                if (_REMOTE_URL == null)
                    _REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");

                _REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");

                if (_REMOTE_URL == null || _REMOTE_URL.trim().length() == 0) {
                    throw new JException(-7, "未配置远程代理服务！");
                }

                String sProxyEngine = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                        "system.proxy_parse");

                if (_CONSOLE_EXCHANGE_DATA) {
                    EngineTool.println("代理交互引擎=" + sProxyEngine);
                }
                // Same by-name instantiation as the remote parser, but stored as the default
                // engine proxy that action(uoi) falls back to.
                _EXCHANGE_ENGINE_PROXY = (IExchangeEngineProxy) Class.forName(sProxyEngine).newInstance();
            } else if (sExchangeMode.equalsIgnoreCase("local")) {
                EngineTool.println("判断数据库是否存在。");
                _REMOTE_XML = false;
                _REMOTE_JSON = false;
                _LOCAL = true;
                _REMOTE = false;

                String sDefDbName = XmlUtil.getAttribute(SystemInit._SYSTEM_CONFIG_XML,
                        "database.default.name");

                String dataBasePath = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                        "database." + sDefDbName + ".url");

                // Keeps only the text after the last colon, so "jdbc:sqlite:/data/app.db" becomes
                // "/data/app.db"; a value without a colon is used as is.
                if (dataBasePath != null && dataBasePath.indexOf(":") != -1) {
                    dataBasePath = dataBasePath.substring(dataBasePath.lastIndexOf(":") + 1);
                }

                File dbFile = new File(dataBasePath);
                if (!dbFile.exists()) {
                    EngineTool.println("数据库库(" + dataBasePath + ")不存在，复制数据新建。");
                    // A missing database file is created by copying the bundled one before any
                    // connection is opened.
                    EngineTool.copySystemDb(dbFile, context);
                } else {
                    EngineTool.println("数据库库(" + dataBasePath + ")已经存在。");
                }

                // The license file is expected beside the database file, and is copied in the same
                // way when absent.
                String oLicense = dbFile.getParentFile().getPath() + File.separator + "license.xml";

                File licenseFile = new File(oLicense);

                if (!licenseFile.exists()) {
                    EngineTool.copyLicense(licenseFile, context);
                } else {
                    EngineTool.println("授权文件文件已经存在.");
                }

                SystemInfo.setSystemMode(XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML,
                        "system.mode"));
                //判断授权信息。
                SystemInfo._LICENSE_DOC = XmlUtil.toXml(FileUtil.readText(oLicense));

                // The device identifier is stored in SystemInfo before Threed.AA() and the
                // registration check run.
                String MACHINE_MAC = EngineTool.getMachineIMEICode(context);

                SystemInfo._OP = "android";
                SystemInfo._MACHINE_MAC = MACHINE_MAC;

                Threed.AA();
                if (!SystemInfo.getSoftwareRegisted()) {
                    // Throwing here leaves _INITED false, so every later request retries init and
                    // fails again with this code.
                    throw new JException(-999999, "该平板电脑未注册，请不要非法操作。");
                }

                SystemInit.initDataBase();

                Connection conn = null;
                try {
                    conn = DBConn.getConnection();
                    SystemInit.initSysParams(conn);
                    SystemInit.intiInternational(conn);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBConn.close(conn);
                }
            }

            // Set only after every branch succeeds; an unknown proxy type still reaches here with
            // all mode flags unchanged.
            _INITED = true;
            System.out.println("初始化系统配置成功");

        } catch (JException ex) {
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new JException(-8, "初始化系统时出现异常！", ex);
        }
    }


    public static void setOnConsoleExchangeData(boolean isOpen) {
        // Controls only the extra console output of request bodies, replies and engine names.
        _CONSOLE_EXCHANGE_DATA = isOpen;
    }

    public static void setOnExchangeInputDecode(boolean isOpen) {
        // Takes effect on the next REMOTEXML or REMOTE request; REMOTEJSON ignores it.
        _EXCHANGE_INPURT_DECODE = isOpen;
    }

    public static void setRemoteNetResponseUrl(String responseUrl) {
        // Set before init, this value replaces the config URL but still gets the JSON or XML
        // suffix; set after init, it replaces the full URL with no suffix.
        _REMOTE_URL = responseUrl;
    }

}
