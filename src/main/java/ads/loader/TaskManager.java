/*
 * Keeps the list of running tasks: addTask registers and starts one, and removeTask drops the
 * first task with a matching key, logging when none matches.
 */
package ads.loader;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TaskManager {

	protected ArrayList<BaseTask> tasks = new ArrayList<BaseTask>();

	protected void addTask(final BaseTask task) {
		tasks.add(task);
		// An AsyncTask can execute only once, so each add needs a new task object.
		task.execute();
	}

	protected void removeTask(final String key) {
		BaseTask selected = null;

		Iterator<BaseTask> iterator = tasks.iterator();

		while (iterator.hasNext()) {
			BaseTask task = iterator.next();
			if (task.getKey().equals(key)) {
				selected = task;
				break;
			}
		}

		if (selected != null)
			tasks.remove(selected);
		else
			Log.e("AdSdk", "There's not task has the key!");
	}
}
