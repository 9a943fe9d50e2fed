// Stand-in for brigadier class com.mojang.brigadier.builder.ArgumentBuilder: builds a command node with children, a command and a requirement.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    /**
     * There is no requires() to change this, so every node built here accepts every source.
     */
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected abstract CommandNode<S> createNode(Command<S> command, Predicate<S> requirement);

    public CommandNode<S> build() {
        CommandNode<S> node = createNode(command, requirement);
        for (ArgumentBuilder<S, ?> c : children) node.addChild(c.build());
        return node;
    }
}
