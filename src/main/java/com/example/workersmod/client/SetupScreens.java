/*
 * Holds the two worker setup screens, profession then name, plus a dispatcher that opens one of
 * them by stage. Choices go to the server as SetupChoicePacket. show maps SetupPacket.ROLE to
 * RoleScreen, SetupPacket.NAME to NameScreen and any other stage to ManageScreen, passing an error
 * string that each setup screen shows in red when non-empty. Both screens look up the WorkerEntity
 * through worker and fall back to defaults when it gives null. RoleScreen sends a role ordinal
 * with an empty name, and NameScreen sends -1 with the chosen name.
 */
package com.example.workersmod.client;

import com.example.workersmod.Economy;
import com.example.workersmod.NameData;
import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.SetupChoicePacket;
import com.example.workersmod.network.SetupPacket;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * The two screens a worker is set up with - profession, then name.
 */
public final class SetupScreens {

    /**
     * Only static members are used, so no instances are made.
     */
    private SetupScreens() {}

    /**
     * Open the screen for {@code stage}: 0 is the profession, 1 the name. Any other stage opens
     * the management screen.
     */
    public static void show(int entityId, int stage, String error) {
        Minecraft mc = Minecraft.m_91087_();
        switch (stage) {
            // The error goes to the screen unchanged. Both screens call isEmpty on it, so callers
            // pass "" rather than null for no error.
            case SetupPacket.ROLE -> mc.m_91152_(new RoleScreen(entityId, error));
            case SetupPacket.NAME -> mc.m_91152_(new NameScreen(entityId, error));
            default -> mc.m_91152_(new ManageScreen(entityId));
        }
    }

    @Nullable
    private static WorkerEntity worker(int entityId) {
        // Gives null when no client level is loaded, and also when the id resolves to nothing or
        // to an entity that is not a WorkerEntity.
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        return Minecraft.m_91087_().f_91073_.m_6815_(entityId) instanceof WorkerEntity w ? w : null;
    }

    // ----- Choose a profession ---------------------------------------------------------------

    /** The four professions: guard, builder, miner, farmer. */
    static class RoleScreen extends Screen {

        /**
         * ROLES, NAMES, INFO and ICONS are parallel arrays read with the same index i, so their
         * order and length must stay in step.
         */
        private static final WorkerRole[] ROLES = { WorkerRole.GUARD, WorkerRole.BUILDER, WorkerRole.MINER, WorkerRole.FARMER };

        /** Shown names; the guard reads as Warrior. */
        private static final String[] NAMES = { "Warrior", "Builder", "Miner", "Farmer" };
        private static final String[] INFO = {
                "Fights, guards you, patrols. Sword, bow or on a horse.",
                "Builds areas and holograms from the materials in his chest.",
                "Mines areas and brings the loot to his chest.",
                "Plants, waters and harvests his land. Needs a hoe and a bucket. Wage 4/day."
        };
        private static final ItemStack[] ICONS = {
                new ItemStack(Items.f_42383_),
                new ItemStack(Items.f_41995_),
                new ItemStack(Items.f_42385_),
                new ItemStack(Items.f_42387_)
        };

        /**
         * Rows are spaced CARD_H + 4 = 44 px apart, both in layout and in drawing.
         */
        private static final int CARD_H = 40;

        private final int entityId;
        private final String error;

        private int px, py, pw, ph;

        RoleScreen(int entityId, String error) {
            super(Component.m_237113_("Choose a profession"));
            this.entityId = entityId;
            this.error = error;
        }

        @Override
        protected void m_7856_() {
            // 340 px wide at most. The height is 30 px title + 4 × 44 + 40 px footer = 246, capped
            // at the screen height minus 8.
            pw = Math.min(340, this.f_96543_ - 16);
            ph = Math.min(30 + ROLES.length * (CARD_H + 4) + 40, this.f_96544_ - 8);
            px = (this.f_96543_ - pw) / 2;
            py = (this.f_96544_ - ph) / 2;

            WorkerEntity w = worker(entityId);
            // Emeralds are counted once, when the buttons are built. The enabled state and tip do
            // not follow later changes to the inventory.
            int have = Economy.countEmeralds(Minecraft.m_91087_().f_91074_);

            for (int i = 0; i < ROLES.length; i++) {
                final WorkerRole role = ROLES[i];
                // Without the entity on this client, fall back to the default price.
                int price = w == null ? Economy.MAX_ROLE_PRICE : w.getRolePrice(role);
                // Must match the y used in m_88315_ so each button lands on its card.
                int y = py + 30 + i * (CARD_H + 4);

                // Right-aligned 6 px inside the card. It is disabled when have < price, and it
                // sends the role's ordinal with an empty name.
                this.m_142416_(new FlatButton(px + pw - 8 - 6 - 62, y + 12, 62, 16,
                        "Choose", FlatButton.Style.PRIMARY,
                        b -> ModNetwork.CHANNEL.sendToServer(
                                new SetupChoicePacket(entityId, role.ordinal(), "")))
                        .enabled(have >= price)
                        .tip(have >= price ? "Pay " + price + " emeralds" : "Not enough emeralds"));
            }

            // Closes the screen without sending a choice.
            this.m_142416_(new FlatButton(px + pw - 8 - 56, py + ph - 22, 56, 16,
                    "Later", FlatButton.Style.NEUTRAL, b -> this.m_7379_()).tip(
                    "Right-click him later to choose"));
        }

        @Override
        public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(g);
            Ui.panel(g, f_96547_, px, py, pw, ph, "Choose his profession");

            WorkerEntity w = worker(entityId);

            for (int i = 0; i < ROLES.length; i++) {
                int x = px + 8;
                int y = py + 30 + i * (CARD_H + 4);
                // The card spans the panel width and takes its highlight from whether the mouse is
                // over it.
                Ui.card(g, x, y, pw - 16, CARD_H, Ui.inside(mouseX, mouseY, x, y, pw - 16, CARD_H));

                g.m_280480_(ICONS[i], x + 6, y + 12);
                g.m_280056_(f_96547_, NAMES[i], x + 28, y + 6, Ui.GOLD, false);
                // The text stops 160 px before the card edge to leave room for the price and
                // button. With pw 340 that is 136 px.
                g.m_280056_(f_96547_, Ui.fit(f_96547_, INFO[i], pw - 16 - 28 - 160), x + 28, y + 18, Ui.GRAY, false);

                // Re-read every frame, so the label can differ from the price the button was
                // enabled for. A price of 15 or less is shown green.
                int price = w == null ? Economy.MAX_ROLE_PRICE : w.getRolePrice(ROLES[i]);
                Ui.emeralds(g, f_96547_, px + pw - 8 - 6 - 62 - 40, y + 16, price,
                        price <= 15 ? Ui.GREEN : Ui.WHITE);
            }

            int fy = py + ph - 18;
            // A non-empty error replaces the permanent-choice warning in the footer.
            if (!error.isEmpty()) {
                g.m_280056_(f_96547_, error, px + 8, fy, Ui.RED, false);
            } else {
                g.m_280056_(f_96547_, Ui.fit(f_96547_, "Can't be changed later - only by firing him.", pw - 80),
                        px + 8, fy, Ui.DIM, false);
            }

            super.m_88315_(g, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_7043_() {
            return false;
        }
    }

    // ----- Name the worker -------------------------------------------------------------------

    static class NameScreen extends Screen {

        private final int entityId;
        private final String error;
        @Nullable
        private EditBox box;

        private int px, py, pw, ph;

        NameScreen(int entityId, String error) {
            super(Component.m_237113_("Name"));
            this.entityId = entityId;
            this.error = error;
        }

        @Override
        protected void m_7856_() {
            pw = Math.min(300, this.f_96543_ - 16);
            // The height is a fixed 126 and, unlike the width, is not capped to the screen.
            ph = 126;
            px = (this.f_96543_ - pw) / 2;
            py = (this.f_96544_ - ph) / 2;

            int bw = pw - 16;
            // The box sits under the heading and the hint line, and input is limited to
            // NameData.MAX_LENGTH.
            box = new EditBox(f_96547_, px + 8, py + 44, bw, 20, Component.m_237113_("Name"));
            box.m_94199_(NameData.MAX_LENGTH);

            WorkerEntity w = worker(entityId);
            // When the worker is loaded, the box starts with its current name.
            if (w != null) {
                box.m_94144_(w.getWorkerName());
            }
            this.m_142416_(box);
            this.m_264313_(box);

            // Two equal buttons with a 4 px gap. For example, pw 300 gives bw 284 and half 140, so
            // Later starts at px + 152.
            int half = (bw - 4) / 2;
            this.m_142416_(new FlatButton(px + 8, py + ph - 26, half, 18,
                    "Save", FlatButton.Style.PRIMARY, b -> save()));
            this.m_142416_(new FlatButton(px + 12 + half, py + ph - 26, half, 18,
                    "Later", FlatButton.Style.NEUTRAL, b -> this.m_7379_()));
        }

        private void save() {
            if (box == null) return;
            // Surrounding whitespace is stripped before validation and sending.
            String name = box.m_94155_().strip();

            // An invalid name reopens this screen with the problem shown.
            String problem = NameData.validate(name);
            // NameData.validate gives null for an acceptable name, otherwise a message. The new
            // screen refills the box from the worker's current name, not from the rejected text.
            if (problem != null) {
                Minecraft.m_91087_().m_91152_(new NameScreen(entityId, problem));
                return;
            }

            // -1 in the role slot marks this as a name choice. This method does not close the
            // screen itself.
            ModNetwork.CHANNEL.sendToServer(new SetupChoicePacket(entityId, -1, name));
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Enter or keypad Enter saves.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                save();
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public void m_86600_() {
            if (box != null) box.m_94120_();
        }

        @Override
        public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(g);

            WorkerEntity w = worker(entityId);
            // Empty when the worker is not loaded, so the heading then reads "Name your ". The
            // guard role is worded as warrior here too.
            String role = w == null ? "" : w.getRole() == WorkerRole.GUARD ? "warrior"
                    : w.getRole().getDisplayName().toLowerCase();
            // Ui.panel returns the y below the title, which is used for the hint line.
            int y = Ui.panel(g, f_96547_, px, py, pw, ph, "Name your " + role);

            g.m_280056_(f_96547_, "Every name can belong to only one worker.", px + 8, y, Ui.GRAY, false);

            if (!error.isEmpty()) {
                // py + 70 is just under the edit box, which spans py + 44 to py + 64.
                g.m_280056_(f_96547_, Ui.fit(f_96547_, error, pw - 16), px + 8, py + 70, Ui.RED, false);
            }

            super.m_88315_(g, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_7043_() {
            return false;
        }
    }
}
