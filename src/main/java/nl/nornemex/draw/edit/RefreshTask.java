/*
 * Runnable that rebuilds a SelectionTool's handles; rebuildHandles posts a new one after 1000 ms
 * while the tool is active.
 */
package nl.nornemex.draw.edit;

class RefreshTask implements Runnable {
    final SelectionTool tool;

    RefreshTask(SelectionTool tool) {
        this.tool = tool;
    }

    @Override
    public void run() {
        tool.rebuildHandles();
    }
}
