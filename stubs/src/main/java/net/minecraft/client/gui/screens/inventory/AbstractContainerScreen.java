// Stand-in for Minecraft class net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen over a menu's slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_;
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** titleLabelX */
    protected int f_97728_ = 8;
    /** titleLabelY */
    protected int f_97729_ = 6;
    /** inventoryLabelX */
    protected int f_97730_ = 8;
    /** inventoryLabelY */
    protected int f_97731_ = 166 - 94;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;
    protected final Inventory playerInventory;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventory = playerInventory;
        // The inventory label is a fixed literal here, whereas Minecraft takes the player
        // inventory's display name.
        this.f_169604_ = Component.m_237113_("Inventory");
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** render: background, widgets, slot items, then the labels (relative to the panel). */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Unlike Minecraft, this render draws no highlight on the hovered slot and no item carried
        // on the cursor.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        for (Slot slot : f_97732_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            g.m_280480_(stack, slot.f_40220_, slot.f_40221_);
            g.m_280370_(f_96547_, stack, slot.f_40220_, slot.f_40221_);
        }
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and the inventory title */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFF404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0xFF404040, false);
    }

    /** renderTooltip: the name of the item under the mouse */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.m_6657_()) {
            g.m_280153_(f_96547_, slot.m_7993_(), mouseX, mouseY);
        }
    }

    /** The slot whose 16 x 16 square holds the point, if any. */
    public Slot slotAt(double mouseX, double mouseY) {
        // Only the bare 16 x 16 square counts here, with no check that the slot is active, whereas
        // Minecraft's hover test adds a one-pixel margin and skips inactive slots.
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.f_40220_;
            double y = mouseY - f_97736_ - slot.f_40221_;
            if (x >= 0 && y >= 0 && x < 16 && y < 16) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
