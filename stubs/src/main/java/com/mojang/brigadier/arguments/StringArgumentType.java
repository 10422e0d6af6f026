// Stand-in for Brigadier (not served by any registry here): a string argument; greedy takes the
// rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String read(String rest) {
        return rest;
    }

    @Override
    public String parse(String token) {
        return token;
    }
}
