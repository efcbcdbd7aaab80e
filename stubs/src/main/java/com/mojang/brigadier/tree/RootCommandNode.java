// Stand-in for Brigadier: only the members this project calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, s -> true);
    }

    @Override
    public Object parse(StringReader reader) {
        return null;
    }
}
