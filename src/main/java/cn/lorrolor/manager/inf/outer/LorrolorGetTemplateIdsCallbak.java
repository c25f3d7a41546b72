package cn.lorrolor.manager.inf.outer;

import java.util.List;

/** The template ids of the visitor's conversations, after login. */
public interface LorrolorGetTemplateIdsCallbak {
    void onTemplateIds(List<String> templateIds);
}
