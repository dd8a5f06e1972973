/*
 * Immutable ranking message carrying a command, an id, a numeric parameter and a label.
 */
package karaoke.device;

public class RankingMessage {
    private final String label;
    private final int id;
    private final int param;
    private final RankingCommand command;

    /**
     * Short form for commands that need only an id: param becomes 0 and label the empty string.
     */
    public RankingMessage(RankingCommand command, int id) {
        this(command, id, 0, "");
    }

    public RankingMessage(RankingCommand command, int id, int param, String label) {
        this.label = label;
        this.id = id;
        this.param = param;
        this.command = command;
    }

    public int getParam() {
        return param;
    }

    public int getId() {
        return id;
    }

    public RankingCommand getCommand() {
        return command;
    }

    public String getLabel() {
        return label;
    }
}
