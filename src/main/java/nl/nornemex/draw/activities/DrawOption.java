package nl.nornemex.draw.activities;

/**
 * Four numbered options, with ordinals 0 to 3 in declaration order.
 */
public enum DrawOption
{
	Option1,
	Option2,
	Option3,
	Option4
}
