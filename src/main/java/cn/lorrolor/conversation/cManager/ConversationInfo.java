package cn.lorrolor.conversation.cManager;

/** State of the current conversation: its id, start, and evaluation state. */
public class ConversationInfo {
    public String converId;
    public long startTime;
    /** 0 = not evaluated yet. */
    public int evaluated;
    public boolean initiative_evaluate = true;
    /** The visitor must evaluate before the window closes. */
    public boolean enforcement_evaluate;

    public int getEvaluated() {
        return evaluated;
    }

    public boolean isInitiative_evaluate() {
        return initiative_evaluate;
    }

    public boolean isEnforcement_evaluate() {
        return enforcement_evaluate;
    }

    public long getStartTime() {
        return startTime;
    }
}
