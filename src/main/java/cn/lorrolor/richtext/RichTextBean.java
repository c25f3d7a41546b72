package cn.lorrolor.richtext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits a rich text into its parts: {richType:"text", data:text} and {richType:"image", data:url}. */
public class RichTextBean {

    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", Pattern.CASE_INSENSITIVE);

    public JSONArray parseRichText(String text) {
        JSONArray parts = new JSONArray();
        if (text == null) {
            return parts;
        }
        Matcher m = IMG.matcher(text);
        int last = 0;
        try {
            while (m.find()) {
                add(parts, "text", text.substring(last, m.start()));
                add(parts, "image", m.group(1));
                last = m.end();
            }
            add(parts, "text", text.substring(last));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parts;
    }

    private static void add(JSONArray parts, String type, String data) throws Exception {
        if (!data.isEmpty()) {
            parts.put(new JSONObject().put("richType", type).put("data", data));
        }
    }
}
