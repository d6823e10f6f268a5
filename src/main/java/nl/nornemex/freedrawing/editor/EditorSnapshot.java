/*
 * Saves a copy of an editor's selection list and of its spatial index's secondary point and cell
 * grids, and writes them back into an editor on restore. Both saving and restoring copy into fresh
 * lists, so one snapshot can be restored more than once and never shares lists with the editor.
 * The shapes themselves are shared, not copied.
 */
package nl.nornemex.freedrawing.editor;

import java.util.ArrayList;
import java.util.List;

public class EditorSnapshot {

   private List selection;
   final DrawingEditor editor;
   /**
    * Copy of the secondary point grid; the next field copies the secondary cell grid.
    */
   private List[][] spatialIndexA;
   private List[][] spatialIndexB;

   public EditorSnapshot(DrawingEditor editor, DrawingEditor source) {
      this.editor = editor;
      this.selection = new ArrayList();
      this.selection.addAll(source.getSelection());
      spatialIndexA = this.copyHitCells(source.spatialIndex, source.spatialIndex.getSecondaryPoints());
      spatialIndexB = this.copyDrawCells(source.spatialIndex, source.spatialIndex.getSecondaryCells());
   }

   public void restore(DrawingEditor target) {
      // Replaces the list object instead of clearing it, so a list obtained earlier through
      // getSelection keeps its old contents.
      target.selection = new ArrayList();
      target.getSelection().addAll(selection);
      target.spatialIndex.setSecondaryPoints(copyHitCells(target.spatialIndex, spatialIndexA));
      target.spatialIndex.setSecondaryCells(copyDrawCells(target.spatialIndex, spatialIndexB));
   }

   private List[][] copyHitCells(GridIndex index, List[][] cells) {
      int rows = cells.length;
      // Reads the column count from the first row, so the source grid needs at least one row.
      int columns = cells[0].length;
      List[][] copy = index.createSecondaryGrid();

      for (int row = 0; row < rows; ++row) {
         for (int column = 0; column < columns; ++column) {
            copy[row][column].addAll(cells[row][column]);
         }
      }
      return copy;
   }

   private List[][] copyDrawCells(GridIndex index, List[][] cells) {
      int rows = cells.length;
      int columns = cells[0].length;
      List[][] copy = index.createPrimaryGrid();

      for (int row = 0; row < rows; ++row) {
         for (int column = 0; column < columns; ++column) {
            copy[row][column].addAll(cells[row][column]);
         }
      }
      return copy;
   }
}
