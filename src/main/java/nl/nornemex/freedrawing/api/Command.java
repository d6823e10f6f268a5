package nl.nornemex.freedrawing.api;

/**
 * Operation with a start step and a finish step.
 */
public interface Command {
	
	public void start();
	
	public void finish();
	
}
