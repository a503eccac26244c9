package com.garlefen.smarthome.utils.map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the points of a track file as "longitude-latitude" entries, the form XMLParser splits:
 * from elements with lon and lat attributes, and from element text already in that form.
 */
public class TrackXMLHandler extends DefaultHandler {
	private List<StringBuffer> trackList = new ArrayList<StringBuffer>();
	private StringBuffer text = new StringBuffer();

	public List<StringBuffer> getTrackList() {
		return trackList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		String lon = attributes.getValue("lon");
		String lat = attributes.getValue("lat");
		if (lon != null && lat != null) {
			trackList.add(new StringBuffer(lon.trim()).append('-').append(lat.trim()));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (value.matches("-?\\d+(\\.\\d+)?--?\\d+(\\.\\d+)?")) {
			trackList.add(new StringBuffer(value));
		}
		text.setLength(0);
	}
}
