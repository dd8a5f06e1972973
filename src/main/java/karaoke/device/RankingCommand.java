package karaoke.device;

/**
 * Maps one-byte ranking command codes 0 to 4 to named commands.
 */
public enum RankingCommand {
    INFORMATION((byte) 0),
    RANK_IN((byte) 1),
    RANK_OUT((byte) 2),
    REGISTER_RANK((byte) 3),
    RESET_RANK((byte) 4),
    DO_NOT_CARE((byte) 0);

    private final byte code;

    /**
     * INFORMATION and DO_NOT_CARE share code 0. Because the scan runs in declaration order, code 0
     * yields INFORMATION. DO_NOT_CARE is returned only for unknown codes such as 5.
     */
    public static RankingCommand fromCode(byte code) {
        for (RankingCommand rankingCommand : RankingCommand.values()) {
            if (rankingCommand.code == code)
                return rankingCommand;
        }
        return DO_NOT_CARE;
    }

    RankingCommand(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
