/*
 * Keeps the voice-command data and notifies observers after each setter stores its value.
 * getCategories and getCommandMap return new containers, but the command lists inside the returned
 * map are the stored list objects.
 */
package app.party3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.feature.LeakSafeObservable;
import model.LvcLanguage;
import voice.CommandCategory;
import voice.CommandDescription;
import voice.SupportCategoryType;

/**
 * The speaker's voice commands: their language, categories and the commands of each category.
 * Observers receive each message from the speaker, and the category or command list it brings.
 */
public class PartyObservable extends LeakSafeObservable {
    /**
     * Starts as ENGLISH. clearCommands does not touch it, so the language survives a session
     * reset.
     */
    private LvcLanguage language = LvcLanguage.ENGLISH;
    private final List<CommandCategory> categories = new ArrayList<>();
    private final Map<SupportCategoryType, List<CommandDescription>> commandMap = new LinkedHashMap<>();

    public void setLanguage(LvcLanguage language, Object message) {
        this.language = language;
        notifyMessage(message);
    }

    public LvcLanguage getLanguage() {
        return language;
    }

    public void setCategories(List<CommandCategory> list) {
        categories.clear();
        categories.addAll(list);
        // Observers get their own copy, so changing it affects neither the stored categories nor
        // the caller's list.
        notifyMessage(new ArrayList<>(list));
    }

    public List<CommandCategory> getCategories() {
        return new ArrayList<>(categories);
    }

    public void putCommands(SupportCategoryType category, List<CommandDescription> commands) {
        // A second call for the same category replaces its commands. LinkedHashMap keeps the
        // category in its first position.
        commandMap.put(category, new ArrayList<>(commands));
        notifyMessage(new ArrayList<>(commands));
    }

    public Map<SupportCategoryType, List<CommandDescription>> getCommandMap() {
        return new LinkedHashMap<>(commandMap);
    }

    /** An operation or command result. */
    public void notifyMessage(Object message) {
        // The changed flag is set before every notify, the order the Observable pattern needs for
        // observers to be called.
        setChanged();
        notifyObservers(message);
    }

    /**
     * Sends no notification and leaves the language unchanged.
     */
    public void clearCommands() {
        categories.clear();
        commandMap.clear();
    }
}
