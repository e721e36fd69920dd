package emoji;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Unicode emojis offered by the emoji panel, in three categories: "0_" faces and people,
 * "1_" objects and nature, "2_" symbols.
 */
public class EmojiStore {
    private static final String[][] CATEGORIES = {
            {"😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "🥰", "🙂",
                    "🤗", "🤩", "🤔", "😐", "😑", "🙄", "😏", "😣", "😥", "😮", "😪", "😴", "😌", "😛", "😜", "😝",
                    "😒", "😓", "😔", "🙃", "😲", "😖", "😞", "😤", "😢", "😭", "😨", "😩", "😬", "😱", "😳", "😡",
                    "😷", "😇", "🥳", "🥺", "🤭", "🤫", "👍", "👎", "👌", "🤞", "👏", "🙏", "💪", "👋", "🤝", "🙌"},
            {"🌹", "🎉", "🎁", "🎂", "🍺", "☕", "🍉", "🍎", "⚽", "🏀", "🎵", "📷", "💡", "📱", "💰", "⏰",
                    "🚗", "🏠", "🌙", "🌈", "🔥", "🍀", "🐶", "🐱"},
            {"❤", "💔", "💯", "✅", "❌", "❓", "❗", "💤", "💢", "💦", "👀", "🆗", "🆒", "⭐", "☀", "💕"},
    };

    private static final class Holder {
        static final EmojiStore INSTANCE = new EmojiStore();
    }

    public static EmojiStore getInstance() {
        return Holder.INSTANCE;
    }

    private final Map<String, EmojiEntity> byCode = new LinkedHashMap<>();
    private final Map<String, EmojiEntity> byText = new LinkedHashMap<>();

    private EmojiStore() {
        for (int c = 0; c < CATEGORIES.length; c++) {
            for (int i = 0; i < CATEGORIES[c].length; i++) {
                EmojiEntity entity = new EmojiEntity(c + "_" + i, CATEGORIES[c][i]);
                byCode.put(entity.getCode(), entity);
                byText.put(entity.getText(), entity);
            }
        }
    }

    /** The emojis whose code starts with the category prefix, in order. */
    public List<EmojiEntity> getEmojiList(String prefix) {
        List<EmojiEntity> list = new ArrayList<>();
        for (EmojiEntity entity : byCode.values()) {
            if (entity.getCode().startsWith(prefix)) {
                list.add(entity);
            }
        }
        return list;
    }

    /** Looks an emoji up by its text (as stored among the recent emojis) or its code; null if unknown. */
    public EmojiEntity getEmoji(String key) {
        EmojiEntity entity = byText.get(key);
        return entity != null ? entity : byCode.get(key);
    }
}
