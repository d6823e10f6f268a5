/*
 * One history slot: a screen, its stack position and user, plus the owning ScreenHistory.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.User;

class ScreenHistoryEntry
{
    public int position;
    public Screen screen;
    public User user;
    final ScreenHistory owner;

    ScreenHistoryEntry(ScreenHistory owner)
    {
        this.owner = owner;
    }
}
