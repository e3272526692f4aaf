/*
 * Turns a request's mask and pos parameters into an XML list of matching words. createXML fetches
 * the page from DataBase and builds a complete element that holds one option element per word. It
 * then serializes the document with indenting and stores the text as the request attribute xml.
 */
package combo;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlGenerator {
	
	public void createXML(HttpServletRequest request, HttpServletResponse response){
		
		HashMap wordsMap;		
		Element root;		
		Element elName;
		Document xmlDoc;
		String mask = request.getParameter("mask");
		String pos = request.getParameter("pos");
		wordsMap = DataBase.getDataFromDB(pos,mask);
		Iterator i;
		Map.Entry e;
		try {
			xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			root = xmlDoc.createElement( "complete" );
			// Any page after the first is marked add="true": pos "100" or no pos sets it and pos
			// "0" does not.
			if (!"0".equals(pos)) {  // Если НЕ первые данные.
				root.setAttribute("add", "true");
			}
			xmlDoc.appendChild( root );
			// Options follow the query's name order, and each becomes <option
			// value="id">name</option>.
			for (i = wordsMap.entrySet().iterator(); i.hasNext(); ) {
				elName  = xmlDoc.createElement( "option" );
				e 	= (Map.Entry)i.next();
				elName.appendChild( xmlDoc.createTextNode((String) e.getValue()) );				
				elName.setAttribute("value", (String) e.getKey());
				root.appendChild( elName);
			}				    
			request.setAttribute("xml", serializeXml(xmlDoc));
		} catch (ParserConfigurationException ex) {
				ex.printStackTrace();
		}
	}
	
	static String serializeXml(Document xml) {
		StringWriter out = new StringWriter();
		OutputFormat format = new OutputFormat(xml);		
		format.setIndenting(true);		
		XMLSerializer serializer = new XMLSerializer(out, format);
		try {
			serializer.asDOMSerializer();
			serializer.serialize(xml);
		} catch (IOException e) {
			// On failure only the message is printed, and whatever was already written is
			// returned.
			System.out.println(e.getMessage());
		}
		
		return out.toString();
	}

}
