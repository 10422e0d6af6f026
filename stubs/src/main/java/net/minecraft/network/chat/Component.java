// Stand-in for Minecraft (a whole game, not rebuilt here): a chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text, appended parts included. */
    String getString();
}
