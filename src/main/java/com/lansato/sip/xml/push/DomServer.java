/*
 * Turns a push-message XML document into a list of Destination objects, each holding Message
 * entries whose content is a Picture, Text or Video. The three parseXML overloads differ only in
 * the source they give a fresh DocumentBuilder: a stream, a URI string or a file. Each overload
 * sets the same entity resolver before parsing and then passes the DOM to ParseDocument.
 * ParseDocument walks every destination element, reads its who attribute, and builds one Message
 * per message element beneath it. No state is kept between calls, so each call parses from
 * scratch.
 */
package com.lansato.sip.xml.push;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DomServer {

	// 不解析外部实体，返回空内容
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Any external entity the parser asks for is answered with an empty character stream,
			// whatever its public or system id, so the referenced content is not fetched and
			// expands to nothing.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Parses XML read from the caller's stream. Parser setup errors, SAXException for malformed
	 * XML and read errors all propagate unchanged to the caller.
	 */
	public ArrayList<Destination> parseXML(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document doc = db.parse(in);
		return ParseDocument(doc);
	}

	/**
	 * The string is treated as a URI and fetched by the parser itself, which is how
	 * updateMessageTask passes each message URL it receives from the server.
	 */
	public ArrayList<Destination> parseXML(String url) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document doc = db.parse(url);
		return ParseDocument(doc);
	}

	public ArrayList<Destination> parseXML(File file) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document doc = db.parse(file);
		return ParseDocument(doc);
	}

	/**
	 * Builds the result in document order. getElementsByTagName searches all descendants, not only
	 * direct children, so a destination nested at any depth is found. A message element is
	 * collected by every destination that encloses it. A document with no destination elements
	 * gives an empty list, never null.
	 */
	private ArrayList<Destination> ParseDocument(Document doc) {
		// 获得根元素结点
		Element rooteElement = doc.getDocumentElement();

		// 获得某一个标签下一系列标签
		NodeList destinationNodeList = rooteElement.getElementsByTagName("destination");

		ArrayList<Destination> destinations = new ArrayList<Destination>();
		// 由于destination是多个群组，所以要对每个群组标签中的message进行循环取值
		for (int i = 0; i < destinationNodeList.getLength(); i++) {
			Destination destination = new Destination();
			Element destinationElement = (Element) destinationNodeList.item(i);

			// 获得destination下who的值
			String who = destinationElement.getAttribute("who");
			// getAttribute returns an empty string, not null, when an attribute is absent, so this
			// setter and every attribute setter below always receive a non-null value.
			destination.setWho(who);

			// 获得一个destination下所有的名字为message的节点，即消息数结点
			NodeList messageNodeList = destinationElement.getElementsByTagName("message");
			// 一个destination群组下有多个message消息
			for (int j = 0; j < messageNodeList.getLength(); j++) {
				// 获取第j个消息节点
				Message message = new Message();
				// 设置了消息的时间和类型
				Element messageElement = (Element) messageNodeList.item(j);

				String typeMessage = messageElement.getAttribute("type");
				String timeString = messageElement.getAttribute("time");

				message.setType(typeMessage);
				// An absent time attribute becomes the parse moment in milliseconds. Any other
				// value must be a decimal long such as "42"; otherwise Long.parseLong throws
				// NumberFormatException, which leaves this method and discards the whole list
				// being built.
				message.setTime(timeString.equals("") ? System.currentTimeMillis() : Long.parseLong(timeString));

				// 类型分为通知 广告 屏保
				Object o = null;
				// The content is the first element below the message in document order (item 0 of
				// getElementsByTagName("*")), whatever its depth, and later elements are ignored.
				// Only the tag names picture, text and video produce content; any other name
				// leaves o null.
				if (typeMessage.equals("notice")) {
					Element element = (Element) messageElement.getElementsByTagName("*").item(0);

					String elementName = element.getTagName();
					if (elementName.equals("picture")) {
						// describe holds the value of the first child node only. For example,
						// <picture>Sunset</picture> gives "Sunset", an empty element keeps the
						// empty default, and a first child that is itself an element yields null
						// from getNodeValue.
						Node node = element.getChildNodes().item(0);
						String describe = "";
						if (node != null) {
							describe = node.getNodeValue();
						}
						// Attributes are copied as raw strings; width and height are not parsed,
						// so no numeric check happens here.
						String type = element.getAttribute("type");
						String src = element.getAttribute("src");
						String width = element.getAttribute("width");
						String height = element.getAttribute("height");
						String pos = element.getAttribute("pos");
						String desc = element.getAttribute("desc");
						String action = element.getAttribute("action");
						String href = element.getAttribute("href");
						Picture picture = new Picture();
						picture.setDescribe(describe);
						picture.setType(type);
						picture.setSrc(src);
						picture.setWidth(width);
						picture.setHeight(height);
						picture.setPos(pos);
						picture.setDesc(desc);
						picture.setAction(action);
						picture.setHref(href);
						o = picture;
					} else if (elementName.equals("text")) {
						// Same extraction as picture, with color, font and size in place of type,
						// src, width and height.
						Node node = element.getChildNodes().item(0);
						String describe = "";
						if (node != null) {
							describe = node.getNodeValue();
						}
						String color = element.getAttribute("color");
						String font = element.getAttribute("font");
						String size = element.getAttribute("size");
						String pos = element.getAttribute("pos");
						String desc = element.getAttribute("desc");
						String action = element.getAttribute("action");
						String href = element.getAttribute("href");
						Text text = new Text();
						text.setDescribe(describe);
						text.setColor(color);
						text.setFont(font);
						text.setSize(size);
						text.setPos(pos);
						text.setDesc(desc);
						text.setAction(action);
						text.setHref(href);
						o = text;
					} else if (elementName.equals("video")) {
						// Video reads only src, desc, pos and href; it has no type, size or action
						// attribute.
						Node node = element.getChildNodes().item(0);
						String describe = "";
						if (node != null) {
							describe = node.getNodeValue();
						}
						String src = element.getAttribute("src");
						String desc = element.getAttribute("desc");
						String pos = element.getAttribute("pos");
						String href = element.getAttribute("href");
						Video video = new Video();
						video.setDescribe(describe);
						video.setSrc(src);
						video.setDesc(desc);
						video.setPos(pos);
						video.setHref(href);
						o = video;
					}

				} else if (typeMessage.equals("advert")) {
					// The advert branch repeats the notice branch step for step, so both message
					// types yield the same content objects and differ only in the type string
					// stored on the Message. A change made to one branch is not picked up by the
					// other.
					Element element = (Element) messageElement.getElementsByTagName("*").item(0);

					String elementName = element.getTagName();
					if (elementName.equals("picture")) {
						Node node = element.getChildNodes().item(0);
						String describe = "";
						if (node != null) {
							describe = node.getNodeValue();
						}
						String type = element.getAttribute("type");
						String src = element.getAttribute("src");
						String width = element.getAttribute("width");
						String height = element.getAttribute("height");
						String pos = element.getAttribute("pos");
						String desc = element.getAttribute("desc");
						String action = element.getAttribute("action");
						String href = element.getAttribute("href");
						Picture picture = new Picture();
						picture.setDescribe(describe);
						picture.setType(type);
						picture.setSrc(src);
						picture.setWidth(width);
						picture.setHeight(height);
						picture.setPos(pos);
						picture.setDesc(desc);
						picture.setAction(action);
						picture.setHref(href);
						o = picture;
					} else if (elementName.equals("text")) {
						Node node = element.getChildNodes().item(0);
						String describe = "";
						if (node != null) {
							describe = node.getNodeValue();
						}
						String color = element.getAttribute("color");
						String font = element.getAttribute("font");
						String size = element.getAttribute("size");
						String pos = element.getAttribute("pos");
						String desc = element.getAttribute("desc");
						String action = element.getAttribute("action");
						String href = element.getAttribute("href");
						Text text = new Text();
						text.setDescribe(describe);
						text.setColor(color);
						text.setFont(font);
						text.setSize(size);
						text.setPos(pos);
						text.setDesc(desc);
						text.setAction(action);
						text.setHref(href);
						o = text;
					} else if (elementName.equals("video")) {
						Node node = element.getChildNodes().item(0);
						String describe = "";
						if (node != null) {
							describe = node.getNodeValue();
						}
						String src = element.getAttribute("src");
						String desc = element.getAttribute("desc");
						String pos = element.getAttribute("pos");
						String href = element.getAttribute("href");
						Video video = new Video();
						video.setDescribe(describe);
						video.setSrc(src);
						video.setDesc(desc);
						video.setPos(pos);
						video.setHref(href);
						o = video;
					}
				} else if (typeMessage.equals("screensaver")) {

				}

				// For a screensaver message or any unrecognised type, o is still null here, and
				// the message is added with null content.
				message.setContent(o);

				destination.addMessage(message);
			}

			// The destination is added after all its messages, and it is added even when it
			// encloses no message elements.
			destinations.add(destination);
		}
		return destinations;
	}
}
