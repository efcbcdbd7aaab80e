// Stand-in for Minecraft 1.20.1: only the members this project calls and what the example host needs.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int f_97731_;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        leftPos = (f_96543_ - f_97726_) / 2;
        topPos = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        for (Slot slot : menu.f_38839_) {
            graphics.m_280480_(slot.m_7993_(), leftPos + slot.x, topPos + slot.y);
        }
        graphics.m_280488_(f_96547_, f_96539_.getString(), leftPos + f_97728_, topPos + titleLabelY, 0x404040);
        // A fixed word; the real screen draws the title taken from the inventory passed to its
        // constructor.
        graphics.m_280488_(f_96547_, "Inventory", leftPos + inventoryLabelX, topPos + f_97731_, 0x404040);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        // Unlike the real screen, this shows the tooltip even while the cursor carries an item.
        if (slot != null && slot.m_6657_()) {
            graphics.renderTooltip(f_96547_, slot.m_7993_(), mouseX, mouseY);
        }
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.f_38839_) {
            int sx = leftPos + slot.x;
            int sy = topPos + slot.y;
            if (mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16) {
                return slot;
            }
        }
        return null;
    }

    /** A click on a slot is a shift-click carried out on the server's menu; the client copy is refreshed after. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        ServerPlayer player = Minecraft.m_91087_().serverPlayer;
        AbstractContainerMenu server = serverMenu();
        if (server != null) {
            // Every button moves the stack here; the real screen sends the click to the server,
            // where a plain left click picks it up.
            server.m_7648_(player, slot.indexInMenu);
            for (int i = 0; i < server.f_38839_.size() && i < menu.f_38839_.size(); i++) {
                menu.f_38839_.get(i).set(server.f_38839_.get(i).m_7993_().m_41777_());
            }
        }
        return true;
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        if (serverMenu() != null) {
            Minecraft.m_91087_().serverPlayer.containerMenu = null;
        }
    }

    private AbstractContainerMenu serverMenu() {
        ServerPlayer player = Minecraft.m_91087_().serverPlayer;
        if (player == null || player.containerMenu == null || player.containerMenu.containerId != menu.containerId) {
            return null;
        }
        return player.containerMenu;
    }
}
