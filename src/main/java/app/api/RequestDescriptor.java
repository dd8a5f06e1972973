/*
 * A plain mutable holder passed to WebApi.execute. Every field starts null and stays null until
 * its setter runs, so an API must check each field it reads. The parameters map is stored by
 * reference, so later changes to the caller's map show through.
 */
package app.api;

import java.util.Map;

/**
 * A parsed request: the uploaded file's temp path, the JSON part, the query parameters and the
 * path parameter.
 */
public class RequestDescriptor {

    private String binaryPath;
    private String json;
    private Map<String, String> parameters;
    private String requestedPath;

    public String getBinaryPath() {
        return binaryPath;
    }

    public void setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getRequestedPath() {
        return requestedPath;
    }

    public void setRequestedPath(String requestedPath) {
        this.requestedPath = requestedPath;
    }
}
