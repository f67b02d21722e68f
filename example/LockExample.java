/**
 * A program for the agent to watch: four threads take turns on one shared lock for the number of
 * seconds given as the argument (default 60), then it ends.
 */
public class LockExample {
	static final LockExample LOCK = new LockExample();

	public static void main(String[] args) throws InterruptedException {
		long end = System.currentTimeMillis() + 1000L * (args.length > 0 ? Integer.parseInt(args[0]) : 60);
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				while (System.currentTimeMillis() < end) {
					synchronized (LOCK) {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {}
					}
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
	}
}
