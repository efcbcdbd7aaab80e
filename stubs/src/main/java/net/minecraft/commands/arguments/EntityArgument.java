// Stand-in for Minecraft 1.20.1: only the members this project calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// Selects one player by name; the name is resolved against the online players when read.
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().getServer().m_6846_().getPlayerByName(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare name is read; the real argument also parses selectors such as @p and UUIDs.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID");
        return name;
    }
}
