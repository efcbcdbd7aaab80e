// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String text) {
        // Vanilla tests the filter on the uncut text and passes that uncut text to the responder,
        // but here both see the text cut to maxLength.
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (filter.test(cut)) {
            value = cut;
            changed();
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.renderEditBox(value, hint, x, y, width, height);
    }
}
