/* Stand-in backend: bookings, orders, time tables and paying orders. */
package server;

class BookingApi {

    static void register(Api api) {
    }
}
