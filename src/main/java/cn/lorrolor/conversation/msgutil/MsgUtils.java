package cn.lorrolor.conversation.msgutil;

import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.concurrent.atomic.AtomicLong;

public class MsgUtils {
	
	/**
	 * Holds the last issued id, seeded from wall-clock milliseconds. It is updated with
	 * compare-and-set, so two threads in the same millisecond get distinct values.
	 */
	private static AtomicLong msgId = new AtomicLong(0);
	
	/**
	 * 获取消息唯一id
	 */
	public static String getMsgId() {
		long tmpTime = System.currentTimeMillis();
		// A later clock reading restarts the counter at that time. Otherwise the counter is
		// bumped, so ids stay increasing within one millisecond or when the clock goes back.
		long prev;
		long id;
		do {
			prev = msgId.get();
			id = tmpTime > prev ? tmpTime : prev + 1;
		} while (!msgId.compareAndSet(prev, id));
		String cid = "as";
		// The prefix is "aa" only when a global util exists and clientType is 1; every other case
		// gets "as".
		if (GlobalUtilFactory.getGlobalUtil() != null && GlobalUtilFactory.clientType == 1) {
			cid = "aa";
		}
		cid += id;
		return cid;
	}

	/**
	 *
	 * 获取按服务器时间校正后的消息时间
	 *
	 */
	public static long getMsgTime(){

		long time = System.currentTimeMillis();

		GlobalUtil tmpUtil = GlobalUtilFactory.getGlobalUtil();

		if (null == tmpUtil) {
			return time;
		}

		NLogger.t("时间校正").i("消息视角校正 = " + tmpUtil.serverTime_correct);

		if (0 == tmpUtil.serverTime_correct) {
			return time;
		}

		// serverTime_correct is a signed offset. For example, a local time of 1000 with a
		// correction of -200 gives 800. Zero or a missing util returns the raw local time.
		return time + tmpUtil.serverTime_correct;
	}

}
