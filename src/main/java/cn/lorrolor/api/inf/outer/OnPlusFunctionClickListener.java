package cn.lorrolor.api.inf.outer;

/** A host-defined plus function was tapped. */
public interface OnPlusFunctionClickListener {
    void onPlusFunctionClick(String functionName);
}
