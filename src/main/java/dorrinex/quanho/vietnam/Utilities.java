/*
 * Converts media player positions between milliseconds, display strings and seek-bar percentages
 * from 0 to 100.
 */
package dorrinex.quanho.vietnam;

public class Utilities {
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";
 
		// For example, 3725000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05"; under
		// an hour, minutes are not padded, so 65000 ms gives "1:05".
		int hours = (int)( milliseconds / (1000 * 60 * 60));
		int minutes = (int)(milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		if(hours > 0){
			finalTimerString = hours + ":" + (minutes < 10 ? "0" : "");
		}
		if(seconds < 10){
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;}
		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		return finalTimerString;
	}
	public int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0;
		// Both values are cut to whole seconds first, and a total under one second returns 0 so
		// there is no division by zero; for example, 30500 of 120000 ms gives 30/120, which is 25.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		if (totalSeconds <= 0) return 0;
		percentage =(((double)currentSeconds)/totalSeconds)*100;
		return percentage.intValue();
	}
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// Works in whole seconds, so the result is a multiple of 1000; for example, 25 of 125400
		// ms uses 125 s, gives 31 s and returns 31000.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);
		return currentDuration * 1000;
	}
}
