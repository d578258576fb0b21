package host.lastfm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Last.fm web service (ws.audioscrobbler.com/2.0) on this machine: a loopback HTTP
 * server answering album.getinfo and artist.getinfo in Last.fm's JSON form, with the pictures
 * found in a folder ("Artist.jpg" for an artist, "Artist - Album.jpg" for an album, .png too),
 * which it also serves under /images/. start() sets the system property lastfm.base_url that
 * LastFmClient reads, so the app's requests come here.
 */
public class LastFmServer {

    private static final String[] SIZES = {"small", "medium", "large", "extralarge"};

    private final File imagesDir;
    private final ServerSocket socket;

    private LastFmServer(File imagesDir) throws IOException {
        this.imagesDir = imagesDir;
        this.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Serves the pictures of imagesDir and points the app at this server; returns its base URL. */
    public static LastFmServer start(File imagesDir) throws IOException {
        LastFmServer server = new LastFmServer(imagesDir);
        Thread thread = new Thread(server::serve, "lastfm-stand-in");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("lastfm.base_url", server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/2.0";
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException e) {
                // closed, or the client went away: take the next one
            }
        }
    }

    private void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        int c;
        while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) {
            head.append((char) c);
        }
        String target = head.toString().split(" ")[1];
        OutputStream out = client.getOutputStream();
        if (target.startsWith("/images/")) {
            File file = new File(imagesDir, URLDecoder.decode(target.substring(8), "UTF-8"));
            if (file.isFile()) {
                reply(out, "200 OK", file.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
            } else {
                reply(out, "404 Not Found", "text/plain", new byte[0]);
            }
            return;
        }
        Map<String, String> query = new HashMap<>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String method = query.get("method");
        String json;
        if ("artist.getinfo".equals(method)) {
            json = info("artist", picture(query.get("artist")));
        } else if ("album.getinfo".equals(method)) {
            json = info("album", picture(query.get("artist") + " - " + query.get("album")));
        } else {
            json = "{\"error\":3,\"message\":\"Invalid Method\"}";
        }
        reply(out, "200 OK", "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The picture file for a name, or null. */
    private File picture(String name) {
        for (String ext : new String[]{".jpg", ".png"}) {
            File file = new File(imagesDir, name + ext);
            if (file.isFile()) return file;
        }
        return null;
    }

    private String info(String kind, File picture) throws IOException {
        if (picture == null) {
            return "{\"error\":6,\"message\":\"The " + kind + " you supplied could not be found\"}";
        }
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/images/"
                + URLEncoder.encode(picture.getName(), "UTF-8").replace("+", "%20");
        StringBuilder images = new StringBuilder();
        for (String size : SIZES) {
            if (images.length() > 0) images.append(',');
            images.append("{\"#text\":\"").append(url).append("\",\"size\":\"").append(size).append("\"}");
        }
        return "{\"" + kind + "\":{\"image\":[" + images + "]}}";
    }

    private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
