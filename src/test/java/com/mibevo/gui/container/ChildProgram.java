package com.mibevo.gui.container;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class of the test class path in a child JVM and collects its output.
 */
public class ChildProgram {

    public final int exitCode;
    public final String output;

    private ChildProgram(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /**
     * Runs the class with the system properties ("key=value") and waits for it to end, or kills it
     * after the timeout (exit code -999).
     */
    public static ChildProgram run(Class<?> mainClass, long timeoutSeconds, String... properties) throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(classPath);
        for (String property : properties) {
            command.add("-D" + property);
        }
        command.add(mainClass.getName());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null;) {
                    synchronized (output) {
                        output.append(line).append('\n');
                    }
                }
            } catch (Exception e) {
                // the process ended
            }
        });
        reader.start();
        boolean ended = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly().waitFor();
        }
        reader.join(5000);
        synchronized (output) {
            return new ChildProgram(ended ? process.exitValue() : -999, output.toString());
        }
    }
}
