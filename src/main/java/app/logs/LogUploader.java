package app.logs;

import java.util.List;

import model.LogEntry;

/**
 * Uploads log entries.
 */
public interface LogUploader {

    /**
     * upload a list of logs
     * @param entries logs to upload
     */
    void upload(List<LogEntry> entries);
}
