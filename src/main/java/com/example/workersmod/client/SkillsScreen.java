/*
 * Shows a worker's level, XP bar, health and wage now and at the next level, plus an Upgrade
 * button that sends UpgradePacket for the entity. m_7856_ builds that button only when the worker
 * is loaded on the client, storing key(w) in shownKey. m_86600_ closes the screen once the worker
 * is gone, and calls m_232761_ when the level or upgrade flag changes, so the button's enabled
 * state and tip follow the entity. m_88315_ reads the entity fresh each frame; the skills area is
 * only a placeholder box.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.UpgradePacket;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The worker's level, XP and upgrade.
 *
 * <p>Shows what the next level gives: more health, and a higher wage every 2 levels. The
 * skills section is still empty.
 */
public class SkillsScreen extends Screen {

    private final int entityId;
    /**
     * When null, the bottom button reads Close and closes this screen instead of switching back.
     */
    @Nullable
    private final Screen parent;

    /** Hash of the worker's level and whether he can upgrade, when this screen was built. */
    private int shownKey;

    private int px, py, pw, ph;

    public SkillsScreen(int entityId, @Nullable Screen parent) {
        super(Component.m_237113_("Skills"));
        this.entityId = entityId;
        this.parent = parent;
    }

    @Nullable
    private WorkerEntity worker() {
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        return Minecraft.m_91087_().f_91073_.m_6815_(entityId) instanceof WorkerEntity w ? w : null;
    }

    private static int key(WorkerEntity w) {
        // Combines level and canUpgrade, so a change in either gives a value that differs from
        // shownKey.
        return Objects.hash(w.getWorkerLevel(), w.canUpgrade());
    }

    @Override
    protected void m_7856_() {
        // 330 × 236 at most, capped to the screen minus 16, and centred.
        pw = Math.min(330, this.f_96543_ - 16);
        ph = Math.min(236, this.f_96544_ - 16);
        px = (this.f_96543_ - pw) / 2;
        py = (this.f_96544_ - ph) / 2;

        WorkerEntity w = worker();
        // Without the worker there is no Upgrade button. The next tick closes the screen anyway.
        if (w != null) {
            shownKey = key(w);

            // Upgrade sits under the stats, next to its cost.
            this.m_142416_(new FlatButton(px + 8, py + 104, 110, 18, "Upgrade",
                    FlatButton.Style.PRIMARY,
                    b -> ModNetwork.CHANNEL.sendToServer(new UpgradePacket(entityId)))
                    .enabled(w.canUpgrade())
                    .tip(w.getWorkerLevel() >= WorkerEntity.MAX_LEVEL ? "Max level"
                            : w.canUpgrade()
                            ? "More health, and a higher wage every 2 levels"
                            : "Fill the XP bar by giving him work in his job"));
        }

        this.m_142416_(new FlatButton(px + pw - 8 - 50, py + ph - 22, 50, 16,
                parent != null ? "Back" : "Close", FlatButton.Style.NEUTRAL, b -> {
            if (parent != null) {
                Minecraft.m_91087_().m_91152_(parent);
            } else {
                this.m_7379_();
            }
        }));
    }

    @Override
    public void m_86600_() {
        WorkerEntity w = worker();
        if (w == null) {
            // The worker has left the client level or is no longer a WorkerEntity.
            this.m_7379_();
            return;
        }
        // Level or upgrade state changed - rebuild the button and its tip.
        if (key(w) != shownKey) {
            this.m_232761_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        WorkerEntity w = worker();

        String role = w == null ? "" : w.getRole() == WorkerRole.GUARD ? "Warrior" : w.getRole().getDisplayName();
        int y = Ui.panel(g, f_96547_, px, py, pw, ph, "Skills  -  " + role);

        if (w != null) {
            int x = px + 8;
            int full = pw - 16;

            int level = w.getWorkerLevel();
            boolean max = level >= WorkerEntity.MAX_LEVEL;

            // ----- Level and XP -----------------------------------------------------------
            g.m_280168_().m_85836_();
            // The level text is drawn scaled by 2 inside a pushed and popped transform, so later
            // text is unaffected.
            g.m_280168_().m_252880_(x, y, 0.0F);
            g.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
            g.m_280056_(f_96547_, "Level " + level, 0, 0, Ui.GOLD, false);
            g.m_280168_().m_85849_();

            // Its x is the level text width doubled, to match the scale, plus 6 px.
            g.m_280056_(f_96547_, "/ 20",
                    x + f_96547_.m_92895_("Level " + level) * 2 + 6, y + 8, Ui.GRAY, false);
            y += 24;

            int need = w.xpNeeded();
            // At max level the XP is set to the requirement, so the bar draws full.
            int xp = max ? need : w.getXp();

            g.m_280509_(x, y, x + full, y + 8, Ui.SLOT);
            // The long product avoids overflow and Math.max avoids division by zero. For example,
            // full 314, xp 30 and need 60 give a 157 px fill.
            g.m_280509_(x, y, x + (int) ((long) full * xp / Math.max(1, need)), y + 8,
                    w.canUpgrade() || max ? Ui.GOLD : Ui.AQUA);
            y += 11;

            String xpText = max ? "Max level"
                    : xp + " / " + need + " XP" + (w.canUpgrade() ? "  -  ready to upgrade!" : "");
            g.m_280056_(f_96547_, xpText, x, y, w.canUpgrade() ? Ui.GOLD : Ui.GRAY, false);
            y += 14;

            // ----- Stats, and what levelling up gives you ---------------------------------
            int hp = (int) w.m_21233_();
            int wage = w.getDailyWage();

            if (!max) {
                int nextHp = (int) WorkerEntity.healthFor(level + 1);
                // The gain comes from healthFor at both levels, not from the live value.
                Ui.stat(g, f_96547_, "Health:", hp + "  ->  " + nextHp + "  (+" + (nextHp - (int) WorkerEntity.healthFor(level)) + ")",
                        x, y, Ui.GREEN);
                y += 11;

                // When the next level raises the wage it is shown in orange with an arrow;
                // otherwise a note says it rises every 2 levels.
                int nextWage = WorkerEntity.dailyWage(w.getRole(), level + 1);
                Ui.statEmeralds(g, f_96547_, "Wage per day:", wage,
                        nextWage > wage ? " ->  " + nextWage : "  (rises every 2 levels)",
                        x, y, nextWage > wage ? Ui.ORANGE : Ui.WHITE);
            } else {
                Ui.stat(g, f_96547_, "Health:", String.valueOf(hp), x, y, Ui.GREEN);
                y += 11;
                Ui.statEmeralds(g, f_96547_, "Wage per day:", wage, "", x, y, Ui.WHITE);
            }

            // The upgrade, next to what it costs.
            if (!max) {
                // Sits at a fixed spot beside the Upgrade button rather than following y, and is
                // dimmed while the upgrade is unavailable.
                Ui.statEmeralds(g, f_96547_, "Cost:", w.upgradeCost(), "", x + 118, py + 109,
                        w.canUpgrade() ? Ui.WHITE : Ui.DIM);
            }

            // ----- Skills -----------------------------------------------------------------
            int sy = py + 132;
            Ui.section(g, f_96547_, "Skills", x, sy);
            int boxY = sy + 11;
            // The box fills from just under the heading to 28 px above the panel bottom. The
            // placeholder is centred in it.
            Ui.card(g, x, boxY, full, py + ph - 28 - boxY, false);
            g.m_280137_(f_96547_, "No skills yet - coming soon", px + pw / 2,
                    boxY + (py + ph - 28 - boxY) / 2 - 4, Ui.DIM);

            // The default branch covers every role not listed here.
            String how = switch (w.getRole()) {
                case BUILDER -> "Gets XP from building (bigger jobs = more XP)";
                case MINER -> "Gets XP from mining (bigger jobs = more XP)";
                case GUARD -> "Gets XP from kills and patrols";
                case FARMER -> "Gets XP from farming";
                default -> "Give him a role to earn XP";
            };
            // Width pw - 76 keeps the hint clear of the bottom-right button.
            g.m_280056_(f_96547_, Ui.fit(f_96547_, how, pw - 76), x, py + ph - 18, Ui.DIM, false);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
