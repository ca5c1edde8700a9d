/* Stand-in for the dorvarex wall SDK's task registry: the running wall downloads (DownloadWorker),
 * keyed by the wall item id as a String. */
package com.dorvarex.escore.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TaskRegistry {
	/** Synchronized map; callers that iterate or check-then-act lock on the map itself. */
	public static Map tasks = Collections.synchronizedMap(new HashMap());

	private TaskRegistry() {
	}
}
