/*
 * Immutable value that pairs an emoji's drawable resource name with the text inserted for it. The
 * emoji panel builds one for each entry of its string array.
 */
package com.pelbelor.skt.entity;

/** One emoji of the panel: its text, such as [微笑], and its face name, such as emoji_1. */
public class ChatEmoji {

    private final String faceName;
    private final String character;

    public ChatEmoji(String faceName, String character) {
        this.faceName = faceName;
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public String getCharacter() {
        return character;
    }
}
