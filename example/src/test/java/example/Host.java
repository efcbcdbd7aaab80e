package example;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Test helper: the README's start command (example.Main in a new JVM) fed with lines, and one in-process game for rule tests. */
final class Host {
    private static Main game;

    private Host() {
    }

    /** Runs the example in the game directory with these lines and returns what it printed. */
    static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "example.Main", gameDir.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return out;
    }

    /** Writes config/<file> under the game directory. */
    static void config(Path gameDir, String file, String toml) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config").resolve(file), toml);
    }

    /** The text printed for one input line, up to the next one. */
    static String after(String out, String line) {
        int start = out.indexOf("> " + line + "\n");
        if (start < 0) throw new AssertionError("line not run: " + line + "\n" + out);
        int end = out.indexOf("\n> ", start + 1);
        return out.substring(start, end < 0 ? out.length() : end);
    }

    /** Both mods loaded and the server started in this JVM, once, for tests that call the mods' classes directly. */
    static synchronized Main game() throws Exception {
        if (game == null) {
            game = new Main(Files.createTempDirectory("game"));
            game.load();
            game.start();
        }
        return game;
    }
}
