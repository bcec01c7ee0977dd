/*
 * Stand-in for the app's backend (which can't be had here): a small in-memory HTTP server on
 * 127.0.0.1 that stores what the app posts and computes what it lists, from seed.json.
 * Run: java server.StubServer [port]
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class StubServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8931;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        new Api(Store.load()).register(http);
        http.start();
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}
