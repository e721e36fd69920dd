package emoji;

/**
 * One emoji: its code ("category_index", e.g. "0_3") and the text inserted for it.
 */
public class EmojiEntity {
    private final String code;
    private final String text;

    public EmojiEntity(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
