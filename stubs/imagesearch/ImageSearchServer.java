package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the image search and suggestion server that the app reads: a small HTTP server
 * on 127.0.0.1 over a folder of image files. It answers, computed from the query and the folder,
 * the image result page (/search?q=W&tbm=isch: a "<!--m-->" marker and a link per matching image),
 * the thumbnail pages (/search?q=W&gbv=1&start=N: an images_table with the matches N..N+19),
 * the suggestions (/complete/search?q=W: ["W",[names holding W]]) and the images themselves
 * (/images/NAME, /thumbs/NAME). An image matches when its name, extension dropped and '-' read
 * as a space, holds every word of the query, case aside.
 */
public class ImageSearchServer {

    private static final int PAGE = 20;

    private final HttpServer server;
    private final File folder;

    /** Starts serving at once; port 0 takes any free one. */
    public ImageSearchServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Scheme, host and port, the form the app's "doimg.google" setting takes. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = param(exchange, "q") == null ? "" : param(exchange, "q");
        String start = param(exchange, "start");
        StringBuilder page = new StringBuilder();
        if (path.equals("/search") && start != null) {
            List<String> names = matches(query);
            page.append("<html><body><table class=\"images_table\"><tr>");
            for (int i = Integer.parseInt(start); i < Math.min(names.size(), Integer.parseInt(start) + PAGE); i++) {
                page.append("<td><a href=\"/imgres?imgurl=").append(address()).append("/images/").append(names.get(i))
                        .append("\"><img src=\"").append(address()).append("/thumbs/").append(names.get(i)).append("\"></a></td>");
            }
            page.append("</tr></table></body></html>");
        } else if (path.equals("/search")) {
            page.append("<html><body>");
            for (String name : matches(query)) {
                page.append("<div><!--m--><a href=\"/imgres?imgurl=").append(address()).append("/images/").append(name)
                        .append("&imgrefurl=").append(address()).append("/&tbnid=").append(name).append("\">")
                        .append(name).append("</a></div>");
            }
            page.append("</body></html>");
        } else if (path.equals("/complete/search")) {
            page.append("[\"").append(query).append("\",[");
            String separator = "";
            for (String name : names()) {
                if (words(name).contains(query.toLowerCase())) {
                    page.append(separator).append('"').append(words(name)).append('"');
                    separator = ",";
                }
            }
            page.append("]]");
        } else if ((path.startsWith("/images/") || path.startsWith("/thumbs/"))
                && names().contains(path.substring(8))) {
            send(exchange, 200, Files.readAllBytes(new File(folder, path.substring(8)).toPath()));
            return;
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, page.toString().getBytes("UTF-8"));
    }

    private static String param(HttpExchange exchange, String name) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The folder's file names, sorted, so that every page lists them in the same order. */
    private List<String> names() {
        String[] names = folder.list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static String words(String name) {
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name).replace('-', ' ').toLowerCase();
    }

    private List<String> matches(String query) {
        List<String> found = new ArrayList<String>();
        for (String name : names()) {
            boolean all = true;
            for (String word : query.toLowerCase().trim().split("\\s+")) {
                all &= words(name).contains(word);
            }
            if (all) {
                found.add(name);
            }
        }
        return found;
    }
}
