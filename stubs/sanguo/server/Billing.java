// Stand-in for the payment service behind recharge (part of the stand-in server): an order is made for each
// r=23 and stays unpaid; nothing is credited until a caller (a test, never the client) marks the order paid.
package sanguo.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Billing {
    /** One recharge order: who asked, the tier's amount (-1: the month card), and whether it was paid. */
    public static final class Order {
        public int id;
        public GameWorld.Player player;
        public int amount;
        public boolean paid;
    }

    public static final List<Order> orders = new ArrayList<>();

    private Billing() {
    }

    static synchronized Order order(GameWorld.Player player, int amount) {
        Order o = new Order();
        o.id = orders.size() + 1;
        o.player = player;
        o.amount = amount;
        orders.add(o);
        return o;
    }

    /** Marks the order paid (once) and credits it to its player through the world's rule. */
    public static void pay(GameWorld world, Order order) throws IOException {
        synchronized (world) {
            if (!order.paid) {
                order.paid = true;
                Contests.credit(world, order);
            }
        }
    }
}
