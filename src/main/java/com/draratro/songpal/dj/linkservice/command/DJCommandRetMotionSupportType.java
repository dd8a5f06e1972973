/*
 * Carries a list of content types, each with its own list of motion action types, and converts it
 * to and from a byte stream. setCommandStream decodes an incoming byte array from offset 5 and
 * appends to contents and actions. getCommandStream writes the command type, the content count
 * and, for each content, its type byte, action count and action bytes. The list and map are shared
 * state: the encoder looks up each content's action list in the map, so every entry in contents
 * needs a list stored through setActions or decoding before encoding.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.linkservice.command.base.DJpluginContent;
import com.draratro.songpal.dj.linkservice.command.base.MotionActionType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * DJApplicationとDJプラグインの通信時で使用するコマンドです<br>
 * 本コマンドはDJプラグイン→DJアプリに対して、モーションコントローラーの対応情報を送信する場合に使用します
 */
public class DJCommandRetMotionSupportType extends DJpluginCommandBase {
    // GETからSETの構造　→　SET＋その数＋タイプ＋アクションタイプ数＋アクションタイプ＋・・・
    // 定義
    private final int INDEX_CONTENT_NUMBER = 5;
    // <取りうるデータ群>
    private static final byte ACTION_NO_USE = 0;
    /**
     * Action values 0 to 3 go on the wire as the same numbers. Content wire values overlap them (3
     * is both ACTION_3 and MICROPHONE), so which table applies depends only on the position in the
     * stream.
     */
    private static final byte ACTION_1 = 1;
    private static final byte ACTION_2 = 2;
    private static final byte ACTION_3 = 3;
    private static final byte KARAOKE = 4;
    private static final byte MICROPHONE = 3;
    private static final byte LIGHTING = 2;
    private static final byte DJ_CONTROL = 1;
    private static final byte NO_USE = 0;
    private static final byte DJ_CONTROL_TYPE2 = 5;
    private static final byte DJ_CONTROL_TYPE3 = 6;

    // 取りうるデータ群
    private ArrayList<DJpluginContent> contents;
    /**
     * Maps each content to its action list; the encoder looks it up with the same object that sits
     * in contents, and setActions replaces any list already stored for that key.
     */
    private HashMap<DJpluginContent, ArrayList<MotionActionType>> actions;

    /**
     * Starts with command type 13 and empty collections, so the setters and the decoder can append
     * without null checks.
     */
    public DJCommandRetMotionSupportType() {
        mCommandType = 13;
        contents = new ArrayList<DJpluginContent>();
        actions = new HashMap<DJpluginContent, ArrayList<MotionActionType>>();
    }

    /**
     * 操作タイプを設定する
     *
     * @param content 保持したい操作タイプ
     */
    public void setContents(DJpluginContent content) {
        // Appends with no duplicate check; the encoder writes at most the first four entries.
        contents.add(content);
    }

    /**
     * 保持している全ての操作タイプを取得する
     *
     * @return 保持している全ての操作タイプ
     */
    public ArrayList<DJpluginContent> getContents() {
        // Returns the held list itself, so changes made by the caller change what getCommandStream
        // writes.
        return this.contents;
    }

    /**
     * 保持している操作タイプの数を取得する
     *
     * @return 合計数
     */
    public int getNumberOfContents() {
        return contents.size();
    }

    /**
     * アクションのタイプをMapに保持する
     *
     * @param content     設定したい親タイプ
     * @param actionsType 設定したい子タイプ
     */
    public void setActions(DJpluginContent content,
            ArrayList<MotionActionType> actionsType) {
        actions.put(content, actionsType);
    }

    /**
     * 保持している親子関係のMapを取得する
     *
     * @return Mapを取得
     */
    public Map<DJpluginContent, ArrayList<MotionActionType>> getActionTypeMap() {
        return actions;
    }

    /**
     * 親のコンテンツタイプを指定して、そのコンテンツタイプ以下のアクションタイプを取得する<br>
     *
     * @param content コンテンツタイプの指定
     * @return 指定したコンテンツタイプに含まれるアクションタイプ
     */
    public ArrayList<MotionActionType> getActions(DJpluginContent content) {
        return actions.get(content);
    }

    /**
     * 親のコンテンツタイプを指定して、含まれるアクションタイプの数を取得する
     *
     * @param content 指定したいコンテンツタイプ
     * @return 指定したコンテンツタイプに含まれるアクションタイプの数
     */
    public int getNumberOfActions(DJpluginContent content) {
        // Relies on the map lookup, so the content must already have a list stored by setActions
        // or setCommandStream.
        ArrayList<MotionActionType> list = getActions(content);
        return list.size();
    }

    /*---------- Override Function ----------*/
    @Override
    public void setCommandStream(byte[] CommanddataByte) {
        // The byte at offset 5 holds the content count; a count outside 1 to 4 is treated as 1, so
        // one content is still read.
        int num = getInt(CommanddataByte[INDEX_CONTENT_NUMBER]);
        if (num < 1 || num > 4) {
            num = 1;
        }

        // index walks the variable-length body: for each content it reads a type byte, then an
        // action count, then that many action bytes. Example: bytes 5 to 9 = 1, 5, 2, 1, 3 give
        // one content DJpluginContent(6) with actions 1 and 3, and index ends at 10.
        int index = INDEX_CONTENT_NUMBER + 1;
        for (int i = 0; i < num; i++) {
            DJpluginContent content = null;
            // 通信上の値5以降はコンテンツタイプの値と一致しない
            switch (CommanddataByte[index]) {
            case NO_USE:
                content =
                        new DJpluginContent(0);
                break;
            case DJ_CONTROL:
                content =
                        new DJpluginContent(1);
                break;
            case LIGHTING:
                content =
                        new DJpluginContent(2);
                break;
            case MICROPHONE:
                content =
                        new DJpluginContent(3);
                break;
            case KARAOKE:
                content =
                        new DJpluginContent(4);
                break;
            // Example: wire byte 5 builds DJpluginContent(6), and the encoder's case 6 turns it
            // back into 5.
            case DJ_CONTROL_TYPE2:
                content =
                        new DJpluginContent(6);
                break;
            case DJ_CONTROL_TYPE3:
                content =
                        new DJpluginContent(7);
                break;
            // Unknown wire values fall back to content 0 instead of failing.
            default:
                content =
                        new DJpluginContent(0);
            }
            // Appended to whatever contents already holds; decoding does not clear earlier
            // entries.
            contents.add(content);

            // The pre-increment moves to the action count byte just after the type byte, and the
            // next increment moves to the first action byte.
            int action = getInt(CommanddataByte[++index]);
            ++index;
            ArrayList<MotionActionType> list = new ArrayList<MotionActionType>();
            for (int j = 0; j < action; j++) {
                switch (CommanddataByte[index]) {
                case ACTION_NO_USE:
                    list.add(new MotionActionType(0));
                    break;
                case ACTION_1:
                    list.add(new MotionActionType(1));
                    break;
                case ACTION_2:
                    list.add(new MotionActionType(2));
                    break;
                case ACTION_3:
                    list.add(new MotionActionType(3));
                    break;
                // Action bytes other than 0 to 3 become action 0.
                default:
                    list.add(new MotionActionType(0));
                }
                ++index;
            }
            // Each content gets a fresh list, replacing any list stored earlier under the same
            // key.
            actions.put(content, list);
        }

    }

    @Override
    public ByteArrayOutputStream getCommandStream() {
        ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
        sendCommand.write(getDJprotocolType(mCommandType));

        // Uses the same 1 to 4 clamp as decoding, so with more than four contents only the first
        // four are written.
        int num = getNumberOfContents();
        if (num < 1 || num > 4) {
            num = 1;
        }

        sendCommand.write(getByte(num));
        for (int i = 0; i < num; i++) {
            DJpluginContent content = getContents().get(i);
            // Content values are mapped back to wire bytes: 6 and 7 become 5 and 6, and any value
            // with no case here, including 5, is written as 0.
            switch (content.getContent()) {
            case LIGHTING:
                sendCommand.write(LIGHTING);
                break;
            case MICROPHONE:
                sendCommand.write(MICROPHONE);
                break;
            case DJ_CONTROL:
                sendCommand.write(DJ_CONTROL);
                break;
            case KARAOKE:
                sendCommand.write(KARAOKE);
                break;
            case 6:
                sendCommand.write(DJ_CONTROL_TYPE2);
                break;
            case 7:
                sendCommand.write(DJ_CONTROL_TYPE3);
                break;
            case NO_USE:
            default:
                sendCommand.write(NO_USE);
            }

            ArrayList<MotionActionType> list = getActions(content);
            // The action count is written before the actions because the decoder uses it to find
            // where the next content starts.
            int action = list.size();
            sendCommand.write(getByte(action));
            for (int j = 0; j < action; j++) {
                MotionActionType t = list.get(j);
                // Action values other than 0 to 3 are written as 0, matching the decoder's
                // fallback.
                switch (t.getActionType()) {
                case ACTION_NO_USE:
                    sendCommand.write(ACTION_NO_USE);
                    break;
                case ACTION_1:
                    sendCommand.write(ACTION_1);
                    break;
                case ACTION_2:
                    sendCommand.write(ACTION_2);
                    break;
                case ACTION_3:
                    sendCommand.write(ACTION_3);
                    break;
                default:
                    sendCommand.write(ACTION_NO_USE);
                }
            }

        }
        return sendCommand;
    }

}
