/*
 * Wraps the int id from glGenTextures, which the drawing calls bind by.
 */
package app.gl;

/**
 * A texture loaded into GL, known by the name GL gave it.
 */
public class GlTexture {
    private final int id;

    public GlTexture(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
