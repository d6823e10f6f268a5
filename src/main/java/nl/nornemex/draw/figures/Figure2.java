/*
 * Common base for drawing figures: it holds the owning drawing and an id, and each subclass must
 * dispatch itself to the matching FigureVisitor method.
 */
package nl.nornemex.draw.figures;

import nl.nornemex.draw.figures.base.ObservableModel;

/**
 * Base class for figures in a drawing.
 */
public abstract class Figure2 extends ObservableModel {
    private Drawing drawing;
    private long id;

    public Figure2() {
        super();
    }

    public Figure2(Drawing drawing) {
        this.drawing = drawing;
    }

    public abstract void accept(FigureVisitor visitor);

    public Drawing getDrawing() {
        return drawing;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
