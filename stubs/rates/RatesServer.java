/*
 * Stand-in for the currency rates server that the converter fetches from (CurrencyRatesViewModel):
 * a local HTTP server on 127.0.0.1 that answers GET /serveRate with every base currency's rates,
 * worked out from a file of euro rates ("CODE=rate" lines, e.g. stubs/rates/eur-rates.txt). Point
 * CurrencyRatesViewModel.ratesUrl at url() to use it.
 */
package rates;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RatesServer {
    private final HttpServer server;

    private RatesServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving the rates of file on a free local port. */
    public static RatesServer start(Path file) throws IOException {
        final Map<String, Double> eur = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] pair = line.trim().split("=");
            if (pair.length == 2) {
                eur.put(pair[0].trim(), Double.valueOf(pair[1].trim()));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/serveRate", exchange -> {
            byte[] body = response(eur).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new RatesServer(server);
    }

    /** {"USD": {"base": "USD", "rates": {"AUD": ..., ...}}, ...}: each base against every code. */
    static String response(Map<String, Double> eur) {
        try {
            JSONObject all = new JSONObject();
            for (Map.Entry<String, Double> base : eur.entrySet()) {
                JSONObject rates = new JSONObject();
                for (Map.Entry<String, Double> to : eur.entrySet()) {
                    rates.put(to.getKey(), to.getValue() / base.getValue());
                }
                all.put(base.getKey(), new JSONObject().put("base", base.getKey()).put("rates", rates));
            }
            return all.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/serveRate";
    }

    public void stop() {
        server.stop(0);
    }
}
