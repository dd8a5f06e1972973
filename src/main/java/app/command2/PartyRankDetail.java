/*
 * Carries the party level and a ranking of people, each with a rank, a point score and a name.
 * parse reads the level at index 1, the count at index 2, then variable-length entries.
 * createStream writes the level, a count of valid entries and those entries. An entry with an
 * OUT_OF_RANGE rank is dropped by parse, rejected by addEntry, skipped on writing and left out by
 * copyValidEntries. Entries enter and leave the list as clones.
 */
package app.command2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import util.ByteUtil;
import util.Logger2;
import model.EffectValue;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyPeopleRank;
import protocol2.CommandType;
import protocol2.Payload;

public final class PartyRankDetail extends Payload {

  private PartyPeopleRank partyLevel = PartyPeopleRank.PARTY_BEGINNER;

  private int rankCount = 0;
  private List<PartyRankEntry> rankEntries = new ArrayList<>();

  public PartyRankDetail() {
    super(CommandType.PARTY_RET_PARTY_RANK_DETAIL.getCode());
  }

  /**
   * Counts entries whose rank is not OUT_OF_RANGE, so the count byte matches the entries
   * createStream writes.
   */
  private static int countValidEntries(List<PartyRankEntry> rankEntries) {
    int count = 0;
    for(final PartyRankEntry e : rankEntries) {
      if(e.rank == PartyPeopleRank.OUT_OF_RANGE) {
        continue;
      }
      count++;
    }
    return count;
  }

  @Override public ByteArrayOutputStream createStream() {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byteArrayOutputStream.write(code);
    byteArrayOutputStream.write(partyLevel.getCode());
    rankCount = countValidEntries(rankEntries);
    byteArrayOutputStream.write(ByteUtil.toByte(rankCount));
    for(PartyRankEntry e : rankEntries) {
      if(e.rank == PartyPeopleRank.OUT_OF_RANGE) {
        continue;
      }
      byteArrayOutputStream.write(e.rank.getCode());
      byteArrayOutputStream.write(ByteUtil.toByte(e.points));
      ByteUtil.writeString(byteArrayOutputStream, e.name.getText(), 400);
    }
    return byteArrayOutputStream;
  }

  @Override public void parse(byte[] payloadBytes) {
    int pos = 1;
    partyLevel = PartyPeopleRank.fromCode(payloadBytes[pos++]);

    final int count = ByteUtil.toInt(payloadBytes[pos++]);
    // The count is clamped to 2..4: a count of 0 still tries two entries, and 7 reads at most
    // four. The loop below stops early when bytes run out.
    if (count < 2) {
      rankCount = 2;
    } else if (count > 4) {
      rankCount = 4;
    } else {
      rankCount = count;
    }

    // Each entry: rank, points, text length, text bytes
    for (int i = 0; i < rankCount; i++) {
      // At least three bytes must remain for rank, points and text length.
      if (pos + 2 >= payloadBytes.length) {
        break;
      }
      PartyPeopleRank rank = PartyPeopleRank.fromCode(payloadBytes[pos++]);
      int point = ByteUtil.toInt(payloadBytes[pos++]);

      int srcTextCount = ByteUtil.toInt(payloadBytes[pos++]);
      int textCount;
      // The text length is clamped to 0..400 and then to the bytes left; for example, a declared
      // 10 with 6 bytes left copies 6.
      if (srcTextCount < 1) {
        textCount = 0;
      } else if (srcTextCount > 400) {
        textCount = 400;
      } else {
        textCount = srcTextCount;
      }
      if (textCount > payloadBytes.length - pos) {
        textCount = payloadBytes.length - pos;
      }

      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ByteUtil.copy(pos, textCount, payloadBytes, bytes);

      // Advancing by the declared length keeps the cursor on the sender's layout even when fewer
      // bytes were copied.
      pos += srcTextCount;

      // An out-of-range entry's bytes are already consumed before it is skipped, so later entries
      // still line up.
      if (rank == PartyPeopleRank.OUT_OF_RANGE) {
        Logger2.debug(LOG_TAG, "Illegal Party people rank !!");
        continue;
      }

      // bytes.toString() decodes with the platform default charset.
      PartyRankEntry e = new PartyRankEntry(rank, point, textCount, bytes.toString());
      rankEntries.add(e);
    }
  }

  public boolean addEntry(PartyRankEntry entry) {
    if(entry.rank == PartyPeopleRank.OUT_OF_RANGE) return false;
    // Stores a copy rather than the caller's object.
    rankEntries.add(entry.clone());
    return true;
  }

  public List<PartyRankEntry> copyValidEntries() {
    List<PartyRankEntry> entries = new ArrayList<>();
    for(final PartyRankEntry e : rankEntries) {
      if(e.rank == PartyPeopleRank.OUT_OF_RANGE) continue;
      entries.add(e.clone());
    }
    return entries;
  }

  public PartyPeopleRank getPartyLevel() {
    return partyLevel;
  }
  public void setPartyLevel(PartyPeopleRank partyLevel) {
    this.partyLevel = partyLevel;
  }

  private static final String LOG_TAG = "n2";

  /**
   * One ranked person, with fields fixed at construction. clone builds a new entry with a fresh
   * EffectValue from the same length and text.
   */
  public static class PartyRankEntry implements Cloneable {
    private final PartyPeopleRank rank;
    private final int points;
    private final EffectValue name;

    public PartyRankEntry(
      final PartyPeopleRank r,
      final int p,
      final int c,
      final String t) {
      name = new EffectValue(c, t);
      rank = r;
      points = p;
    }

    @Override public PartyRankEntry clone() {
      return new PartyRankEntry(rank, points, name.getLength(), name.getText());
    }

    public int getPoints() {
      return points;
    }
    public EffectValue getName() {
      return name;
    }
    public PartyPeopleRank getRank() { return rank; }
  }
}
