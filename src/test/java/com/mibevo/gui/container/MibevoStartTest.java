/*
 * Launches MibevoDriver in a child JVM through ChildProgram. Each child gets a temporary
 * user.home, login properties, a shutdown message and the settings that point it at the server
 * started once for the class. The test then checks the driver's printed lines and the child's exit
 * code. The passing start also reads the log folder under the temporary home and decrypts fxt.log
 * with a private key from the test resources. Each of the other tests adds one setting and expects
 * the matching error dialog and exit code 255.
 */
package com.mibevo.gui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

/**
 * Starts the program in a child JVM through Mibevo.main, as the start script does.
 */
public class MibevoStartTest {

    /**
     * A fresh folder for each test, passed as user.home so every child writes its logs under its
     * own root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for all tests; each child reaches it through the ports that settings() puts
        // into its properties.
        server = StandInServer.start(Map.of());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private ChildProgram start(String... extra) throws Exception {
        List<String> properties = new ArrayList<String>(Arrays.asList("user.home=" + folder.getRoot(),
                "oms.user=alice", "password=secret", "driver.shutdown=Bye"));
        // The server settings come after the fixed properties, and the test's extra properties are
        // appended last.
        TradingFixture.settings(server).forEach((key, value) -> properties.add(key + "=" + value));
        properties.addAll(Arrays.asList(extra));
        // After 60 seconds ChildProgram kills the child and reports exit code -999.
        return ChildProgram.run(MibevoDriver.class, 60, properties.toArray(new String[0]));
    }

    @Test
    public void startsThroughLoginToTheMainWindowAndWritesEncryptedLogs() throws Exception {
        ChildProgram program = start("fxt.app.environment=TEST", "fxt.version=7.7.7");

        // The child's whole output is the assertion message, so a failure shows everything the
        // child printed.
        assertTrue(program.output, program.output.contains("MAIN MibevoMainFrame MibeVo 7.7.7 - alice"));
        assertTrue(program.output, program.output.contains("DIALOG Closing: Bye"));
        // Exit code 0 means the shutdown started by the driver through handleShutdown ended the
        // child normally.
        assertEquals(program.output, 0, program.exitCode);
        File logs = new File(folder.getRoot(), "MibeVo/logs");
        // environment.log is read as plain text, while fxt.log has to go through decrypt.
        assertTrue(new String(Files.readAllBytes(new File(logs, "environment.log").toPath())).contains("Java Home"));
        String fxtLog = decrypt(Files.readAllLines(new File(logs, "fxt.log").toPath()));
        assertTrue(fxtLog, fxtLog.contains("FXT: ready"));
    }

    @Test
    public void missingEnvironmentIsFatal() throws Exception {
        // No fxt.app.environment is passed here, so the error dialog and exit code 255 come from
        // its absence.
        ChildProgram program = start();

        assertTrue(program.output, program.output.contains("DIALOG Error: Missing environment parameter"));
        assertEquals(255, program.exitCode);
    }

    @Test
    public void homeFolderThatCannotBeCreatedIsFatal() throws Exception {
        // A regular file at the home path, which the program then refuses to use as its home
        // directory.
        File file = folder.newFile("home");

        ChildProgram program = start("fxt.app.environment=TEST", "fxt.dir.home=" + file);

        assertTrue(program.output, program.output.contains("DIALOG Home Directory Error: Home directory [" + file
                + "] is not a directory"));
        assertEquals(255, program.exitCode);
    }

    @Test
    public void singleSignOnOpensTheFxtFrameForTheConfiguredUser() throws Exception {
        ChildProgram program = start("fxt.app.environment=TEST", "fxt.sso.logon=true", "fxt.sso.user=bob");

        // With single sign-on the main window is an FXTMainFrame, and the user name comes from
        // fxt.sso.user instead of oms.user.
        assertTrue(program.output, program.output.contains("MAIN FXTMainFrame MibeVo $(version) - bob"));
        assertEquals(program.output, 0, program.exitCode);
    }

    @Test
    public void customKerberosWithoutKinitIsFatal() throws Exception {
        // The failure shows as a dialog that the driver prints and closes before the child exits
        // with 255.
        ChildProgram program = start("fxt.app.environment=TEST", "http.proxyType=basic", "kerberos.state=Custom ");

        assertTrue(program.output, program.output.contains("DIALOG Kerberos Login Failed"));
        assertEquals(255, program.exitCode);
    }

    /**
     * Decrypts the encrypted lines of a log with the test key pair's private key; plain lines
     * written before the appenders were swapped are kept as they are.
     */
    private static String decrypt(List<String> lines) throws Exception {
        // The resource must hold a PKCS#8 RSA private key, as the key spec below requires.
        byte[] keyBytes = MibevoStartTest.class.getResourceAsStream("/logencryption_private.der").readAllBytes();
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        StringBuilder text = new StringBuilder();
        javax.crypto.SecretKey key = null;
        for (String line : lines) {
            // A "#KEY " line carries a Base64 AES key wrapped with RSA-OAEP using SHA-256. It
            // replaces any earlier key for the lines that follow.
            if (line.startsWith("#KEY ")) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
                rsa.init(Cipher.UNWRAP_MODE, privateKey);
                key = (javax.crypto.SecretKey) rsa.unwrap(Base64.getDecoder().decode(line.substring(5)), "AES",
                        Cipher.SECRET_KEY);
            } else if (key == null) {
                // Lines before the first key line are copied as plain text, each with its own
                // newline.
                text.append(line).append('\n');
            } else {
                // Each encrypted line is Base64 of a 12-byte GCM nonce followed by the ciphertext
                // and its 128-bit tag. doFinal throws if the tag does not match.
                ByteBuffer data = ByteBuffer.wrap(Base64.getDecoder().decode(line));
                byte[] iv = new byte[12];
                data.get(iv);
                Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
                aes.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                byte[] cipherText = new byte[data.remaining()];
                data.get(cipherText);
                // No newline is added after decrypted text, unlike plain lines, so line breaks
                // come only from the decrypted bytes.
                text.append(new String(aes.doFinal(cipherText), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }
}
