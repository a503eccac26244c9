/*
 * Parses track XML with a SAX reader and TrackXMLHandler, which gathers one text entry per track
 * point. The string overload returns those raw entries, and the file overload converts them into
 * TrackGeoEntity coordinates through parserTrack. Both install NO_EXTERNAL_ENTITIES before
 * parsing.
 */
package com.garlefen.smarthome.utils.map;

import android.content.Context;

import com.garlefen.smarthome.ui.device.ieyelf.TrackGeoEntity;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLParser {
    // Resolves every external entity to empty content so parsed documents cannot load outside resources
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    public static List<StringBuffer> parserTrackXMLFile(String strData) {
        // The string is encoded with the platform default charset, and the parser then reads those
        // bytes as a byte stream.
        InputStream inputStream = new ByteArrayInputStream(strData.getBytes());
        TrackXMLHandler handler = new TrackXMLHandler();
        XMLReader xr;
        // Parse errors are only printed, and the handler's list is returned whether or not parsing
        // finished.
        try {
            xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
            xr.setContentHandler(handler);
            InputSource input = new InputSource(inputStream);
            xr.parse(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<StringBuffer> result = handler.getTrackList();
        return result;
    }

    /**
     * fileName is a filesystem path opened directly. Unlike the string overload, any failure while
     * opening or parsing returns null, and the stream is closed in every case.
     */
    public static List<TrackGeoEntity> parserTrackXMLFile(Context context,String fileName) {
        InputStream inputStream = null;
        TrackXMLHandler handler = new TrackXMLHandler();
        XMLReader xr;
        try {
            xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
            xr.setContentHandler(handler);
            inputStream = new FileInputStream(fileName);
            InputSource input = new InputSource(inputStream);
            xr.parse(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Conversion runs after the stream is closed, and it too returns null if any entry is
        // malformed.
        return parserTrack(handler.getTrackList());
    }

    /**
     * Each entry is "longitude-latitude", split at the first '-' after the leading character. For example, "116.40-39.91"
     * gives lon 116.40 and lat 39.91. One malformed entry makes the whole result null instead of
     * being skipped.
     */
    private static List<TrackGeoEntity> parserTrack(List<StringBuffer> trackList) {
        List<TrackGeoEntity> list = new ArrayList<TrackGeoEntity>();
        try {
            for (StringBuffer trackStr : trackList) {
                TrackGeoEntity entity = new TrackGeoEntity();
                // For "-73.98-40.75" the search from index 1 finds the '-' at index 6, so
                // longitude is "-73.98" and latitude "40.75"; an entry with no later '-' makes
                // substring throw.
                String longitude = trackStr.substring(0, trackStr.indexOf("-", 1));
                String latitude = trackStr.substring(trackStr.indexOf("-", 1) +
                        1, trackStr.length());
                entity.setLatitude(Double.parseDouble(latitude));
                entity.setLongitude(Double.parseDouble(longitude));
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
