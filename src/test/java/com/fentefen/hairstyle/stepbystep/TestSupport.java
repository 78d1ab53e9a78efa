/*
 * Gives the tests their fixtures: small PNG images, album folders on disk, two kinds of local HTTP
 * server, the launch intent for the tutorial screen, and a wait loop. Both servers bind port 0 so
 * the system picks a free port, and then write that port into ConstantsVar.mainURL. The server
 * started last is the one the app calls, and each test that starts one must stop it.
 */
package com.fentefen.hairstyle.stepbystep;

import android.content.Intent;
import android.os.Looper;

import com.fentefen.hairstyle.stepbystep.activity.TutorialFullViewActivity;
import com.fentefen.hairstyle.stepbystep.utils.ConstantsVar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import photoserver.PhotoServer;

import static org.robolectric.Shadows.shadowOf;

/** Images, servers and waiting, shared by the tests. */
public class TestSupport {

    public static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) takes the colour, which is enough for different colours to give
        // different bytes.
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** Writes title.png into the album folder, and title.txt holding the description unless it is null. */
    public static void photo(File albums, String album, String title, String description) throws IOException {
        File folder = new File(albums, album);
        // mkdirs returns false for a folder that already exists, so several photos can go into one
        // album.
        folder.mkdirs();
        // The title's hashCode picks the colour, so photos with different titles usually carry
        // different bytes, and a test can tell saved files apart.
        Files.write(new File(folder, title + ".png").toPath(), png(title.hashCode()));
        if (description != null) {
            Files.write(new File(folder, title + ".txt").toPath(), description.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts the photo server stand-in over the albums folder and points the app at it. */
    public static HttpServer servePhotos(File albums) throws IOException {
        HttpServer server = PhotoServer.start(albums, 0);
        ConstantsVar.mainURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/albums/";
        return server;
    }

    /** Points the app at a server giving these answers in turn, "STATUS BODY" each; the last one repeats. */
    public static HttpServer serveAnswers(final String... answers) throws IOException {
        final AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Each request takes the next answer, with the index held at the last one. For
                // ("500 busy", album), the first call gets 500 and every later call gets the
                // album; split with limit 2 keeps spaces inside the body.
                String[] answer = answers[Math.min(calls.getAndIncrement(), answers.length - 1)].split(" ", 2);
                byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer there is no body, which an answer such as "200 "
                // needs; the empty body is still written and the stream closed.
                exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        ConstantsVar.mainURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/albums/";
        return server;
    }

    /** The extras that the grid sends when a tutorial is tapped. */
    public static Intent tutorialIntent(String albumId) throws IOException {
        // The numbers go in as strings and the menu image as PNG bytes, in the form the grid sends
        // them.
        return new Intent(AppController.getInstance(), TutorialFullViewActivity.class)
                .putExtra("tutorialName", "braids")
                .putExtra("tutorialNumber", "3")
                .putExtra("contentId", albumId)
                .putExtra("menuImage", png(0xff0000))
                .putExtra("numberOfImages", "3");
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper's clock by 10 ms, then sleeps 20 ms of real time so
        // the server and background threads can progress. 500 rounds give the ten seconds, after
        // which the loop returns false.
        for (int round = 0; round < 500; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
