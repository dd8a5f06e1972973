/*
 * HTTP server built on NanoHTTPD that hands each request to the first WebApi in the list that
 * matches its method and URI. For a matched request, it records the client address with the
 * tracker and asks the API whether it accepts the body size. It then parses the body into
 * cache-directory temp files and passes the JSON text, binary file path, query parameters and path
 * suffix to execute. Every outcome is expressed as an ApiError and sent as a JSON response whose
 * status comes from the error's code.
 */
package app.server;

import android.content.Context;

import app.api.ApiReceptor;
import app.api.RequestDescriptor;
import app.api.WebApi;
import app.error.ApiError;
import app.error.ErrorCode;
import util.Logger2;

import fentebex.PartyStats;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Web Server
 */
public class ApiServer extends NanoHTTPD {

    private static final String TAG = "b";

    /**
     * Checked in list order, so an earlier entry wins when several entries match.
     */
    private final List<WebApi> apis;
    private final PartyStats tracker;

    ApiServer(List<WebApi> apis, Context context, int defaultPort, PartyStats tracker) {
        super(defaultPort);
        // Body parts that the library stores in files get them from this factory, so they are
        // placed in the app cache directory.
        setTempFileManagerFactory(new CacheFileManagerFactory(context));
        // NanoHTTPD のログを出力しない
        Logger.getLogger(NanoHTTPD.class.getName()).setLevel(Level.OFF);
        this.apis = apis;
        this.tracker = tracker;
    }

    private static Response createResponse(ApiError apiError) {
        Logger2.d(TAG, "createResponse [ responseCode : " + apiError.getCode() + ", responseContent : " + apiError.getMessage() + " ]");
        return newFixedLengthResponse(Response.Status.lookup(apiError.getCode()), "application/json", apiError.getMessage());
    }

    /**
     * Reads and discards a request body that will not be parsed. The loop ends when nothing
     * remains, when skip returns 0, or on an IOException; for example, 1000 bytes skipped as 600
     * and then 400 leaves 0.
     */
    private static void disposeBody(long sizeOfBody, InputStream body) {
        Logger2.d(TAG, "disposeBody [ contentLength : " + sizeOfBody + " ]");

        long skipped;
        try {
            while (sizeOfBody > 0) {
                skipped = body.skip(sizeOfBody);
                Logger2.d(TAG, "   skippedLength : " + skipped);
                if (skipped == 0) {
                    break;
                }
                sizeOfBody -= skipped;
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        final Map<String, String> headers = session.getHeaders();
        final Map<String, String> params = session.getParms();
        final String uri = session.getUri();
        final Method method = session.getMethod();

        Logger2.d(TAG, method + " '" + uri + "' ");
        for (String key : headers.keySet()) {
            Logger2.d(TAG, "  HDR: '" + key + "' = '" + headers.get(key) + "'");
        }
        for (String key : params.keySet()) {
            Logger2.d(TAG, "  PARAMETERS: '" + key + "' = '" + params.get(key) + "'");
        }

        // HEAD is answered with 200 and an empty body before any API matching or tracking takes
        // place.
        if (method.toString().equals("HEAD")) {
            return createResponse(new ApiError(200, ""));
        }

        for (WebApi api : apis) {
            if (!api.matches(method.toString(), uri)) {
                continue;
            }

            // Only requests that match an API are recorded.
            tracker.addMember(session.getRemoteIpAddress());

            long sizeOfBody = 0;
            // Body size is known only for the library's HTTPSession; any other session type is
            // treated as having an empty body.
            if (session instanceof HTTPSession) {
                sizeOfBody = ((HTTPSession) session).getBodySize();
            }

            ApiReceptor receptor = new ApiReceptor(sizeOfBody);
            // The receptor carries the body size into the API's check and brings back the error
            // code when the API refuses.
            if (!api.isAvailable(receptor)) {
                // 受け付けられない場合はボディを読み捨ててエラーを返す
                ErrorCode errorCode = receptor.getErrorCode();
                Logger2.d(TAG, "API is unavailable : [ errorCode : " + errorCode + " ]");
                // The body is drained first because parseBody is never reached on this path.
                disposeBody(sizeOfBody, session.getInputStream());
                return createResponse(ApiError.fromErrorCode(errorCode));
            }

            Map<String, String> bodyMap = new HashMap<>();
            try {
                // Fills bodyMap with form fields or temp-file paths for uploaded content; those
                // files come from CacheFileManager.
                session.parseBody(bodyMap);
            } catch (ResponseException e) {
                Logger2.e(TAG, "parseBody ResponseException : " + e);

                final ErrorCode errorCode;
                // Only BAD_REQUEST keeps its meaning; any other status the library reports becomes
                // SERVER_ERROR.
                switch (e.getStatus()) {
                    case BAD_REQUEST:
                        errorCode = ErrorCode.BAD_REQUEST;
                        break;
                    default:
                        errorCode = ErrorCode.SERVER_ERROR;
                        break;
                }
                return createResponse(ApiError.fromErrorCode(errorCode));

            } catch (IOException e) {
                Logger2.e(TAG, "parseBody IOException : " + e);

                return createResponse(ApiError.fromErrorCode(ErrorCode.SERVER_ERROR));
            }

            // URI からパスを取得する
            String requestedPath = api.getRequestedPath(uri);

            final ApiError apiError;
            // With no body, no parameters and no path suffix, the API receives null rather than an
            // empty descriptor.
            if ((bodyMap.isEmpty()) && (params.isEmpty()) && (requestedPath == null)) {
                // リクエスト内容がない場合
                apiError = api.execute(null);
            } else {
                // ボディ・パラメータ・パスを詰めて API に渡す
                RequestDescriptor descriptor = new RequestDescriptor();
                for (String key : bodyMap.keySet()) {
                    Logger2.d(TAG, "key : " + key);

                    String valuePath = bodyMap.get(key);
                    Logger2.d(TAG, "value : " + valuePath);
                    // A body key without a value ends the request with BAD_REQUEST.
                    if (valuePath == null) {
                        return createResponse(ApiError.fromErrorCode(ErrorCode.BAD_REQUEST));
                    }

                    // Keys are matched by prefix, and keys with neither prefix are skipped.
                    // Several matching keys overwrite one another in HashMap iteration order.
                    if (key.startsWith("binary")) {
                        descriptor.setBinaryPath(valuePath);
                    } else if (key.startsWith("json")) {
                        // 一時ファイルに保存された JSON を読み込む
                        StringBuilder sb = new StringBuilder();
                        // The value is a temp-file path. Lines are appended without their breaks,
                        // so a file holding "{" and "}" on two lines becomes "{}".
                        try (FileInputStream fis = new FileInputStream(valuePath);
                             BufferedReader br = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8))) {
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                        } catch (IOException e) {
                            // A read failure answers with SERVER_ERROR.
                            return createResponse(ApiError.fromErrorCode(ErrorCode.SERVER_ERROR));
                        }
                        Logger2.d(TAG, "Received JSON : " + sb.toString());
                        descriptor.setJson(sb.toString());
                    }
                }

                if (!params.isEmpty()) {
                    descriptor.setParameters(params);
                }

                if (requestedPath != null) {
                    descriptor.setRequestedPath(requestedPath);
                }

                apiError = api.execute(descriptor);
            }

            return createResponse(apiError);
        }
        // Reached only when no API matched the method and URI.
        return createResponse(ApiError.fromErrorCode(ErrorCode.API_NOT_FOUND));
    }

    /**
     * Gives each request a new CacheFileManager bound to the same context.
     */
    private static final class CacheFileManagerFactory implements TempFileManagerFactory {
        private final Context context;

        CacheFileManagerFactory(Context context) {
            this.context = context;
        }

        @Override
        public TempFileManager create() {
            return new CacheFileManager(context);
        }
    }

    /**
     * Remembers the temp files made for one request so that clear can delete them afterwards.
     */
    private static final class CacheFileManager implements TempFileManager {
        private final File cacheDir;
        private final List<TempFile> tempFiles;

        CacheFileManager(Context context) {
            // The cache directory is created if absent, before any temp file is placed in it.
            cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            tempFiles = new ArrayList<>();
        }

        @Override
        public TempFile createTempFile(String filename) throws IOException {
            // The requested filename is not passed on; the file is created inside cacheDir.
            TempFile tempFile = new DefaultTempFile(cacheDir);
            tempFiles.add(tempFile);
            return tempFile;
        }

        @Override
        public void clear() {
            // Each delete is guarded on its own, so one failure does not stop the rest, and the
            // list is emptied afterwards regardless.
            for (TempFile file : tempFiles) {
                try {
                    // すでに削除されている可能性があるため存在確認をする
                    if (new File(file.getName()).exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    Logger2.e(TAG, "could not delete file : " + e);
                }
            }
            tempFiles.clear();
        }
    }

}
