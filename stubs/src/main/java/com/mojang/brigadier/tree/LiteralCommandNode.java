// Stand-in for Brigadier: only the members this project calls.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    @Override
    public Object parse(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String word = reader.getString().substring(start, reader.getCursor());
        // Brigadier's literal node throws on a mismatch. Here the cursor is put back and null is
        // returned.
        if (word.equals(getName())) return word;
        reader.setCursor(start);
        return null;
    }
}
