package server;

/** Main-screen endpoints (issue 6): regions, landmarks, stores, activities, group buys, orders, addresses. */
final class Delivery {
    private Delivery() {}

    static void register(StandInServer s) {
    }
}
