/*
 * Rewrites an XML file with each element's attributes sorted by qualified name and elements
 * indented one tab per depth. processXml points outputFile at a ".tmp" sibling and runs a SAX
 * parse with this object as handler: startDocument opens the writer on that file, the element and
 * character callbacks write the re-serialized document while numIndents tracks depth, and
 * endDocument closes it. After a successful parse the temp file is copied over the input and
 * deleted; on a parse failure the temp file is removed and the input is left as it was.
 */
package com.ixnotor.sem.dsm.build;

import com.ixnotor.frameworks.util.StringUtilities;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FileUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlAttributeAlphabetizer extends DefaultHandler {

	private File outputFile;
	private FileWriter writer;
	private int numIndents = 0;
	private String lastStartElementName = null;
	
	public void processXml(File input) throws Exception {
		// now process the xml
		this.outputFile = new File(input.getAbsolutePath() + ".tmp");
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// do not resolve external entities
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = parserFactory.newSAXParser();
		try {
			parser.parse(input, this);
		}
		catch (Exception e) {
			// Closing before deleting releases the temp file when the parse fails partway.
			if (writer != null) {
				writer.close();
			}
			outputFile.delete();
			throw e;
		}
		
		// the temp file should be copied over the input and the temp file
		// should be deleted
		System.out.println("Done ordering attributes for xml file... copying and deleting tmp file");
		FileUtils.copyFile(outputFile, input);
		outputFile.delete();
		
		System.out.println("Processing complete");
	}
	
	public void startDocument() throws SAXException {
		try {
			this.writer = new FileWriter(this.outputFile, StandardCharsets.UTF_8);
			
			// write the xml header
			write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			
		}
		catch (Exception e) {
			throw new SAXException("unable to initialize writer", e);
		}
	}
	
	public void endDocument() throws SAXException {
		try {
			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			throw new SAXException("unable to flush and close writer", e);
		}
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try {
			// buildAttributeString ends with a space, so an element with attributes b and a is
			// written as <x a="1" b="2" >, and one without as <x >; elements are never written
			// self-closing.
			String s = String.format("<%s %s>", qName, buildAttributeString(attributes));
			// write the qName and the attributes
			write("\n" + getIndents() + s);
			
			lastStartElementName = qName;
			
			numIndents++;
		}
		catch (Exception e) {
			throw new SAXException("unable to write", e);
		}
		
	}
	
	/**
	 * given the attributes, builds the attribute string which
	 * should be prepended with a space immediately after the qName
	 * @param attrs
	 * @return
	 * @throws SAXException
	 */
	private String buildAttributeString(Attributes attrs) throws SAXException {
		try {
			Map<String, String> map = new HashMap<String, String>();
			List<String> keys = new ArrayList<String>();
			
			// The map and the key list are filled together so that sorting the names keeps each
			// name paired with its value.
			for (int i = 0; i < attrs.getLength(); i++) {
				map.put(attrs.getQName(i), attrs.getValue(i));
				keys.add(attrs.getQName(i));
			}
			
			Collections.sort(keys);
			
			StringBuilder s = new StringBuilder();
			for (String key : keys) {
				s.append(String.format("%s=\"%s\" ", key, escapeXmlChars(map.get(key))));
			}
			return s.toString();
		}
		catch (Exception e) {
			throw new SAXException("unable to write", e);
		}
	}
	
	private void write(String s) throws Exception {
		writer.write(s);
	}
	
	/**
	 * escapes characters which need it for XML
	 * @param s
	 * @return
	 */
    private String escapeXmlChars(String s) {
		// "&" is escaped first so the ampersands of the entities added after it are not escaped
		// again.
		s = s.replaceAll("&", "&amp;");
		s = s.replaceAll("\"", "&quot;");
		s = s.replaceAll("'", "&apos;");
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll(">", "&gt;");

		return s;
	}

	private String getIndents() {
		return StringUtilities.paddFront("", '\t', numIndents);
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			// Decrementing first puts the closing tag at its opening tag's indent. An end tag with
			// the same name as the last start tag stays on that line, so <b>text</b> inside <a> is
			// one line and </a> goes on a new line.
			numIndents--;
			
			String s = String.format("</%s>", qName);
			
			// only put on a new line if this doesn't close the last started element
			if (lastStartElementName != null && !lastStartElementName.equals(qName)) {
				s = "\n" + getIndents() + s;
			}
			
			write(s);
		}
		catch (Exception e) {
			throw new SAXException("unable to write", e);
		}
	}
	
	public void characters(char ch[], int start, int length) throws SAXException {
		try {
			char[] toCopy = new char[length];
			System.arraycopy(ch, start, toCopy, 0, length);
			String s = new String(toCopy);
			// Newlines in text are dropped, so the breaks this class adds between elements are the
			// only line structure in the output, and text spread over several lines is joined.
			s = s.replace("\n", "");
			write(escapeXmlChars(s));	
		}
		catch (Exception e) {
			throw new SAXException("unable to write", e);
		}
		
	}
	
}
