/*
 * Gathers every .aops file from the statistics output directory, joins their contents into one
 * bracketed, comma-separated list, gzips it and POSTs it to an upload address resolved through the
 * access protocol. The directory is the STAT_OUTPUT_PATH parameter when provided, otherwise the
 * environment's log directory. uploadStatistics simply hands the client to doUpload, which runs
 * the whole read, compress, resolve, send and delete sequence in one pass. The files are deleted
 * only after a successful response, so anything not sent stays on disk for the next call. Checked
 * SSO, I/O and system exceptions are logged and swallowed.
 */
package com.selnono.adt.mta.statistics.uploader;

import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.statistics.StatisticsManagerApplicationParameters;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.dortevan.adt.mta.sso.IAccessProtocol;
import com.dortevan.adt.mta.sso.SSOSystemException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Holds no state apart from the static logger, and initialise and doDestroyService do nothing, so
 * calls need no setup order and each call re-reads the directory from scratch.
 */
public class OpsConsoleUploaderService extends AService implements IStatisticsUploadService {

    private static final ADTLogger LOGGER = ADTLogger.getLogger(OpsConsoleUploaderService.class);

    @Override
    public void initialise() throws SystemException {
        /*
         * Nothing to do.
         */
    }
    
    /**
     * The caller gets no result or checked exception back; success or failure shows only in the
     * log and in whether the files are still there.
     */
    @Override
    public void uploadStatistics(final HttpClient httpClient) {
        doUpload(httpClient);
    }

    //CHECKSTYLE:OFF

    private void doUpload(HttpClient httpClient) {
        // A new access protocol is created on every call and is used twice: to resolve the upload
        // address and to configure the request context.
        final IAccessProtocol ssoAPI = FXTAccessProtocolFactory.getInstance().create();
        try {
            final String path = StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.isParameterProvided() ?
                    StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.getValue() : MibeVoEnviroment.getInstance().getLogDirectory();
            LOGGER.info(String.format("Reading .aops files from %s", path));
            final StringBuilder buffer = new StringBuilder();
            final List<Path> filesForUpload = new ArrayList<Path>();
            buffer.append("[");
            // The glob matches only names ending in .aops directly in that directory, in whatever
            // order the directory stream yields them.
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(Paths.get(path), "*.aops")) {
                for (Path file : directoryStream) {
                    // A comma goes before every file except the first, so two files holding a and
                    // b give "[a,b]".
                    if (filesForUpload.size() > 0) {
                        buffer.append(",");
                    }
                    final byte[] fileBytes = Files.readAllBytes(file);
                    // Bytes are decoded here and re-encoded below with the same platform default
                    // charset.
                    buffer.append(new String(fileBytes, Charset.defaultCharset()));
                    filesForUpload.add(file);
                    LOGGER.debug(String.format("Found %s for upload", file.getFileName()));
                }
            }
            buffer.append("]");
            byte[] output = buffer.toString().getBytes(Charset.defaultCharset());

            // With no files the buffer is just "[]"; the method returns before resolving or
            // sending anything.
            if (0 == filesForUpload.size()) {
                LOGGER.warning("No .aops file to upload");
                return;
            }
            LOGGER.debug(String.format("Upload data: %s", buffer.toString()));

            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            // close() writes the gzip trailer, so toByteArray must be called after it or the
            // compressed data would be cut short.
            GZIPOutputStream zos = new GZIPOutputStream(os);
            zos.write(output, 0, output.length);
            zos.flush();
            zos.close();

            byte[] outputBytes = os.toByteArray();
            final ByteArrayEntity bae = new ByteArrayEntity(outputBytes, ContentType.APPLICATION_OCTET_STREAM);

            LOGGER.info(String.format("Requesting OpsConsole upload CP URL: %s", StatisticsManagerApplicationParameters.STAT_UPLOAD_URI.getValue()));
            final URI resolvedCPURL = ssoAPI.resolveCpurl(StatisticsManagerApplicationParameters.STAT_UPLOAD_URI.getValue());
            // An unresolved address ends the call without deleting anything, so the files are kept
            // for a later attempt.
            if (null == resolvedCPURL) {
                LOGGER.warning(String.format("Unable to resolve opsconsole upload URL: %s", StatisticsManagerApplicationParameters.STAT_UPLOAD_URI.getValue()));
                return;
            }

            final HttpContext context = new BasicHttpContext();
            // The same context is passed to execute below, so whatever this configures applies to
            // the POST.
            ssoAPI.configureAAAServiceConnection(resolvedCPURL, context);
            final HttpPost httpPost = new HttpPost(resolvedCPURL);

            httpPost.addHeader("Content-Encoding", "gzip");
            httpPost.addHeader("Accept-Encoding", "gzip,deflate");
            httpPost.setEntity(bae);

            LOGGER.info(String.format("Uploading zipped OpsConsole data to: %s", resolvedCPURL.toString()));

            final boolean uploadSuccessful = httpClient.execute(httpPost, new ResponseHandler<Boolean>() {
    
                @Override
                public Boolean handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
                    int responseStatusCode = response.getStatusLine().getStatusCode();
                    LOGGER.info("Upload response: " + responseString);
                    LOGGER.info("Upload response status code: " + responseStatusCode);
                    // Success needs status 200 and an empty body; for example, 200 with the body
                    // "OK" counts as a failure and keeps the files.
                    return 200 == responseStatusCode && (null == responseString || "".equals(responseString));
                }
    
            }, context);

            if (uploadSuccessful) {
                // Only the files listed in this call are deleted, so a file written after the
                // listing survives; if one delete throws, the catch below stops the loop and the
                // rest stay.
                for (Path file : filesForUpload) {
                    LOGGER.debug(String.format("Deleting %s", file.getFileName()));
                    Files.delete(file);
                }
            } else {
                LOGGER.warning(String.format("Failed to upload zipped OpsConsole data to: %s", resolvedCPURL.toString()));
            }
        } catch (SSOSystemException | IOException | SystemException exception) {
            LOGGER.warning("Error accessing opsconsole stat config service: " + exception.getMessage(), exception);
        }
    }

    //CHECKSTYLE:ON
        
    @Override
    protected void doDestroyService() throws SystemException {
        /*
         * Nothing to do.
         */
    }

}
