// Stands in for the app's remote servers, whose addresses the tree lacks (the sticker catalogue, and the version
// and cross-promotion lists): a small HTTP server on localhost that serves the files of a data folder
// (stubs/server-data, or the folder the property "stub.server.data" names) by URL path. In .json files the text
// {server} is replaced by this server's own address (http://127.0.0.1:<port>), so data can link to other files.
package com.belrolor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {

    private final HttpServer server;
    private final File root;

    private StubServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts serving on the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(new File(System.getProperty("stub.server.data", "stubs/server-data")), port);
    }

    /** The server's address, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        byte[] body = null;
        if (file.isFile() && file.getPath().startsWith(root.getPath())) {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                String host = url().substring(0, url().length() - 1);
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", host).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (file.getName().endsWith(".png")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Runs the server alone: java ... StubServer [port], 8090 by default (the apps' default address). */
    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Serving " + stub.root + " at " + stub.url());
    }
}
