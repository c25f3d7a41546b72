package cn.lorrolor.funcplus;

import android.content.Context;

import java.util.ArrayList;

/**
 * Hands a tap on a function-bar item to the handler NChatUIUtil bound for the current functions.
 */
public class FunctionCallBack {

    private static FunctionCallBack instance;
    private ArrayList<FunctionSettingsBody> functions = new ArrayList<>();
    private lorrolorCallBack callBack;

    public static synchronized FunctionCallBack getInstance() {
        if (instance == null) {
            instance = new FunctionCallBack();
        }
        return instance;
    }

    public void setXNFunctions(ArrayList<FunctionSettingsBody> functions, lorrolorCallBack callBack) {
        this.functions = functions;
        this.callBack = callBack;
    }

    /** A tap on the item named functionName; names not bound are ignored. */
    public void onClick(Context context, String functionName) {
        if (callBack == null) {
            return;
        }
        for (FunctionSettingsBody body : functions) {
            if (body.functionName != null && body.functionName.equals(functionName)) {
                callBack.onClickToSelect(context, functionName);
                return;
            }
        }
    }

    public interface lorrolorCallBack {
        void onClickToSelect(Context context, String functionname);
    }
}
