/*
 * Holds a list of ranked score entries. The list is empty from the first constructor, or decoded
 * from a ScoreData's bytes by the second. Decoding reads a count and then up to that many entries,
 * stopping early when the bytes run out. Each entry is a rank, a score and a Player that wraps the
 * name.
 */
package app.error;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import taiko.ScoreData;

/**
 * The taiko score board the speaker keeps. Its score data holds a count, then for each entry the
 * rank, the score as 4 bytes big-endian and the player's name (1-byte length, then the bytes).
 */
public class ErrorInfo {
    private final List<Entry> entries = new ArrayList<>();

    public ErrorInfo() {
    }

    /** A truncated entry ends the board. */
    public ErrorInfo(ScoreData data) {
        ByteBuffer in = ByteBuffer.wrap(data.toBytes());
        // An empty buffer means a count of zero. The mask reads the count byte as unsigned, so a
        // board holds up to 255 entries.
        int count = in.hasRemaining() ? in.get() & 0xFF : 0;
        // Six bytes is the smallest entry: the rank, four score bytes and the length byte. For 01
        // 02 00 00 01 00 03 41 42 43, the board has one entry with rank 2, score 256 and a
        // three-byte name.
        for (int i = 0; i < count && in.remaining() >= 6; i++) {
            int rank = in.get() & 0xFF;
            int score = in.getInt();
            // A length that runs past the end is cut to the bytes left, so the last name comes out
            // shorter instead of throwing.
            int length = Math.min(in.get() & 0xFF, in.remaining());
            byte[] name = new byte[length];
            in.get(name);
            entries.add(new Entry(rank, score, new Player(new String(name))));
        }
    }

    public List<Entry> getEntries() {
        // Returns the live list, not a copy.
        return entries;
    }

    public static class Entry {
        private final int rank;
        private final int score;
        private final Player player;

        public Entry(int rank, int score, Player player) {
            this.rank = rank;
            this.score = score;
            this.player = player;
        }

        public int getRank() {
            return rank;
        }

        public int getScore() {
            return score;
        }

        public Player getPlayer() {
            return player;
        }
    }

    public static class Player {
        private final String name;

        public Player(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
