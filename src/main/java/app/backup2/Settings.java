/*
 * Mutable bag of settings values with fixed defaults and only an empty constructor.
 */
package app.backup2;

public class Settings{

	public String label,format;

    public int repeatCount = 1, mode, frequency,count,retries;
    public double scale,offset,minValue,maxValue;

    public int pageIndex = 0;
	
	public boolean enabled = false, vibrate = false, sound = true;
	
	public long lastRun;

    public int offsetCount=0;

    public int timeoutMs =1000;

	public Settings(){}
	
}
