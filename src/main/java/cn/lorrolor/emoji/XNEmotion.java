package cn.lorrolor.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;

import cn.lorrolor.uiview.NPhoneEmoji;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat window's emotions: each text code such as "[微笑]" stands for one phone emoji. The input
 * bar's emoji panel lists them; text is shown with the codes turned into the emoji.
 */
public class XNEmotion {

    private static XNEmotion instance;
    private final Map<String, String> emotions = new LinkedHashMap<>();

    public static synchronized XNEmotion getInstance() {
        if (instance == null) {
            instance = new XNEmotion();
        }
        return instance;
    }

    /** Fills the code table once; later calls keep it. */
    public synchronized void initEmotionFunction(Context context) {
        if (!emotions.isEmpty()) {
            return;
        }
        String[] codes = {"[微笑]", "[大笑]", "[眨眼]", "[害羞]", "[爱心]", "[惊讶]", "[难过]", "[大哭]",
                "[生气]", "[思考]", "[点赞]", "[握手]", "[鼓掌]", "[再见]", "[玫瑰]", "[礼物]"};
        int[] points = {0x1F642, 0x1F604, 0x1F609, 0x1F60A, 0x2764, 0x1F62E, 0x1F641, 0x1F62D,
                0x1F620, 0x1F914, 0x1F44D, 0x1F91D, 0x1F44F, 0x1F44B, 0x1F339, 0x1F381};
        for (int i = 0; i < codes.length; i++) {
            emotions.put(codes[i], new String(Character.toChars(points[i])));
        }
    }

    /** Code → emoji, in panel order. */
    public synchronized Map<String, String> getEmotions() {
        initEmotionFunction(null);
        return emotions;
    }

    /** The text with every emotion code replaced by its emoji. */
    public SpannableStringBuilder getExpressionString(Context context, String text) {
        return new SpannableStringBuilder(NPhoneEmoji.decode(text));
    }
}
