// Stand-in for brigadier class com.mojang.brigadier.CommandDispatcher: holds the command tree; parses a line word by word and runs its command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Removes any top-level node with the same name before adding this one, so registering
        // again replaces the whole command; brigadier instead merges the new node's children and
        // command into the existing one.
        root.getChildren().removeIf(c -> c.getName().equals(node.getName()));
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Parses the words of line (a leading '/' is dropped) and runs the matched command, returning its result. */
    public int execute(String line, S source) throws CommandSyntaxException {
        // Drops a leading '/', which brigadier's own execute does not do.
        String input = line.startsWith("/") ? line.substring(1) : line;
        String trimmed = input.trim();
        String[] words = trimmed.isEmpty() ? new String[0] : trimmed.split(" +");
        Map<String, Object> args = new LinkedHashMap<>();
        List<String> errors = new ArrayList<>();
        Command<S> command = match(root, words, 0, source, args, errors);
        if (command == null) {
            throw new CommandSyntaxException(errors.isEmpty() ? "Unknown or incomplete command: " + input : errors.get(0));
        }
        return command.run(new CommandContext<>(source, input, args));
    }

    private Command<S> match(CommandNode<S> node, String[] words, int i, S source, Map<String, Object> args,
            List<String> errors) {
        if (i == words.length) return node.getCommand();
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) if (c.isLiteral()) ordered.add(c);
        for (CommandNode<S> c : node.getChildren()) if (!c.isLiteral()) ordered.add(c);
        for (CommandNode<S> child : ordered) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) {
                if (!child.getName().equals(words[i])) continue;
            } else {
                try {
                    args.put(child.getName(), child.getType().parse(words[i]));
                } catch (CommandSyntaxException e) {
                    errors.add(e.getMessage());
                    continue;
                }
            }
            Command<S> found = match(child, words, i + 1, source, args, errors);
            if (found != null) return found;
            if (!child.isLiteral()) args.remove(child.getName());
        }
        return null;
    }
}
