/*
 * Mutable holder for two public strings, first and second.
 */
package chat.search;

public class TextPair {
    public String first;
    public String second;
}
