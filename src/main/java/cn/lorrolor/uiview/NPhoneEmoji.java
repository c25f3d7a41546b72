package cn.lorrolor.uiview;

import cn.lorrolor.emoji.XNEmotion;

import java.util.Map;

/**
 * Turns the SDK's emotion codes in a text (user names, pasted text) into the phone's emoji.
 */
public class NPhoneEmoji {

    public static String decode(String text) {
        if (text == null || text.indexOf('[') < 0) {
            return text;
        }
        String result = text;
        for (Map.Entry<String, String> e : XNEmotion.getInstance().getEmotions().entrySet()) {
            result = result.replace(e.getKey(), e.getValue());
        }
        return result;
    }
}
