package cn.lorrolor.messagereadstate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages of a conversation that arrived while its window was closed; the window takes them
 * when it shows (they are read then).
 */
public class NMessageReadStateManager {

    private static final NMessageReadStateManager INSTANCE = new NMessageReadStateManager();
    private final Map<String, List<String>> saved = new HashMap<>();

    public static NMessageReadStateManager getInstance() {
        return INSTANCE;
    }

    /** The saved message ids of the visitor toUser in template templateId, removed from the store. */
    public synchronized List<String> getSavedMessageFromSaveMap(String toUser, String templateId) {
        List<String> ids = saved.remove(toUser + "|" + templateId);
        return ids == null ? new ArrayList<String>() : ids;
    }
}
