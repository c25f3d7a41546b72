package cn.lorrolor.settings.sum;

import cn.lorrolor.conversationsum.bean.NSumAllBean;

/** A conversation summary item of the site's settings ({summaryid, content, detailList}). */
public class NConversationSummary extends NSumAllBean {
}
