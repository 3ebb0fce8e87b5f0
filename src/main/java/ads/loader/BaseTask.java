/*
 * Base for background loader tasks, holding the owning manager, the key used to remove the task,
 * and its URL.
 */
package ads.loader;

import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask<Void, Void, Void> {

	protected String url = null;
	protected String key = null;
	final TaskManager manager;

	public BaseTask(TaskManager manager, final String key, final String url) {
		this.manager = manager;

		if (url.contains("http") == false)
			this.url = "http://" + url;
		else
			this.url = url;

		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public String getKey() {
		return key;
	}
}
