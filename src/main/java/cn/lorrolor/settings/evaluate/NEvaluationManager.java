package cn.lorrolor.settings.evaluate;

/** Evaluation settings. */
public class NEvaluationManager {

    private static final NEvaluationManager INSTANCE = new NEvaluationManager();

    public static NEvaluationManager getInstance() {
        return INSTANCE;
    }
}
