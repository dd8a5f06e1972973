package app.loader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import dataloader.DataLoaderLogger;
import errors.DataStreamException;
import errors.TaskCancelledException;
import load.ProgressListener;

/**
 * A utility class that is responsible for IO stream related operations.
 */
public class StreamUtil {
  private static final String logTag = "j";

  private final TaskStateHistory state;

  public StreamUtil(TaskStateHistory state) {
    this.state = state;
  }

  /**
   * Updates a {@code MessageDigest} with the data from an {@code InputStream}.
   * <p>
   * No file writes are required.
   *
   * @param md Used for producing the digest of the data stream.
   * @param inputStream The data stream containing the bytes to be digested.
   * @return The number of bytes copied to the message digest.
   */
  public long digestStream(MessageDigest md, InputStream inputStream) {
    // md must not be null, since copyStream updates it unconditionally. The stream is not closed
    // here.
    return copyStream(md, inputStream, null, 0L, 0L, null);
  }

  /**
   * Copies the contents of an data stream to the output stream provided.
   *
   * @param totalSize The total size of the stream, 0 or less if the total size is unknown.
   * @param md The message digest to update while copying data from input stream.
   * @param inputStream Download stream that contains the bytes to be copied.
   * @param outputStream Write to this output stream.
   * @param totalCopied The byte count to start counting from.
   * @param progressListener Receive progress updates about the data stream when provided.
   * @return The starting byte count plus the bytes read from the input stream.
   * @throws TaskCancelledException if the task was cancelled during copying.
   * @throws DataStreamException if there was an problem with stream operations.
   */
  public long copyStream(MessageDigest md, InputStream inputStream, OutputStream outputStream,
                         long totalCopied, long totalSize, ProgressListener progressListener) {

    // 8 KiB per read; each chunk is counted, reported, digested, then written.
    byte[] buffer = new byte[8192];

    try {
      int byteCount;

      while ((byteCount = inputStream.read(buffer)) != -1) {
        // This is checked after each read, so the chunk read when cancellation is seen is never
        // digested or written.
        if (state.getState() == TaskState.CANCELLED) {
          DataLoaderLogger.getInstance().warn(logTag, "Task got cancelled while reading file/network stream.");
          throw new TaskCancelledException("Task got cancelled.");
        }

        totalCopied += byteCount;

        if (null != progressListener) {
          long progressTotal;
          // With an unknown size the total tracks the count, so progress is always complete, e.g.
          // onProgress(8192, 8192) after the first chunk. The warning is logged for every chunk,
          // not once per stream.
          if (totalSize > 0) {
            progressTotal = totalSize;
          } else {
            DataLoaderLogger.getInstance()
                    .warn(logTag, "Total size of the download is unknown. Progress updates will always be 100%.");
            progressTotal = totalCopied;
          }
          progressListener.onProgress(totalCopied, progressTotal);
        }

        // Digest comes before the write, so if the write fails, md already includes that chunk.
        md.update(buffer, 0, byteCount);

        if (null != outputStream) {
          outputStream.write(buffer, 0, byteCount);
        }
      }
    } catch (IOException e) {
      DataLoaderLogger.getInstance().warn(logTag, "Error occurred while file/network stream IO.");
      DataLoaderLogger.getInstance().debugFormat(logTag, "Error occurred while file/network stream IO. Details: %s",
              e.toString());
      throw new DataStreamException("Data stream IO error. Check getCause() for details.", e);
    } catch (IllegalArgumentException e) {
      DataLoaderLogger.getInstance().warn(logTag, "Error occurred while calculating message digest.");
      DataLoaderLogger.getInstance().verboseFormat(logTag, "Error occurred while calculating message digest: %s",
              e.toString());
      throw new DataStreamException("Unexpected error. Check getCause() for details.", e);
    }

    // Counting continues from the caller's offset, e.g. totalCopied 1000 plus 500 bytes read
    // returns 1500.
    return totalCopied;
  }

  public FileInputStream openInputStream(File file) throws FileNotFoundException {
    return new FileInputStream(file);
  }

  public FileOutputStream openOutputStream(File file, boolean append) throws FileNotFoundException {
    return new FileOutputStream(file, append);
  }

  public void closeQuietly(Closeable closeable) {
    if (null != closeable) {
      try {
        closeable.close();
      } catch (IOException e) {
        DataLoaderLogger.getInstance()
                .debugFormat(logTag, "Ignoring error while closing data stream. Details: %s", e.toString());
      }
    }
  }
}
