// Stand-in for brigadier class com.mojang.brigadier.context.CommandContext: the source and parsed arguments of a running command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A primitive class such as int.class never matches a boxed value here, whereas brigadier
        // wraps the class first.
        if (!type.isInstance(v)) throw new IllegalArgumentException("Argument '" + name + "' is " + v.getClass() + ", not " + type);
        return type.cast(v);
    }
}
