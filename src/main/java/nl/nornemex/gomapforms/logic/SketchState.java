/*
 * Mutable screen state of the single SketchLogic: the unpacked KLIC directory, the parsed
 * delivery, the last loaded marker, and the editor, menu, builder and canvas references its
 * methods set and clear.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.view.DrawingMapView;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.api.EditorHost;
import nl.nornemex.gomapforms.activities.FormDetailBuilder;
import nl.nornemex.gomapforms.activities.SelectionMenu;
import nl.nornemex.gomapforms.data.DeliveryInfo;

class SketchState {
    public String klicDirectory;
    public DeliveryInfo pageData;
    /**
     * Null when no KLIC load should be handed to new subscribers.
     */
    public ReservedMarkerTwo klicDataLoaded;

    public Figure2 revisionEditor;
    public FormDetailBuilder activityHost;
    public SelectionMenu dialog;
    public DrawingMapView drawingCanvas;
    public Constants freeDrawingEditor;
    public EditorHost freeDrawingSource;

    final SketchLogic owner;

    SketchState(SketchLogic caller) {
        this.owner = caller;
    }
}
