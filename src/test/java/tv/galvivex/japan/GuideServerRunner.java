package tv.galvivex.japan;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Starts the guide server of stubs/server (java stubs/server/GuideServer.java) unless one
 * already answers on its port, and stops it again when this JVM started it.
 */
public final class GuideServerRunner {

    static final int PORT = 8321;
    static Process process;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(GuideServerRunner::stop));
    }

    public static boolean answers() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** adsFile: the ads settings the server reads (GUIDE_ADS), or null for its own. */
    public static synchronized boolean ensure(String adsFile) throws Exception {
        if (answers()) {
            return false;
        }
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/GuideServer.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/guide-server.log")));
        if (adsFile != null) {
            pb.environment().put("GUIDE_ADS", adsFile);
        }
        process = pb.start();
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!process.isAlive()) throw new IllegalStateException("guide server did not start");
            Thread.sleep(100);
        }
        return true;
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
            }
            process = null;
        }
    }
}
