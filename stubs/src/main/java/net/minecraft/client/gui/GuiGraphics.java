// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Draws nothing: records each string, item and widget with its position as a printable line. */
public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();

    public List<String> lines() {
        return Collections.unmodifiableList(lines);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
    }

    public void m_280637_(int x, int y, int width, int height, int colour) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public int m_280488_(Font font, String text, int x, int y, int colour) {
        lines.add("text \"" + Font.strip(text) + "\" @" + x + "," + y);
        return x + font.width(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int colour) {
        m_280488_(font, text, x - font.width(text) / 2, y, colour);
    }

    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        m_280137_(font, text.getString(), x, y, colour);
    }

    /**
     * Vanilla's renderItem draws no stack count, but this record includes it.
     */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        lines.add("item \"" + Font.strip(stack.m_41786_().getString()) + "\" x" + stack.m_41613_() + " " + itemId(stack) + " @" + x + "," + y);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            lines.add("tooltip \"" + Font.strip(stack.m_41786_().getString()) + "\" @" + x + "," + y);
        }
    }

    public void renderButton(Component label, int x, int y, int width, int height) {
        lines.add("button [" + Font.strip(label.getString()) + "] " + box(x, y, width, height));
    }

    public void renderEditBox(String value, Component hint, int x, int y, int width, int height) {
        String hintText = value.isEmpty() && hint != null ? " hint \"" + Font.strip(hint.getString()) + "\"" : "";
        lines.add("editbox [" + Font.strip(value) + "]" + hintText + " " + box(x, y, width, height));
    }

    private static String box(int x, int y, int width, int height) {
        return "@" + x + "," + y + " " + width + "x" + height;
    }

    private static String itemId(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.f_257033_.getKey(stack.m_41720_());
        String text = id == null ? "?" : id.toString();
        return stack.m_41782_() ? text + stack.m_41783_() : text;
    }
}
