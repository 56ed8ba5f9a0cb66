package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * IVO/OVO与JSON、XML之间的转换。
 * XML格式：&lt;vo service="" type="" code="" msg="" exp=""&gt; 下为 param、row、dataset 元素。
 */
public class VOConvert {

	public static String ivoToJson(IVO ivo) {
		return GSon.ivoToJSON(ivo);
	}

	public static OVO jsonToOVO(String json) throws JException {
		return GSon.jsonToOVO(json);
	}

	public static String ivoToXml(IVO ivo, String encoding) throws JException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element vo = doc.createElement("vo");
			vo.setAttribute("service", ivo.sService == null ? "" : ivo.sService);
			vo.setAttribute("type", String.valueOf(ivo.getType()));
			doc.appendChild(vo);
			formToXml(doc, vo, ivo.oForm);
			Transformer tf = TransformerFactory.newInstance().newTransformer();
			tf.setOutputProperty(OutputKeys.ENCODING, encoding);
			StringWriter sw = new StringWriter();
			tf.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			throw new JException(-16, "请求转换为XML时出现异常！", e);
		}
	}

	public static OVO xmlToOvo(String xml) throws JException {
		Element vo = XmlUtil.toXml(xml).getDocumentElement();
		OVO ovo = new OVO();
		ovo.sService = vo.getAttribute("service");
		if (vo.hasAttribute("code")) {
			ovo.iCode = Integer.parseInt(vo.getAttribute("code"));
			ovo.sMsg = vo.getAttribute("msg");
			ovo.sExp = vo.getAttribute("exp");
		}
		NodeList nodes = vo.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (!(node instanceof Element)) continue;
			Element el = (Element) node;
			String name = el.getAttribute("name");
			if (el.getTagName().equals("param")) {
				ovo.set(name, el.getTextContent());
			} else if (el.getTagName().equals("row")) {
				ovo.set(name, xmlToRow(el));
			} else if (el.getTagName().equals("dataset")) {
				DataSet ds = new DataSet();
				NodeList rows = el.getElementsByTagName("row");
				for (int j = 0; j < rows.getLength(); j++) {
					ds.add(xmlToRow((Element) rows.item(j)));
				}
				ovo.set(name, ds);
			}
		}
		return ovo;
	}

	private static void formToXml(Document doc, Element parent, Row form) {
		Object[] keys = form.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i].toString();
			if (key.indexOf("-") != -1) continue;
			Object o = form.get(key);
			Element el;
			if (o instanceof Row) {
				el = rowToXml(doc, "row", (Row) o);
			} else if (o instanceof DataSet) {
				el = doc.createElement("dataset");
				DataSet ds = (DataSet) o;
				for (int j = 0; j < ds.size(); j++) {
					el.appendChild(rowToXml(doc, "row", (Row) ds.get(j)));
				}
			} else if (o != null) {
				el = doc.createElement("param");
				el.setTextContent(o.toString());
			} else {
				continue;
			}
			el.setAttribute("name", key.toUpperCase());
			parent.appendChild(el);
		}
	}

	private static Element rowToXml(Document doc, String tag, Row row) {
		Element el = doc.createElement(tag);
		Object[] keys = row.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			Element item = doc.createElement("item");
			item.setAttribute("name", keys[i].toString().toUpperCase());
			item.setTextContent(row.getString(keys[i].toString(), ""));
			el.appendChild(item);
		}
		return el;
	}

	private static Row xmlToRow(Element el) {
		Row row = new Row();
		NodeList items = el.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			row.put(item.getAttribute("name"), item.getTextContent());
		}
		return row;
	}
}
