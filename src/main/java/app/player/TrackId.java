/*
 * Immutable wrapper around a string track id. Equality and hash code use only that string, so
 * fromLong(42) equals fromString("42"). toLong parses the string back and throws
 * NumberFormatException if it is not a decimal long.
 */
package app.player;

public class TrackId {
    private final String value;

    private TrackId(String value){
        this.value = value;
    }

    @Override
    public boolean equals(Object o){
        if(this == o) return true;
        if(!(o instanceof TrackId)) return false;
        TrackId other = (TrackId) o;
        return value.equals(other.value);
    }

    @Override
    public int hashCode(){
        return value.hashCode();
    }

    public static TrackId fromLong(long id){
        return new TrackId(String.valueOf(id));
    }

    public static TrackId fromString(String id){
        return new TrackId(id);
    }

    public long toLong(){
        return Long.parseLong(value);
    }

    public String getValue(){
        return value;
    }

}
