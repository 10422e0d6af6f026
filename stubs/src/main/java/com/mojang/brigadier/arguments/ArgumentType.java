// Stand-in for Brigadier (not served by any registry here): how an argument is read and parsed.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** The start of {@code rest} that this argument takes: one word unless it says otherwise. */
    default String read(String rest) {
        int space = rest.indexOf(' ');
        return space < 0 ? rest : rest.substring(0, space);
    }

    T parse(String token) throws CommandSyntaxException;
}
