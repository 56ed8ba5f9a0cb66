package com.welmedor.framework.license;

import com.welmedor.utility.SecurityUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 授权校验：授权文件中有本机（操作系统+识别码）的注册码时，系统才算已注册。
 * 授权文件格式：&lt;license product=""&gt;&lt;machine op="" mac="" key=""/&gt;&lt;/license&gt;，
 * key 为 SHA-256(product:op:mac)。
 */
public class Threed {

	public static void AA() {
		SystemInfo._REGISTED = false;
		if (SystemInfo._LICENSE_DOC == null || SystemInfo._MACHINE_MAC == null) {
			return;
		}
		Element license = SystemInfo._LICENSE_DOC.getDocumentElement();
		String product = license.getAttribute("product");
		NodeList machines = license.getElementsByTagName("machine");
		for (int i = 0; i < machines.getLength(); i++) {
			Element machine = (Element) machines.item(i);
			if (SystemInfo._MACHINE_MAC.equals(machine.getAttribute("mac"))
					&& String.valueOf(SystemInfo._OP).equals(machine.getAttribute("op"))
					&& machine.getAttribute("key").equalsIgnoreCase(
							SecurityUtil.sha256(product + ":" + SystemInfo._OP + ":" + SystemInfo._MACHINE_MAC))) {
				SystemInfo._REGISTED = true;
				return;
			}
		}
	}
}
