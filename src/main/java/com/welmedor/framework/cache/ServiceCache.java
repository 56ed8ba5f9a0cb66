/*
 * Synchronized static caches for service lookup. They map a service name to a class path, a class
 * path to its loaded Class, "className.methodName" to a Method, and a key to a list of SQL
 * actions. Keys here are case-sensitive. The class and method caches fill on demand through
 * reflection, while the other two fill only through the setters.
 */
package com.welmedor.framework.cache;

import com.welmedor.utility.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务缓存类。
 */
public class ServiceCache {
	private static HashMap _DYNAMIC_SERVICES = new HashMap();
	private static HashMap _SERVICE_CLASS_METHODS = new HashMap();
	private static HashMap _SERVICES = new HashMap();

	private static HashMap _SERVICES_CLASS = new HashMap();

	/**
	 * 获取服务配置。
	 * 
	 * @param key
	 *            键
	 * @return 服务路径
	 */
	public static synchronized String getService(String key) {
		if (_SERVICES.containsKey(key))
			return (String) _SERVICES.get(key);
		else
			return null;
	}

	/**
	 * 获取服务类。
	 * 
	 * @param servicePath
	 *            服务路径
	 * @return Class 服务类
	 */
	public static synchronized Class getServiceClass(String servicePath) {
		// On a cache miss, the class is loaded by name and cached. If loading fails, the error is
		// logged and null is returned; nothing is cached, so the next call tries again.
		Class objClass = (Class) _SERVICES_CLASS.get(servicePath);
		if (objClass == null) {
			try {
				objClass = Class.forName(servicePath);
				_SERVICES_CLASS.put(servicePath, objClass);
			} catch (Exception e) {
				LogUtil.error(e.toString());
			}
		} else
			LogUtil.info("load service class from cache[" + servicePath + "].");

		return objClass;
	}

	/**
	 * 获取方法。
	 * 
	 * @param obj
	 *            调用方法的对象
	 * @param methodName
	 *            方法名称
	 * @return Method
	 */
	public static synchronized Method getServiceClassMethod(Object obj, String methodName) {
		// The cache key is the runtime class name plus the method name, so overloads of one name
		// share a single entry.
		Method method = (Method) _SERVICE_CLASS_METHODS.get(obj.getClass().getName() + "." + methodName);
		if (method == null) {
			try {
				// getMethods returns public methods, inherited ones included, in no set order; the
				// first one whose name matches is cached, whatever its parameters.
				Method[] methods = obj.getClass().getMethods();
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().equals(methodName)) {
						Object[] arglist = new String[1];
						arglist[0] = methodName;
						method = methods[i];
						_SERVICE_CLASS_METHODS.put(obj.getClass().getName() + "." + methodName, method);
						break;
					}
				}
			} catch (Exception e) {
				LogUtil.error(e.getMessage());
			}

		} else
			LogUtil.info("use system cache class method[" + methodName + "].");
		// The result is null when no public method has that name; that miss is not cached.
		return method;
	}

	/**
	 * 获取SQL操作，动态服务。
	 * 
	 * @param key
	 *            键
	 * @return 服务ArrayList
	 */
	public static synchronized ArrayList getSqlAction(String key) {
		if (_DYNAMIC_SERVICES.containsKey(key))
			return (ArrayList) _DYNAMIC_SERVICES.get(key);
		else
			return null;
	}

	/**
	 * 设置服务路径。
	 * 
	 * @param key
	 *            服务名
	 * @param path
	 *            路径
	 */
	public static synchronized void setService(String key, String path) {
		_SERVICES.put(key, path);
	}

	/**
	 * 设置服务类。
	 * 
	 * @param key
	 *            服务名
	 * @param serviceClass
	 *            类
	 */
	public static synchronized void setServiceClass(String key, Class serviceClass) {
		// getServiceClass looks this map up by class path, so the key must be the path for that
		// lookup to hit.
		_SERVICES_CLASS.put(key, serviceClass);
	}

	/**
	 * 设置SQL操作序列。
	 * 
	 * @param key
	 *            服务名
	 * @param alSql
	 *            SQL序列
	 */
	public static synchronized void setSqlAction(String key, ArrayList alSql) {
		// The list is stored as given, and getSqlAction returns that same list.
		_DYNAMIC_SERVICES.put(key, alSql);
	}
}
