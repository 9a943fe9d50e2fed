package com.example.workersmod.client.ui;

import com.example.workersmod.network.GuardCommandPacket;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.NavCommandPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A worker's order vocabulary, built as labelled buttons that send the matching command packet.
 */
public final class Orders {

    /** One order a worker can be given, as a labelled button. */
    public record Order(String label, Runnable send) {
    }

    /**
     * Static helpers only.
     */
    private Orders() {
    }

    /**
     * The orders available for a worker. Stance orders appear only for warriors and the horse orders only
     * for mounted ones.
     */
    public static List<Order> forWorker(int workerId, boolean warrior, boolean mounted) {
        // Order matters: the popup fills its grid row by row, so stance orders always take the
        // first row and horse orders always come last.
        List<Order> list = new ArrayList<>();
        if (warrior) {
            list.add(guard("Attack", GuardCommandPacket.Type.STANCE_ATTACK, workerId));
            list.add(guard("Defense", GuardCommandPacket.Type.STANCE_DEFEND, workerId));
            list.add(guard("Passive", GuardCommandPacket.Type.STANCE_PASSIVE, workerId));
        }
        list.add(nav("Follow", NavCommandPacket.Type.FOLLOW, workerId));
        list.add(nav("Come to me", NavCommandPacket.Type.COME, workerId));
        list.add(nav("Stand at...", NavCommandPacket.Type.STAND, workerId));
        list.add(nav("Stop", NavCommandPacket.Type.STOP, workerId));
        list.add(nav("Free", NavCommandPacket.Type.FREE, workerId));
        list.add(nav("To chest", NavCommandPacket.Type.GO_CHEST, workerId));
        list.add(nav("Back to work", NavCommandPacket.Type.BACK_TO_WORK, workerId));
        if (mounted) {
            list.add(guard("Mount", GuardCommandPacket.Type.MOUNT, workerId));
            list.add(guard("Demount", GuardCommandPacket.Type.UNMOUNT, workerId));
            list.add(guard("Park horse", GuardCommandPacket.Type.PARK_HORSE, workerId));
        }
        return list;
    }

    private static Order nav(String label, NavCommandPacket.Type type, int workerId) {
        // Only the ordinal is sent, so reordering the Type constants changes the number each
        // button sends. The worker id is captured now, binding the list to one worker.
        return new Order(label, () -> ModNetwork.CHANNEL.sendToServer(new NavCommandPacket(type.ordinal(), workerId)));
    }

    private static Order guard(String label, GuardCommandPacket.Type type, int workerId) {
        // Like nav, this sends the ordinal, so the GuardCommandPacket.Type constant order must
        // stay fixed.
        return new Order(label, () -> ModNetwork.CHANNEL.sendToServer(new GuardCommandPacket(type.ordinal(), -1, workerId)));
    }

    /**
     * Lay out the centered order popup: a three-column button grid plus a Close button.
     *
     * <p>Widgets are produced through {@code add}. Clicking an order runs it and then {@code close}.
     * Returns {x, y, w, h} of the panel.</p>
     */
    public static int[] popup(int screenW, int screenH, List<Order> orders,
                              Consumer<FlatButton> add, Runnable close) {
        final int columns = 3;
        final int bw = 84;
        final int bh = 18;
        final int gap = 4;
        // Ceiling division: 10 orders give 4 rows, 9 give 3, none give 0.
        int rows = (orders.size() + columns - 1) / columns;
        // 3 * 84 + 2 * 4 + 16 = 276 px, leaving 8 px padding on each side.
        int w = columns * bw + (columns - 1) * gap + 16;
        // 30 px header, one 22 px step per row, the Close row and 10 px below; 4 rows give 146 px.
        int h = 30 + rows * (bh + gap) + bh + 10;
        // Centred; goes negative when the screen is smaller than the panel.
        int x = (screenW - w) / 2;
        int y = (screenH - h) / 2;

        for (int i = 0; i < orders.size(); i++) {
            Order o = orders.get(i);
            int bx = x + 8 + (i % columns) * (bw + gap);
            int by = y + 30 + (i / columns) * (bh + gap);
            add.accept(new FlatButton(bx, by, bw, bh, o.label(), FlatButton.Style.NEUTRAL, b -> {
                // The order is sent before the popup closes.
                o.send().run();
                close.run();
            }));
        }
        // Close sits right-aligned with an 8 px inset and 6 px above the panel bottom.
        add.accept(new FlatButton(x + w - 8 - 60, y + h - bh - 6, 60, bh, "Close", FlatButton.Style.DANGER,
                b -> close.run()));
        return new int[]{x, y, w, h};
    }
}
