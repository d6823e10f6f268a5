/*
 * Loads the line, symbol and text templates of one drawing template from the database once, in the
 * constructor. It keeps them as wrapper objects in maps keyed by name, plus parallel name and key
 * arrays for pickers. Field-key lookups go to the maps, while the name and key getters return the
 * arrays; the line arrays are first stripped of the blank slots left for skipped entries. A null
 * template, or a template number of zero or less, leaves the arrays null and the maps empty.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;
import java.util.HashMap;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.LineTemplate;
import nl.nornemex.db.types.SymbolTemplate;
import nl.nornemex.db.types.TextTemplate;
import nl.nornemex.gomapforms.common.AppUtils;

public class DrawingTemplateData {
    private DrawingTemplate drawingTemplate;

    /**
     * Each name array and its key array are filled index by index from the same database list, so
     * slot i in both refers to the same template.
     */
    private String[] lineNames = null;
    private String[] lineKeys = null;

    private String[] symbolNames = null;
    private String[] symbolKeys = null;

    private String[] textNames = null;
    private String[] textKeys = null;

    /**
     * A later template with the same name or text replaces the earlier one in the map, while both
     * still appear in the arrays.
     */
    HashMap lineElements = new HashMap();
    HashMap symbolElements = new HashMap();
    HashMap textElements = new HashMap();

    LineTemplateWrapper lineElement = null;
    SymbolTemplateWrapper symbolElement = null;

    public DrawingTemplateData(DrawingTemplate drawingTemplate)
    {
        this.drawingTemplate = drawingTemplate;

        if(this.drawingTemplate != null)
        {
            FormDao formDao = DatabaseManager.getInstance().getDatabase();

            long id=this.drawingTemplate.getTemplateNumber();
            if(id > 0){
                ArrayList lineData= formDao.getLineTemplates(id);
                lineNames = new String[lineData.size()];
                lineKeys = new String[lineData.size()];

                for(int i=0;i<lineData.size();i++)
                {
                    LineTemplate entity=(LineTemplate)lineData.get(i);

                    // Line templates with server id "dimensionpath" stay out of the map and get an
                    // empty string in both arrays. For example, lines a, dimensionpath, c give {a,
                    // "", c}, which getLineNames returns as {a, c}.
                    if(!entity.getServerId().equals("dimensionpath"))
                    {
                        LineTemplateWrapper lineTemplateWrapper = new LineTemplateWrapper(entity);

                        lineElements.put(lineTemplateWrapper.getName(),lineTemplateWrapper);

                        lineNames[i] = lineTemplateWrapper.getName();
                        lineKeys[i] = lineTemplateWrapper.getName();
                    }
                    else{
                        lineNames[i] = "";
                        lineKeys[i] = "";
                    }
                }

                ArrayList symbolData= formDao.getSymbolTemplates(id);
                symbolNames = new String[symbolData.size()];
                symbolKeys = new String[symbolData.size()];

                for(int i=0;i<symbolData.size();i++)
                {
                    SymbolTemplate entity=(SymbolTemplate)symbolData.get(i);
                    SymbolTemplateWrapper symbolTemplateWrapper = new SymbolTemplateWrapper(entity);

                    symbolElements.put(symbolTemplateWrapper.getName(),symbolTemplateWrapper);

                    symbolNames[i]=symbolTemplateWrapper.getName();
                    // Symbol keys hold the description rather than the name, so they match
                    // symbolNames by index but are not the keys of symbolElements.
                    symbolKeys[i]=symbolTemplateWrapper.getDescription();
                }

                ArrayList textData= formDao.getTextTemplates(id);
                textNames = new String[textData.size()];
                textKeys = new String[textData.size()];

                for(int i=0;i<textData.size();i++)
                {
                    TextTemplate entity=(TextTemplate)textData.get(i);
                    TextTemplateInfo textTemplateWrapper = new TextTemplateInfo(entity);

                    // Text templates are keyed by their text, which also fills both text arrays.
                    textElements.put(textTemplateWrapper.getText(),textTemplateWrapper);

                    textNames[i]=textTemplateWrapper.getText();
                    textKeys[i]=textTemplateWrapper.getText();
                }
            }
        }
    }

    public HashMap getLineElements()
    {
        return lineElements;
    }

    public HashMap getSymbolElements()
    {
        return symbolElements;
    }

    public HashMap getTextElements()
    {
        return textElements;
    }

    public String[] getLineNames()
    {
        // Removes the empty placeholders left for dimensionpath lines, so the result can be
        // shorter than the list read from the database.
        return AppUtils.removeValue(lineNames,"");
    }

    public String[] getLineKeys()
    {
        return AppUtils.removeValue(lineKeys,"");
    }

    public String[] getSymbolNames()
    {
        // Returned as built, with no filtering; it is null when the template had no positive
        // number or was null.
        return symbolNames;
    }

    public String[] getSymbolKeys()
    {
        return symbolKeys;
    }

    public boolean isDrawingClosed()
    {
        // Needs a non-null drawing template: the constructor accepts null, but this getter and
        // getDrawingType dereference it.
        return drawingTemplate.isReference();
    }

    public int getDrawingType()
    {
        return drawingTemplate.getSketchSize();
    }

    public LineTemplateWrapper getLineElement(String fieldKey){
        return (LineTemplateWrapper)this.lineElements.get(fieldKey);
    }

    public SymbolTemplateWrapper getSymbolElement(String fieldKey){
        return (SymbolTemplateWrapper)this.symbolElements.get(fieldKey);
    }
}
