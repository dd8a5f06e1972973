/*
 * Runs one HTTP request at a time on the executor. send cancels the previous task and submits a
 * job that builds the URL. The job then probes the URL with a HEAD request, opens the real
 * connection, writes a multipart body (a binary part streamed from fileReader and/or a JSON part),
 * and turns the reply into an ApiError for the callback. A 120-second timer and cancel() both call
 * abort, which interrupts the task and disconnects the shared connection field. Once
 * executeRequest starts, its finally block calls the callback once: with CANCELED if cancel() was
 * called, otherwise with the response or a CONNECTION_ERROR fallback.
 */
package app.http;

import fentebex.Recording;

import util.TaskRunner;
import util.Logger2;
import app.media.MediaCommand;
import util.EmptyFuture;
import app.error.ApiError;
import app.error.ErrorCode;
import app.error.HttpUtils;
import app.json.JsonConvertible;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommandHttpClient {

    private static final String TAG = "e";

    /**
     * buildUrl appends the endpoint directly after this, so any separator between them must be in
     * one of the two strings.
     */
    private final String baseUrl;

    private final MediaCommand executor;

    /**
     * Shared by the HEAD probe worker, the main request and the abort and interrupt paths;
     * executeRequest disconnects it and sets it to null in its finally block.
     */
    private HttpURLConnection connection;

    /**
     * Starts as an EmptyFuture so the first send or abort can call cancel without a null check.
     */
    private Future task = new EmptyFuture();
    /**
     * Created by each send, then cancelled and cleared by executeRequest's finally block when the
     * request ends first.
     */
    private Timer timer;

    // Supplies the file contents sent as the binary part.
    private final Recording fileReader;

    /**
     * Set by cancel() so the pending callback reports CANCELED, and cleared by the next send.
     */
    private boolean canceled = false;

    public CommandHttpClient(String baseUrl, MediaCommand executor, Recording fileReader) {
        this.baseUrl = baseUrl;
        this.executor = executor;
        this.fileReader = fileReader;
    }



    /**
     * Twenty dashes followed by the current time in hex; for example, a clock value of 4096 gives
     * the suffix "1000".
     */
    private static String generateBoundary() {
        return "--------------------" + Long.toString(System.currentTimeMillis(), 16);
    }

    /**
     * Configures the connection but does not open it. Output is enabled only when HttpUtils says
     * the method carries a body, and the multipart Content-Type is set only in that case.
     * Connecting may take up to 5 s and each read up to 60 s.
     */
    private static HttpURLConnection createConnection(URL url, String boundary, String httpMethod) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        boolean hasRequestBody = HttpUtils.hasRequestBody(httpMethod);
        connection.setDoOutput(hasRequestBody);
        connection.setDoInput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod(httpMethod);

        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Cache-Control", "no-cache");

        if (hasRequestBody) {
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        }

        return connection;
    }

    private static URL buildUrl(String baseUrl, String endPoint, String pathParam, Map<String, List<String>> queryParams) throws MalformedURLException {
        StringBuilder builder = new StringBuilder(baseUrl);
        Logger2.debug(TAG, "End point : " + endPoint);
        builder.append(endPoint);

        if (pathParam != null) {
            Logger2.debug(TAG, "Path param : " + pathParam);
            builder.append("/").append(pathParam);
        }

        if (queryParams != null) {
            builder.append("?");
            Set<String> keys = queryParams.keySet();
            for (String key : keys) {
                List<String> values = queryParams.get(key);
                Logger2.debug(TAG, "Query param [ key : " + key + ", values : " + values + " ]");
                if (values == null) {
                    continue;
                }
                for (String value : values) {
                    builder.append(key).append("=").append(value).append("&");
                }
            }
            // Drops the trailing '&'; if nothing was appended (an empty map or only null lists),
            // this removes the lone '?' instead.
            builder.deleteCharAt(builder.length() - 1);
        }

        Logger2.debug(TAG, "URL : " + builder.toString());

        return new URL(builder.toString());
    }

    /**
     * cancel(true) interrupts the send job if it is running, and the disconnect is queued on the
     * executor rather than run on the calling thread.
     */
    private void abort() {

        // stop the running send task
        task.cancel(true);

        // disconnect on the executor
        executor.submit(() -> {
            disconnectConnection();
        });
    }

    // Sends a HEAD request on a worker and waits up to 5 seconds for a 200 response.
    private boolean isServerReachable(URL url) {

        AtomicBoolean reachable = new AtomicBoolean(false);
        CountDownLatch latch = new CountDownLatch(1);

        TaskRunner.runAsync(() -> {
            performHeadRequest(url, reachable, latch);
        });

        try {
            // The await result is ignored: on timeout, reachable is still false, so the probe
            // counts as failed.
            latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {

            // unblock the pending HEAD request
            if (connection != null) {
                // The worker stores its HEAD connection in this field, so disconnecting it here
                // makes the blocked getResponseCode call fail.
                connection.disconnect();
            }
        }

        return reachable.get();
    }

    // Disconnect current connection safely
    private void disconnectConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }
    /**
     * The response code stays 0 if the request throws, and only 200 counts as reachable, so a 204
     * or 404 is treated as unreachable. countDown comes after reachable is set, so the waiting
     * thread sees the value. The field still holds this disconnected connection until
     * executeRequest replaces it.
     */
    private void performHeadRequest(URL url, AtomicBoolean reachable, CountDownLatch latch) {
        int responseCode = 0;

        try {
            HttpURLConnection headConnection =
                    createConnection(url, generateBoundary(), "HEAD");
            connection = headConnection;
            responseCode = headConnection.getResponseCode();
        } catch (IOException e) {
            // treated as unreachable
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (responseCode == HttpURLConnection.HTTP_OK) {
            reachable.set(true);
        }
        latch.countDown();
    }

    /**
     * If the thread is already interrupted, this logs and returns without calling executeRequest,
     * so the callback is never called.
     */
    private void sendCommand(HttpRequest request, ResponseCallback callback) {
        try {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            executeRequest(baseUrl, fileReader, request, callback);

        } catch (InterruptedException e) {
            Logger2.error(TAG, "Command sending is interrupted");
        }
    }

    /**
     * Lines are joined without separators, so "{\n}" becomes "{}". An interrupted read is rethrown
     * unchecked so that readResponse can map it to CONNECTION_ERROR; any other IOException only
     * logs and keeps the partial body.
     */
    private static void readResponseBody(InputStream inputStream, StringBuilder builder) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String tmpStr;
            while ((tmpStr = bufferedReader.readLine()) != null) {
                builder.append(tmpStr);
            }
        } catch (InterruptedIOException e) {
            // The reader has already closed the stream here, so the partial body cannot be resumed.
            Logger2.error(TAG, "Response read interrupted : " + e);
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            Logger2.error(TAG, "Response read error : " + e);
        }
    }

    /**
     * getResponseCode sends the request and reads the status. For error statuses, getInputStream
     * throws and the error stream is read instead; for example, a 404 yields ApiError(404,
     * errorBody). If getResponseCode itself throws a non-interrupt IOException, the code stays
     * 408. A null stream yields CONNECTION_ERROR.
     */
    private static ApiError readResponse(HttpURLConnection connection) {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream;
        int responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
        try {
            Logger2.debug(TAG, "Response Code : " + connection.getResponseCode() + ", Response Message : " + connection.getResponseMessage());
            responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
        } catch (InterruptedIOException e) {
            Logger2.debug(TAG, "readResponse canceled due to thread interruption");
            return ApiError.fromErrorCode(ErrorCode.CONNECTION_ERROR);
        } catch (IOException e) {
            Logger2.debug(TAG, "Failed to get InputStream : " + e);
            inputStream = connection.getErrorStream();
        }

        if (inputStream != null) {
            try {
                readResponseBody(inputStream, builder);
            } catch (UncheckedIOException e) {
                return ApiError.fromErrorCode(ErrorCode.CONNECTION_ERROR);
            }
            Logger2.debug(TAG, "Response JSON : " + builder.toString());
        } else {
            Logger2.error(TAG, "Failed to read response");
            return ApiError.fromErrorCode(ErrorCode.CONNECTION_ERROR);
        }

        return new ApiError(responseCode, builder.toString());
    }

    /**
     * The parameters shadow the fields of the same name; sendCommand passes the fields in. Each
     * early return still reaches the finally block, where a null response falls back to
     * errResponse.
     */
    private void executeRequest(String baseUrl, Recording fileReader, HttpRequest request, ResponseCallback callback) {
        ApiError errResponse = ApiError.fromErrorCode(ErrorCode.CONNECTION_ERROR);
        ApiError response = null;
        try {
            // build url
            URL url;
            try {
                url = buildUrl(baseUrl, request.getEndPoint(), request.getPathParam(), request.getQueryParams());
            } catch (MalformedURLException e) {
                Logger2.error(TAG, "Failed to generate URL");
                return;
            }

            if (!isServerReachable(url)) {
                Logger2.error(TAG, "Server connection could not be established.");
                return;
            }

            // The same boundary must go to both the Content-Type header and the body writer, so it
            // is generated once here.
            String boundary = generateBoundary();
            try {
                connection = createConnection(url, boundary, request.getHttpMethod());
            } catch (IOException e) {
                Logger2.error(TAG, "Failed to create connection : " + e);
                return;
            }

            try {
                writeRequestBody(connection, boundary, fileReader, request.getFilePath(), request.getJsonBody());
            } catch (InterruptedException e) {
                Logger2.debug(TAG, "writeBodyParam canceled due to thread interruption");
                return;
            } catch (ConnectException e) {
                Logger2.error(TAG, "Connection error : " + e);
                return;
            } catch (IOException e) {
                Logger2.error(TAG, "Failed to write to OutputStream : " + e);
                return;
            }
            try {
                // For body methods, getOutputStream has already opened the connection and this
                // call has no effect; for other methods, the connection opens here.
                connection.connect();
            } catch (IOException e) {
                Logger2.error(TAG, "Failed to connect : " + e);
                return;
            }

            response = readResponse(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // The canceled flag takes precedence over any response that arrived, so a cancelled
            // send always reports CANCELED.
            callback.onResponse(canceled ? ApiError.fromErrorCode(ErrorCode.CANCELED) : response != null ? response : errResponse);
        }
    }

    /**
     * Layout: "--boundary", headers, a blank line, the data and CRLF per part, then
     * "--boundary--". The file part comes first and is streamed chunk by chunk until getData
     * returns an empty array. The interrupt flag is checked before each chunk, and
     * fileReader.clear runs even when the loop is interrupted or fails.
     */
    private static void writeRequestBody(HttpURLConnection connection, String boundary, Recording fileReader, String filePath, JsonConvertible jsonRequest) throws IOException, InterruptedException {
        if (!HttpUtils.hasRequestBody(connection.getRequestMethod())) {
            return;
        }

        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

        if (fileReader != null && filePath != null) {
            Logger2.debug(TAG, "File Path : " + filePath);
            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"binary\";filename=\"binary\"\r\n");
            outputStream.writeBytes("Content-Type: application/octet-stream\r\n");
            outputStream.writeBytes("\r\n");

            try {
                fileReader.setPath(filePath);
                while (true) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    byte[] buffer = fileReader.getData();
                    if (buffer.length == 0) {
                        outputStream.writeBytes("\r\n");
                        break;
                    }
                    outputStream.write(buffer, 0, buffer.length);
                }
            } finally {
                fileReader.clear();
            }
        }

        if (jsonRequest != null) {
            Logger2.debug(TAG, "JSON data : " + jsonRequest.toJson());
            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"json\";filename=\"json\"\r\n");
            outputStream.writeBytes("Content-Type: application/json\r\n");
            outputStream.writeBytes("\r\n");
            outputStream.write(jsonRequest.toJson().getBytes(StandardCharsets.UTF_8));
            outputStream.writeBytes("\r\n");
        }
        // The closing delimiter is written even when neither part was present.
        outputStream.writeBytes("--" + boundary + "--\r\n");
        outputStream.flush();
        outputStream.close();
    }

    /**
     * The flag is set before abort, so the running executeRequest's finally block reports
     * CANCELED.
     */
    public void cancel() {
        canceled = true;
        abort();
    }
    /**
     * canceled is reset after the old task is cancelled, so a late finally block from the previous
     * send may report a normal result instead of CANCELED.
     */
    public void send(HttpRequest request, ResponseCallback callback) {

        // cancel previous
        task.cancel(true);
        canceled = false;

        task = executor.submit(() -> {
            sendCommand(request, callback);
        });

        // abort if no response arrives in time
        timer = new Timer();
        // executeRequest cancels this timer in its finally block if it finishes within 120 s.
        timer.schedule(createTimeoutTask(), 120000L);
    }
    /**
     * Runs on the Timer's thread. Because canceled is not set here, a timed-out send reports a
     * response or CONNECTION_ERROR, not CANCELED.
     */
    private TimerTask createTimeoutTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Logger2.debug(TAG, "Send command timeout fires. [ Timeout : " + 120000 + " msec ]");
                abort();
            }
        };
    }
}
