package cn.lorrolor.funcplus;

/** One function of the chat window's plus panel or shortcut bar. Equal when name and type are. */
public class FunctionSettingsBody {
    public int plusFunctionType;
    public boolean isDefineFunc;
    public boolean isClickable = true;
    public String functionName;
    public int functionIcon;
    public Class<?> functionClass;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FunctionSettingsBody)) {
            return false;
        }
        FunctionSettingsBody b = (FunctionSettingsBody) o;
        return plusFunctionType == b.plusFunctionType && java.util.Objects.equals(functionName, b.functionName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(plusFunctionType, functionName);
    }
}
