/*
 * Holds two public string arrays, labels and values, plus a fixed AppUtils owner reference.
 */
package nl.nornemex.gomapforms.common;

public class ChoiceHolder
{
    final AppUtils owner;
    public String[] labels;
    public String[] values;

    public ChoiceHolder(AppUtils owner)
    {
        this.owner = owner;
    }
}
