/*
 * Base of every overlay item: it stores the owning tool and declares accept for visitor double
 * dispatch.
 */
package nl.nornemex.draw.tools.overlay;

import nl.nornemex.draw.tools.AbstractTool;

public abstract class DrawItem
{

    private AbstractTool owner;

    public DrawItem(AbstractTool owner) {
        this.owner = owner;
    }

    public abstract void accept(DrawItemVisitor visitor);
}
