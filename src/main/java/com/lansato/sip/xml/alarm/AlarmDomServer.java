/*
 * Turns an alarm XML message into an AlarmXML object. parseXML builds a DOM parser with DTDs
 * refused and runs it on the input. ParseDocument then reads the text of eight fixed tags. Parser
 * setup and I/O failures reach the caller as exceptions, while any missing or malformed field
 * makes the result null instead.
 */
package com.lansato.sip.xml.alarm;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AlarmDomServer {
	
	/**
	 * 解析XML文件
	 * @param inputSource
	 * @return
	 */
	public AlarmXML parseXML(InputSource inputSource) 
			throws ParserConfigurationException, SAXException, IOException{
		
		AlarmXML alarmXML = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject DTDs so external entities in received XML are never resolved
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		// Entity references are left as reference nodes in the tree instead of being replaced by
		// their text.
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		
		// A parse error throws SAXException to the caller. Only ParseDocument converts failures
		// into a null result.
		Document doc = db.parse(inputSource);
        alarmXML = ParseDocument(doc);

		return alarmXML;
	}
	
	/**
	 * Returns null rather than throwing when any of the eight tags is absent or a numeric field
	 * does not parse, so callers must null-check.
	 */
	private AlarmXML ParseDocument(Document doc){
		AlarmXML alarmXML = null;

        try{
			Element root = doc.getDocumentElement();
			// getElementsByTagName searches every descendant in document order, so item(0) is the
			// first matching tag at any depth, not only a direct child of the root.
			NodeList alarmtypeNodeList = root.getElementsByTagName("alarmtype");
			NodeList alarmuriNodeList = root.getElementsByTagName("alarmuri");
			NodeList publishuriNodeList = root.getElementsByTagName("publishuri");
			NodeList starttimeNodeList = root.getElementsByTagName("starttime");
			NodeList endtimeNodeList = root.getElementsByTagName("endtime");
			NodeList resultNodeList = root.getElementsByTagName("result");
			NodeList remarksNodeList = root.getElementsByTagName("remarks");
			NodeList tomanagerNodeList = root.getElementsByTagName("tomanager");
			
			// item(0) is null when a tag is absent, and the getTextContent call below then throws
			// NullPointerException, which the catch turns into a null result.
			Element alarmtypeElement = (Element)alarmtypeNodeList.item(0);
			Element alarmuriElement = (Element)alarmuriNodeList.item(0);
			Element publishuriElement = (Element)publishuriNodeList.item(0);
			Element starttimeElement = (Element)starttimeNodeList.item(0);
			Element endtimeElement = (Element)endtimeNodeList.item(0);
			Element resultElement = (Element)resultNodeList.item(0);
			Element remarksElement = (Element)remarksNodeList.item(0);
			Element tomanagerElement = (Element)tomanagerNodeList.item(0);
			
			String alarmtype = alarmtypeElement.getTextContent();
			String alarmuri = alarmuriElement.getTextContent();
			String publishuri = publishuriElement.getTextContent();
			String starttime = starttimeElement.getTextContent();
			String endtime = endtimeElement.getTextContent();
			String result = resultElement.getTextContent();
			String remarks = remarksElement.getTextContent();
			String tomanager = tomanagerElement.getTextContent();
			
			
			alarmXML = new AlarmXML();
			// getTextContent keeps surrounding whitespace, so "3" parses to 3
			// (ALARM_TYPE_INFRARED) but " 3 " throws NumberFormatException and the whole message
			// yields null.
			alarmXML.setAlarmtype(Integer.parseInt(alarmtype));
			alarmXML.setAlarmuri(alarmuri);
			alarmXML.setPublishuri(publishuri);
			alarmXML.setStarttime(Long.parseLong(starttime));
			alarmXML.setEndtime(Long.parseLong(endtime));
			alarmXML.setResult(result);
			alarmXML.setRemarks(remarks);
			alarmXML.setTomanager(Integer.parseInt(tomanager));
        }catch (Exception e) {
        	// Catches every exception type, so a single bad field discards all the others already
        	// read.
        	e.printStackTrace();
        	alarmXML = null;
		}

        return alarmXML;
    }
}
