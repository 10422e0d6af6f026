// Stand-in for Brigadier (not served by any registry here): parses a command line against the
// registered tree of literals and arguments, runs the matching command and offers completions.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Unlike Brigadier, whose register builds the node and returns it, this only adds the builder
     * under the root and returns nothing, so children added to it later still match.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a command line given without its leading slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = match(root, input, context);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** The node that the whole of {@code rest} leads to, its arguments put into the context. */
    private ArgumentBuilder<S, ?> match(ArgumentBuilder<S, ?> node, String rest, CommandContext<S> context)
            throws CommandSyntaxException {
        if (rest.isEmpty()) return node;
        CommandSyntaxException error = null;
        // Unlike Brigadier, which weighs every parse attempt and keeps the best, the first child
        // in registration order that matches the whole rest wins here, and no node requirements
        // are checked.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            String token = child.read(rest);
            boolean last = token.length() == rest.length();
            if (!last && rest.charAt(token.length()) != ' ') continue;
            try {
                if (!accepts(child, token, context)) continue;
                return match(child, last ? "" : rest.substring(token.length() + 1), context);
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at: " + rest);
    }

    private boolean accepts(ArgumentBuilder<S, ?> node, String token, CommandContext<S> context)
            throws CommandSyntaxException {
        if (node instanceof LiteralArgumentBuilder<?> literal) return literal.getLiteral().equals(token);
        RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) node;
        context.put(argument.getName(), argument.getType().parse(token));
        return true;
    }

    /** Completions for the last, unfinished word of a command line given without its slash. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<String> found = new ArrayList<>();
        suggest(root, input, input, new CommandContext<>(source), found);
        found.sort(String.CASE_INSENSITIVE_ORDER);
        return CompletableFuture.completedFuture(new Suggestions(found));
    }

    private void suggest(ArgumentBuilder<S, ?> node, String input, String rest, CommandContext<S> context,
                         List<String> found) {
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            String token = child.read(rest);
            if (token.length() == rest.length()) {
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().startsWith(rest.toLowerCase())) found.add(literal.getLiteral());
                } else {
                    RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) child;
                    if (argument.getSuggestionsProvider() == null) continue;
                    SuggestionsBuilder builder = new SuggestionsBuilder(input, input.length() - rest.length());
                    try {
                        found.addAll(argument.getSuggestionsProvider().getSuggestions(context, builder).join().getList());
                    } catch (CommandSyntaxException e) {
                        // No completions from a provider that cannot read the line.
                    }
                }
                continue;
            }
            if (rest.charAt(token.length()) != ' ') continue;
            try {
                if (accepts(child, token, context)) {
                    suggest(child, input, rest.substring(token.length() + 1), context, found);
                }
            } catch (CommandSyntaxException e) {
                // A word that does not parse leads to no completions.
            }
        }
    }
}
