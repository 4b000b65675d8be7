/*
 * Carries a WrappedResponse together with the request path and, depending on the constructor, a
 * JSON key and a task id; extraData can only be attached afterwards through its setter. Fields a
 * constructor does not take stay null or 0, and only taskId and extraData can change after
 * construction.
 */
package evlaria.models;

import evlaria.connection.http.models.WrappedResponse;

public class ResponseData {
    private WrappedResponse response;
    private String path;
    private String keyInJson;

    public String getExtraData() {
        return extraData;
    }

    public String getKeyInJson() {
        return keyInJson;
    }

    public String getPath() {
        return path;
    }

    public WrappedResponse getResponse() {
        return response;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    private String extraData;
    private long taskId;

    public ResponseData(WrappedResponse response, String path, String keyInJson) {
        this.response = response;
        this.path = path;
        this.keyInJson = keyInJson;
    }

    /**
     * keyInJson stays null with this constructor.
     */
    public ResponseData(WrappedResponse response, String path, long taskId) {
        this.response = response;
        this.path = path;
        this.taskId = taskId;
    }

    public ResponseData(WrappedResponse response, String path, long taskId, String keyInJson) {
        this.response = response;
        this.path = path;
        this.taskId = taskId;
        this.keyInJson = keyInJson;
    }
}
