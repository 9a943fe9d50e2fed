// Stand-in for brigadier class com.mojang.brigadier.builder.LiteralArgumentBuilder: a node matching a fixed word.
package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /**
     * Gives a plain node marked literal by its null type, where brigadier builds a
     * LiteralCommandNode.
     */
    @Override
    protected CommandNode<S> createNode(Command<S> command, Predicate<S> requirement) {
        return new CommandNode<>(literal, null, command, requirement);
    }
}
