/*
 * Runs a host class as its own JVM in a fresh folder under target/hosts, with the plug-in jar from
 * the plugin.jar property and msg.updateUrl set by the test. A daemon thread appends each output
 * line, with errors merged in, to two lists. printed keeps everything for count and failure
 * messages, while unread lets await consume a matching line once. close kills the process and
 * asserts that no stack trace was printed.
 */
package org.spigotmc.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.UpdateApi;

/**
 * A stand-in host from stubs/, started in a folder of its own with the built plug-in jar, as a user
 * would: lines are typed into it and what it prints is read back.
 */
final class RunningHost implements AutoCloseable {

    final Path folder;
    private final Process process;
    private final Writer input;
    private final List<String> printed = new CopyOnWriteArrayList<>();
    /**
     * The reader thread fills both lists while the test thread scans them, and unread also loses
     * lines. Copy-on-write lets each scan go on over its own snapshot.
     */
    private final List<String> unread = new CopyOnWriteArrayList<>();

    RunningHost(String host, String updateUrl) throws Exception {
        folder = Files.createTempDirectory(Files.createDirectories(Path.of("target", "hosts")), host);
        String stubs = Path.of(UpdateApi.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-Dmsg.updateUrl=" + updateUrl, "-cp", stubs, "standin." + host,
                System.getProperty("plugin.jar")).directory(folder.toFile()).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8)).lines().forEach(line -> {
                    printed.add(line);
                    unread.add(line);
                }));
        reader.setDaemon(true);
        reader.start();
    }

    void type(String... lines) throws IOException {
        for (String line : lines) {
            input.write(line + "\n");
        }
        // Without the flush, the writer may keep the lines buffered and the host would never see
        // them.
        input.flush();
    }

    /** Waits for a printed line, not awaited before, that contains text. */
    void await(String text) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds, then fails with everything printed so far.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String line : unread) {
                if (line.contains(text)) {
                    unread.remove(line);
                    return;
                }
            }
        }
        fail("not printed: " + text + "\nprinted:\n" + String.join("\n", printed));
    }

    long count(String text) {
        return printed.stream().filter(line -> line.contains(text)).count();
    }

    String read(String file) throws IOException {
        return Files.readString(folder.resolve(file));
    }

    /** Whatever a test checks, no stack trace may have been printed. */
    @Override
    public void close() {
        process.destroyForcibly();
        // Stack frames print as a tab and "at ", so any such line means an exception reached the
        // output.
        assertEquals(0, count("\tat "), () -> String.join("\n", printed));
    }
}
