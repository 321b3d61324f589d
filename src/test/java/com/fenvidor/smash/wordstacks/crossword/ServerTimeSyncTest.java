/*
 * Runs ServerTimeSync against a local HTTP proxy, set through the JVM's http.proxyHost and
 * http.proxyPort properties. Each request is answered on its own thread. The thread records the
 * Host header in hosts, waits on gate, then answers with the Date configured for that host or with
 * a 500. The tests read hosts for the order of servers tried and the TimeManager log for the time
 * taken. down restores both properties and closes the proxy.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServerTimeSync, its servers answered by a local HTTP proxy (never the real ones). */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeSyncTest {
    static final String G = "www.google.com", B = "www.baidu.com", N = "www.ntsc.ac.cn";
    final List<String> hosts = Collections.synchronizedList(new ArrayList<>());
    final Map<String, String> dates = new ConcurrentHashMap<>(); // Date header per host; none: 500
    /**
     * A count of 0 lets answers go at once; a test swaps in a count of 1 to hold every answer and
     * keep a sync in progress. Volatile because answer threads read it.
     */
    volatile CountDownLatch gate = new CountDownLatch(0);
    final String[] saved = new String[2];
    ServerSocket proxy;

    @Before
    public void up() throws Exception {
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = proxy.accept();
                    // One thread per connection, so an answer held on gate does not stop later
                    // requests from being accepted and recorded.
                    new Thread(() -> answer(s)).start();
                }
            } catch (Exception e) {
                // closed
            }
        }).start();
        saved[0] = System.setProperty("http.proxyHost", "127.0.0.1");
        saved[1] = System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
    }

    @After
    public void down() throws Exception {
        restore("http.proxyHost", saved[0]);
        restore("http.proxyPort", saved[1]);
        proxy.close();
    }

    static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    void answer(Socket s) {
        try (Socket c = s) {
            BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));
            String l, host = "";
            // Reads header lines up to the blank line that ends the request; through a proxy, the
            // Host header names the target server.
            while ((l = r.readLine()) != null && !l.isEmpty()) {
                if (l.startsWith("Host:")) {
                    host = l.substring(5).trim();
                }
            }
            hosts.add(host);
            // The 20 s timeout lets an answer go even if a test never counts gate down.
            gate.await(20, TimeUnit.SECONDS);
            String d = dates.get(host);
            c.getOutputStream().write(((d == null ? "HTTP/1.1 500 Error\r\n" : "HTTP/1.1 200 OK\r\nDate: " + d + "\r\n")
                    + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            // dropped
        }
    }

    /**
     * Polls up to 1000 times 20 ms, about 20 s, idling the main looper so posted callbacks run,
     * then asserts. Ten more rounds, about 200 ms, give late extra requests or callbacks a chance
     * to show in the checks that follow.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            TestRun.idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
        for (int i = 0; i < 10; i++) { // let anything late show up
            Thread.sleep(20);
            TestRun.idle();
        }
    }

    static List<String> log() {
        return TestRun.logs("TimeManager");
    }

    @Test // A failed server moves on; the first positive Date wins; one callback at the end
    public void firstDateWins() throws Exception {
        // G has no Date, so it gets a 500 and B is tried next. 1672617600000 ms is 2 Jan 2023
        // 00:00:00 GMT, B's Date, and N is never asked.
        dates.put(B, "Mon, 02 Jan 2023 00:00:00 GMT");
        dates.put(N, "Tue, 03 Jan 2023 00:00:00 GMT");
        AtomicInteger ok = new AtomicInteger();
        // A success adds 1 and a failure adds 2, so a total of exactly 1 means one successful
        // callback and nothing else.
        ServerTimeSync.getInstance().syncTime(false, success -> ok.addAndGet(success ? 1 : 2));
        await(() -> ok.get() > 0);
        assertEquals(1, ok.get());
        assertEquals(asList(G, B), hosts);
        assertEquals(1, log().size());
        assertTrue(log().get(0), log().get(0).contains("serverTime:1672617600000,"));
    }

    // A call while syncing is ignored unless forced; no Date anywhere tries all three;
    // No server time is reported as a failure
    @Test
    public void ignoredWhileSyncingUnlessForced() throws Exception {
        gate = new CountDownLatch(1);
        List<Boolean> ignored = new ArrayList<>(), forced = new ArrayList<>();
        ServerTimeSync.getInstance().sync();
        await(() -> hosts.size() == 1);
        // An unforced call during the held sync starts no request and is never called back, as the
        // checks after 300 ms and at the end show.
        ServerTimeSync.getInstance().syncTime(false, ignored::add);
        Thread.sleep(300);
        assertEquals(1, hosts.size());
        ServerTimeSync.getInstance().syncTime(true, forced::add);
        await(() -> hosts.size() == 2);
        // Once released, both syncs see only 500s and each tries all three servers, six requests
        // in all; the forced one reports false.
        gate.countDown();
        await(() -> hosts.size() == 6 && forced.size() > 0);
        assertEquals(asList(false), forced);
        assertTrue(ignored.isEmpty());
        assertEquals(asList(G, G), hosts.subList(0, 2));
        assertEquals(2, Collections.frequency(hosts, N));
        assertTrue(log().isEmpty());
    }
}
