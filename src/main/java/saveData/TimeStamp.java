/*
 * Keeps one static lap timer. Each print shows the milliseconds since start or the previous print,
 * then resets the reference point.
 */
package saveData;

public class TimeStamp {
	static long t_time;

	public static void start(){
		t_time = System.currentTimeMillis();
	}

	public static void printStampTime() {
		long time = System.currentTimeMillis();
		System.out.println(String.valueOf(time - t_time) + "ms");
		t_time = time;
	}

	public static void printStampTime(String label) {
		long time = System.currentTimeMillis();
		System.out.println(label + "\t: " + (time - t_time) + "ms");
		t_time = time;
	}

}
