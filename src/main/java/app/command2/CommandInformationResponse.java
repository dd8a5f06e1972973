/*
 * Encodes and decodes the command-information payload. After the command code, a type byte selects
 * the body: either a list of categories with names, or a list of command and description pairs
 * under one category. createStream builds the bytes from infoType and the two lists. parse keeps a
 * copy of the input for toBytes and hands it to parseBody, which sets infoType and fills the
 * matching list. Both sides use one layout: code, type, then either a count and category entries
 * from byte 3, or a category, a count and command entries from byte 4.
 */
package app.command2;

import app.frame.FramePayload;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import util.Logger2;
import protocol2.CommandType;
import protocol2.Payload;
import util.ByteUtil;
import voice.CommandCategory;
import voice.CommandDescription;
import voice.CommandInformationType;
import voice.SupportCategoryType;

public class CommandInformationResponse extends Payload implements FramePayload {

    private static final String TAG = "x1";
    private final int unsetCode1 = 0xFF;
    private final int unsetCode2 = 0xFF;
    private final int unsetCode3 = 0xFF;
    /**
     * Holds the copy made by parse and stays empty until parse runs; toBytes returns this array
     * itself.
     */
    private byte[] rawBytes = new byte[0];
    private CommandInformationType infoType;
    private List<CommandCategory> categories;
    private List<CommandDescription> commandsAndDescriptions;
    /**
     * Category read from byte 2 of a command-and-description payload; it stays OUT_OF_RANGE for
     * other types or until parse runs.
     */
    SupportCategoryType descriptionType;

    public CommandInformationResponse() {
        super(CommandType.LVC_RET_COMMAND_INFORMATION.getCode());

        infoType = CommandInformationType.OUT_OF_RANGE;
        categories = new ArrayList<>();
        commandsAndDescriptions = new ArrayList<>();
        descriptionType = SupportCategoryType.OUT_OF_RANGE;
    }

    @Override
    public ByteArrayOutputStream createStream() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        outputStream.write(code);

        outputStream.write(infoType.getCode());

        // Only the two known types add a body; any other type writes just the code and type bytes.
        if (infoType == CommandInformationType.CATEGORIES) {
            // write(int) keeps only the low eight bits, so the count byte matches the list only
            // for up to 255 entries.
            outputStream.write(categories.size());

            for (CommandCategory category : categories) {
                outputStream.write(category.getCategoryType().getCode());

                ByteUtil.writeString(outputStream, category.getName(), 0xFF);
            }

        } else if (infoType == CommandInformationType.COMMAND_AND_DESCRIPTION) {
            // An empty list has no first entry to take the category from, so the stream stops
            // after the code and type bytes.
            if (commandsAndDescriptions.size() < 1) {
                Logger2.log(TAG, "Illegal Number of Command and description !! : " + commandsAndDescriptions.size());
                return outputStream;
            }

            // One category byte covers the whole list and is taken from the first entry; the
            // categories of later entries are not written.
            outputStream.write(commandsAndDescriptions.get(0).getCategoryType().getCode());
            outputStream.write(commandsAndDescriptions.size());

            for (CommandDescription commandsAndDescription : commandsAndDescriptions) {
                ByteUtil.writeString(outputStream, commandsAndDescription.getCommand(), 0xFF);
                ByteUtil.writeString(outputStream, commandsAndDescription.getDescription(), 0xFF);
            }
        }

        return outputStream;
    }

    @Override
    public void parse(byte[] args) {
        rawBytes = Arrays.copyOf(args, args.length);
        parseBody(args);
    }

    public void parseBody(byte[] args) {
        // Byte 0 holds the command code and is skipped. args must hold the header bytes up to the
        // count: three bytes for categories, four for commands.
        CommandInformationType type = CommandInformationType.fromCode(args[1]);
        infoType = type;
        int index = 0;
        int offset = 3;
        if (type == CommandInformationType.CATEGORIES) {
            // Each entry: category type, name length, name bytes
            int categoryCount = ByteUtil.toInt(args[2]);
            // Reading stops quietly at the first entry that would run past the array and keeps the
            // entries already added. Entries are appended to the lists this object already holds.
            while (index < categoryCount) {
                if (offset >= args.length) {
                    return;
                }

                SupportCategoryType categoryType = SupportCategoryType.fromCode(args[offset]);
                // An unknown category type ends parsing, and the earlier entries stay in the list.
                if (categoryType == SupportCategoryType.OUT_OF_RANGE) {
                    Logger2.log(TAG, "OutOfRange SupportCategoryType !! : " + categoryCount);
                    return;
                }

                offset++;
                if (offset >= args.length) {
                    return;
                }

                int nameLength = ByteUtil.toInt(args[offset]);
                offset++;
                int nameEnd = nameLength + offset;
                // nameEnd - 1 is the last name byte, so the check passes when nameEnd equals
                // args.length. Example: [code, type, 1, cat, 3, a, b, c] gives offset 5, nameEnd 8
                // and the name "abc".
                if (nameEnd - 1 >= args.length) {
                    return;
                }

                // new String without a charset decodes with the platform default.
                String name = new String(Arrays.copyOfRange(args, offset, nameEnd));
                categories.add(new CommandCategory(categoryType, name));
                index++;
                offset = nameEnd;
            }
        } else if (type == CommandInformationType.COMMAND_AND_DESCRIPTION) {
            // descriptionType is set before the check, so an unknown category is still stored in
            // that field.
            SupportCategoryType categoryType = SupportCategoryType.fromCode(args[2]);
            descriptionType = categoryType;
            if (categoryType == SupportCategoryType.OUT_OF_RANGE) {
                Logger2.log(TAG, "OutOfRange SupportCategoryType !! : " + categoryType);
                return;
            }

            // Each entry: command length, command bytes, description length, description bytes
            int entryCount = ByteUtil.toInt(args[3]);
            // Entries start after the code, type, category and count bytes.
            int position = 4;

            for (; index < entryCount; index++) {
                if (position >= args.length) {
                    return;
                }

                int commandLength = ByteUtil.toInt(args[position]);
                position++;
                int commandEnd = commandLength + position;
                if (commandEnd - 1 >= args.length) {
                    return;
                }

                String command = new String(Arrays.copyOfRange(args, position, commandEnd));
                // The description length byte sits right after the command bytes, so it must exist
                // before it is read.
                if (commandEnd >= args.length) {
                    return;
                }

                int descriptionLength = ByteUtil.toInt(args[commandEnd]);
                int descriptionStart = commandEnd + 1;
                // position ends just past the description, where the next entry's command length
                // sits. Example: commandEnd 7 and a length of 2 give descriptionStart 8 and
                // position 10.
                position = descriptionLength + descriptionStart;
                if (position - 1 >= args.length) {
                    return;
                }

                String description = new String(Arrays.copyOfRange(args, descriptionStart, position));
                commandsAndDescriptions.add(new CommandDescription(categoryType, command, description));
            }
        }

    }

    @Override
    public byte[] toBytes() {
        return rawBytes;
    }

    /**
     * Returns the live list, so changes made by callers show up in createStream.
     */
    public List<CommandCategory> getCategories() {
        return categories;
    }

    public List<CommandDescription> getCommandsAndDescriptions() {
        return commandsAndDescriptions;
    }

    public CommandInformationType getInfoType() {
        return infoType;
    }

}
