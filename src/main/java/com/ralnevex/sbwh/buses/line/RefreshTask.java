/*
 * Runnable that runs the activity's scheduleRefresh when its time comes.
 */
package com.ralnevex.sbwh.buses.line;

/**
 * The timed refresh of where the line's buses are: loads them again and plans the next one.
 */
class RefreshTask implements Runnable {
	private final DetailActivity activity;

	RefreshTask(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scheduleRefresh();
	}
}
