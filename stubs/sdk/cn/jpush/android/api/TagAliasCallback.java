/* Stand-in for the JPush SDK: the callback type of JPushInterface.setAlias (the app passes null). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
