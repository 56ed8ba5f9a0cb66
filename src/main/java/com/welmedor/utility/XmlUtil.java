package com.welmedor.utility;

import com.welmedor.framework.exp.JException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML工具类：配置项以“元素.子元素”的路径（从根元素下开始）读取。
 */
public class XmlUtil {

	public static Document toXml(String sXml) throws JException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(sXml.trim())));
		} catch (Exception e) {
			throw new JException(-21, "解析XML内容时出现异常！", e);
		}
	}

	public static Document fileToXml(String sFile) throws JException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(sFile));
		} catch (Exception e) {
			throw new JException(-22, "读取XML文件(" + sFile + ")时出现异常！", e);
		}
	}

	private static Element getElement(Document doc, String[] path, int count) {
		if (doc == null) return null;
		Element el = doc.getDocumentElement();
		for (int i = 0; i < count && el != null; i++) {
			Element next = null;
			NodeList nodes = el.getChildNodes();
			for (int j = 0; j < nodes.getLength(); j++) {
				Node node = nodes.item(j);
				if (node instanceof Element && node.getNodeName().equals(path[i])) {
					next = (Element) node;
					break;
				}
			}
			el = next;
		}
		return el;
	}

	/**
	 * 取元素的文本内容，元素不存在时返回null。
	 */
	public static String getProperty(Document doc, String sPath) {
		String[] path = StringUtil.toArray(sPath, ".");
		Element el = getElement(doc, path, path.length);
		return el == null ? null : el.getTextContent().trim();
	}

	/**
	 * 取属性值：路径最后一段为属性名。
	 */
	public static String getAttribute(Document doc, String sPath) {
		String[] path = StringUtil.toArray(sPath, ".");
		Element el = getElement(doc, path, path.length - 1);
		if (el == null || !el.hasAttribute(path[path.length - 1])) return null;
		return el.getAttribute(path[path.length - 1]);
	}

	/**
	 * 取元素的各子元素为属性集（子元素名=文本）。
	 */
	public static Properties getTagProps(Document doc, String sPath) {
		Properties props = new Properties();
		String[] path = StringUtil.toArray(sPath, ".");
		Element el = getElement(doc, path, path.length);
		if (el != null) {
			NodeList nodes = el.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					props.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent().trim());
				}
			}
		}
		return props;
	}
}
