package ads.loader;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TaskManager {

	protected ArrayList tasks = new ArrayList();

	protected void addTask(final BaseTask task) {
		tasks.add(task);
		task.execute();
	}

	protected void removeTask(final String key) {
		BaseTask selected = null;

		Iterator iterator = tasks.iterator();

		while (iterator.hasNext()) {
			BaseTask task = (BaseTask) iterator.next();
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
