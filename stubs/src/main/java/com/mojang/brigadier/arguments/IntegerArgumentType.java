// Stand-in for Brigadier (not served by any registry here): a whole number within a range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String token) throws CommandSyntaxException {
        int value;
        try {
            // Integer.parseInt accepts a leading plus sign, which Brigadier's number reader does
            // not.
            value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a whole number, got '" + token + "'");
        }
        if (value < minimum) throw new CommandSyntaxException("The number " + value + " is below the minimum " + minimum);
        if (value > maximum) throw new CommandSyntaxException("The number " + value + " is above the maximum " + maximum);
        return value;
    }
}
