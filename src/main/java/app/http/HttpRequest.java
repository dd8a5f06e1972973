/*
 * Immutable holder for the parts of one request, which CommandHttpClient reads through
 * package-private getters. A null path param, query map, file path or JSON body leaves that part
 * out of the URL or the body.
 */
package app.http;

import app.json.JsonConvertible;

import java.util.List;
import java.util.Map;

public final class HttpRequest {

    private final String httpMethod;
    private final String endPoint;
    private final String pathParam;   // nullable
    private final Map<String, List<String>> queryParams; // nullable
    private final String filePath;        // nullable
    private final JsonConvertible jsonBody;       // nullable

    /**
     * The HTTP method decides, through HttpUtils, whether filePath and jsonBody are written at
     * all.
     */
    public HttpRequest(
            String httpMethod,
            String endPoint,
            String pathParam,
            Map<String, List<String>> queryParams,
            String filePath,
            JsonConvertible jsonBody
    ) {
        this.httpMethod = httpMethod;
        this.endPoint = endPoint;
        this.pathParam = pathParam;
        this.queryParams = queryParams;
        this.filePath = filePath;
        this.jsonBody = jsonBody;
    }

    String getEndPoint() {
        return endPoint;
    }

    String getFilePath() {
        return filePath;
    }

    JsonConvertible getJsonBody() {
        return jsonBody;
    }

    String getPathParam() {
        return pathParam;
    }

    Map<String, List<String>> getQueryParams() {
        return queryParams;
    }

    String getHttpMethod() {
        return httpMethod;
    }
}
