/*
 * Turns the message query answer into typed objects: parse walks the values array and builds one
 * Value per entry, filling its Text, Picture and Video lists. parseTime normalises the time, toMap
 * flattens content objects, and Value.typeOf maps the type name to a number. There are two failure
 * levels: an entry whose messageid or messagetype cannot be read is dropped alone, while any other
 * structural error discards the whole answer. Only parse fills the objects; callers then read them
 * through getters.
 */
package com.lansato.sip.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the rest/msg/getMsgByID answer {"values":[{messageid,usertype,messagetype,title,time,
 * texts[],pictures[],videos[]}]}. messagetype arrives as NOTICE, ADVERT_RING or ADVERT_TALKING.
 */
public class GetMsgReponseJson {
    /**
     * Starts empty, so an answer with an empty values array yields an object with no values rather
     * than null, which callers can tell apart from a failed parse.
     */
    private ArrayList<Value> values = new ArrayList<Value>();

    /**
     * A null object or a missing values array gives null; a value without messageid or messagetype
     * is skipped.
     */
    public static GetMsgReponseJson parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GetMsgReponseJson reponseJson = new GetMsgReponseJson();
        try {
            // getJSONArray throws when values is missing or not an array, and the outer catch then
            // returns null for the whole answer.
            JSONArray valueArray = jsonObject.getJSONArray("values");
            for (int i = 0; i < valueArray.length(); i++) {
                // getJSONObject sits outside the inner try, so an element that is not an object
                // ends the whole parse with null.
                JSONObject v = valueArray.getJSONObject(i);
                Value value = new Value();
                // Only these two reads are guarded per entry. getInt also accepts a numeric string
                // such as "12", and getString turns a number into its text, so messagetype 2
                // reaches typeOf as "2". A missing key skips just this entry.
                try {
                    value.messageid = v.getInt("messageid");
                    value.messagetype = Value.typeOf(v.getString("messagetype"));
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // optString with a default yields "" for a missing key, so usertype and title are
                // never null.
                value.usertype = v.optString("usertype", "");
                value.title = v.optString("title", "");
                value.time = parseTime(v.opt("time"));
                JSONArray texts = v.optJSONArray("texts");
                // A missing texts array is skipped by the loop condition, but an element that is
                // not an object throws past the inner try and discards the whole answer; the
                // pictures and videos loops behave the same.
                for (int j = 0; texts != null && j < texts.length(); j++) {
                    JSONObject t = texts.getJSONObject(j);
                    Text text = new Text();
                    text.color = t.optString("color");
                    text.font = t.optString("font");
                    text.desc = t.optString("desc");
                    text.pos = t.optString("pos");
                    text.action = t.optString("action");
                    text.href = t.optString("href");
                    text.content = t.optString("content");
                    value.texts.add(text);
                }
                JSONArray pictures = v.optJSONArray("pictures");
                for (int j = 0; pictures != null && j < pictures.length(); j++) {
                    JSONObject p = pictures.getJSONObject(j);
                    Picture picture = new Picture();
                    picture.desc = p.optString("desc");
                    picture.pos = p.optString("pos");
                    picture.width = p.optString("width");
                    picture.height = p.optString("height");
                    picture.action = p.optString("action");
                    picture.href = p.optString("href");
                    picture.type = p.optString("type");
                    picture.content = toMap(p.optJSONObject("content"));
                    value.pictures.add(picture);
                }
                JSONArray videos = v.optJSONArray("videos");
                for (int j = 0; videos != null && j < videos.length(); j++) {
                    JSONObject o = videos.getJSONObject(j);
                    Video video = new Video();
                    video.desc = o.optString("desc");
                    video.pos = o.optString("pos");
                    video.href = o.optString("href");
                    video.content = toMap(o.optJSONObject("content"));
                    value.videos.add(video);
                }
                reponseJson.values.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return reponseJson;
    }

    /**
     * time is epoch milliseconds, as a number or a numeric string; "yyyy-MM-dd HH:mm:ss" text is
     * also accepted. Anything else gives 0.
     */
    private static long parseTime(Object time) {
        if (time instanceof Number) {
            return ((Number) time).longValue();
        }
        String text = time == null ? "" : time.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                // A new SimpleDateFormat per call keeps this non-thread-safe class unshared. It
                // reads the text in the device's default time zone and, being lenient and parsing
                // from the start, may accept text with trailing characters.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    /** content objects ({"cellphone":url} or {"src":url}) become a key to text map. */
    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<String, String>();
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    public static class Value {
        /**
         * These three codes are what typeOf returns for the known names; any other value comes
         * straight from a numeric messagetype.
         */
        public static final int MESSAGETYPE_NOTICE = 1;
        public static final int MESSAGETYPE_ADVERT_RING = 2;
        public static final int MESSAGETYPE_ADVERT_TALKING = 3;

        private int messageid;
        private String usertype;
        private int messagetype;
        private String title;
        private long time;
        /**
         * parse, as the enclosing class, assigns these private fields directly; the list getters
         * return these instances, not copies.
         */
        private ArrayList<Text> texts = new ArrayList<Text>();
        private ArrayList<Picture> pictures = new ArrayList<Picture>();
        private ArrayList<Video> videos = new ArrayList<Video>();

        /** Unknown names (or a number) keep their numeric value, 0 when not a number. */
        static int typeOf(String name) {
            if ("NOTICE".equalsIgnoreCase(name)) {
                return MESSAGETYPE_NOTICE;
            } else if ("ADVERT_RING".equalsIgnoreCase(name)) {
                return MESSAGETYPE_ADVERT_RING;
            } else if ("ADVERT_TALKING".equalsIgnoreCase(name)) {
                return MESSAGETYPE_ADVERT_TALKING;
            }
            try {
                return Integer.parseInt(name.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int getMessageid() {
            return messageid;
        }

        public String getUsertype() {
            return usertype;
        }

        public int getMessagetype() {
            return messagetype;
        }

        public String getTitle() {
            return title;
        }

        public long getTime() {
            return time;
        }

        public ArrayList<Text> getTexts() {
            return texts;
        }

        public ArrayList<Picture> getPictures() {
            return pictures;
        }

        public ArrayList<Video> getVideos() {
            return videos;
        }
    }

    /**
     * Filled only by parse through optString, so each field is "" rather than null when its key is
     * absent.
     */
    public static class Text {
        private String color;
        private String font;
        private String desc;
        private String pos;
        private String action;
        private String href;
        private String content;

        public String getColor() {
            return color;
        }

        public String getFont() {
            return font;
        }

        public String getDesc() {
            return desc;
        }

        public String getPos() {
            return pos;
        }

        public String getAction() {
            return action;
        }

        public String getHref() {
            return href;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * width and height stay as the text sent; nothing here converts them to numbers.
     */
    public static class Picture {
        private String desc;
        private String pos;
        private String width;
        private String height;
        private String action;
        private String href;
        private String type;
        private Map<String, String> content;

        public String getDesc() {
            return desc;
        }

        public String getPos() {
            return pos;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getAction() {
            return action;
        }

        public String getHref() {
            return href;
        }

        public String getType() {
            return type;
        }

        public Map<String, String> getContent() {
            return content;
        }
    }

    /**
     * Like Picture but with no size, action or type; content comes from toMap and is never null.
     */
    public static class Video {
        private String desc;
        private String pos;
        private String href;
        private Map<String, String> content;

        public String getDesc() {
            return desc;
        }

        public String getPos() {
            return pos;
        }

        public String getHref() {
            return href;
        }

        public Map<String, String> getContent() {
            return content;
        }
    }
}
