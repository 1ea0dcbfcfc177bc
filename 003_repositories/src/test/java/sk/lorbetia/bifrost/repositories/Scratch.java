/*
 * Test helpers that work on paths relative to the process working directory: they write and read
 * text files, point the index location at a fresh folder, capture what a job prints, and run
 * single SQL statements. Only sql touches the database, and each call first refreshes
 * conf/database.conf from the shipped copy two folders up, so tests may delete or change the local
 * copy.
 */
package sk.lorbetia.bifrost.repositories;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Properties;

/** Test helpers: files in the scratch working directory, captured output, the test database. */
public class Scratch {

    /**
     * A body for output that may throw checked exceptions, so tests can pass lambdas calling code
     * that throws.
     */
    public interface Job {
        void run() throws Exception;
    }

    /**
     * Parent folders are created first because Files.write fails when they are missing; each
     * argument becomes one line, and an existing file is truncated.
     */
    public static void write(String name, String... lines) throws Exception {
        Path path = Paths.get(name);
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        Files.write(path, Arrays.asList(lines));
    }

    /**
     * Decodes the whole file, so text written by write comes back with a line separator after each
     * line.
     */
    public static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(name)), "UTF-8");
    }

    /** Points conf/index-location.conf at a new, empty index folder. */
    public static void newIndexes() throws Exception {
        // nanoTime gives each call its own folder name, so indexes built by earlier tests are not
        // seen.
        write("conf/index-location.conf", "indexes/" + System.nanoTime());
    }

    /** What the job printed on standard output. */
    public static String output(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            job.run();
        } finally {
            // Restored in finally so a failing job does not leave standard output captured for the
            // rest of the run.
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    /** Runs one statement on the database of the shipped conf/database.conf, copied here. */
    public static void sql(String statement, Object... parameters) throws Exception {
        Files.createDirectories(Paths.get("conf"));
        // Copied on every call, so a copy deleted by an earlier test is put back here.
        Files.copy(Paths.get("../../conf/database.conf"), Paths.get("conf/database.conf"), StandardCopyOption.REPLACE_EXISTING);
        Properties conf = new Properties();
        conf.load(Files.newBufferedReader(Paths.get("conf/database.conf")));
        try (Connection connection = DriverManager.getConnection(conf.getProperty("jdbcUrl"), conf.getProperty("user"), conf.getProperty("password"));
                PreparedStatement ps = connection.prepareStatement(statement)) {
            for (int i = 0; i < parameters.length; i++) {
                // JDBC parameters are numbered from 1, so parameters[0] fills the first '?'.
                ps.setObject(i + 1, parameters[i]);
            }
            ps.execute();
        }
    }
}
