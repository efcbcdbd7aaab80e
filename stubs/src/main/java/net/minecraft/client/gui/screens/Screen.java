// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen implements GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected void m_232761_() {
        widgets.clear();
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * This draws nothing, whereas vanilla fills a dark gradient or dirt background.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            // Vanilla asks each child without this hover check and focuses the one that takes the
            // click, but nothing gains focus here.
            if (widget.m_5953_(mouseX, mouseY) && widget.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            // Vanilla asks only the first hovered child, but here later hovered widgets are tried
            // if it declines.
            if (widget.m_5953_(mouseX, mouseY) && widget.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    public List<EditBox> editBoxes() {
        List<EditBox> boxes = new ArrayList<>();
        for (AbstractWidget widget : widgets) {
            if (widget instanceof EditBox box) {
                boxes.add(box);
            }
        }
        return boxes;
    }

    /** Renders with the pointer at (mouseX, mouseY); returns "Screen: <title>" and one indented line per drawn thing. */
    public String describe(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        m_88315_(graphics, mouseX, mouseY, 0f);
        StringBuilder sb = new StringBuilder("Screen: ").append(Font.strip(f_96539_.getString()));
        for (String line : graphics.lines()) {
            sb.append('\n').append("  ").append(line);
        }
        return sb.toString();
    }

    /** Clicks the first visible button whose label (colour codes dropped, trimmed) equals label; false when there is none. */
    public boolean clickLabel(String label) {
        String wanted = Font.strip(label).trim();
        for (AbstractWidget widget : widgets) {
            if (widget instanceof Button && widget.f_93624_ && Font.strip(widget.getMessage().getString()).trim().equals(wanted)) {
                clickAt(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
                return true;
            }
        }
        return false;
    }

    public boolean clickAt(double x, double y) {
        m_88315_(new GuiGraphics(), (int) x, (int) y, 0f);
        return m_6375_(x, y, 0);
    }

    public boolean scrollAt(double x, double y, double delta) {
        m_88315_(new GuiGraphics(), (int) x, (int) y, 0f);
        return m_6050_(x, y, delta);
    }
}
