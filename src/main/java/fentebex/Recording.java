/*
 * setPath and getData are separate calls, so an implementation keeps the path as state between
 * them.
 */
package fentebex;

/**
 * The bytes of a file a guest uploads, read chunk by chunk; an empty chunk marks the end.
 */
public interface Recording {
    void setPath(String path);

    byte[] getData();

    void clear();
}
