package com.elvefen.diverlog.android.lite.menu.news;

import android.util.Xml;

import com.elvefen.diverlog.android.lite.model.NewsInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the news feed, an RSS-like document, into NewsInfo entries, in feed order. Each
 * {@code <item>} gives one entry from its children {@code <title>}, {@code <pubDate>} (RFC 822,
 * e.g. "Tue, 01 Jan 2019 10:00:00 GMT"), {@code <image>} (the picture's address) and
 * {@code <description>} (URL-encoded HTML, kept encoded). Other elements are skipped; a missing
 * text is "" and a missing or unreadable date is 0.
 */
public class XmlParser {
    private static final String ITEM = "item";
    private static final String TITLE = "title";
    private static final String DATE = "pubDate";
    private static final String IMAGE = "image";
    private static final String CONTENT = "description";

    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    public List<NewsInfo> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);

        List<NewsInfo> entries = new ArrayList<NewsInfo>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && ITEM.equals(parser.getName())) {
                entries.add(readItem(parser));
            }
            eventType = parser.next();
        }
        return entries;
    }

    /**
     * Reads one item; the parser stands on its start tag and is left on its end tag.
     */
    private NewsInfo readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        String title = "";
        String date = "";
        String image = "";
        String content = "";
        while (parser.next() != XmlPullParser.END_TAG || !ITEM.equals(parser.getName())) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (TITLE.equals(name)) {
                title = readText(parser);
            } else if (DATE.equals(name)) {
                date = readText(parser);
            } else if (IMAGE.equals(name)) {
                image = readText(parser);
            } else if (CONTENT.equals(name)) {
                content = readText(parser);
            } else {
                skip(parser);
            }
        }
        return new NewsInfo(title, parseDate(date), image, content);
    }

    /**
     * The trimmed text of the current element; the parser is left on its end tag.
     */
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (eventType == XmlPullParser.START_TAG) {
                depth++;
            } else if (eventType == XmlPullParser.END_TAG) {
                depth--;
            }
        }
        return text.toString().trim();
    }

    /**
     * Skips the current element and everything in it.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                depth++;
            } else if (eventType == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    private long parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
