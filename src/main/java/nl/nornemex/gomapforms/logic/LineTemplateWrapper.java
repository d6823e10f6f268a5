/*
 * Wraps a line template for the drawing code. It either builds an in-memory default from a name or
 * holds a stored template and loads that template's attributes from the form database. The
 * name-based constructor sets template number -1, a gray stroke and width 0.25, and adds a 2,2
 * dash pattern only for help lines; it loads no attributes. The template-based constructor wraps
 * each stored attribute of a positive template number in a LineTemplateAttributeWrapper.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.LineTemplate;
import nl.nornemex.db.types.LineTemplateAttribute;

public class LineTemplateWrapper extends AttributeInfo {

    private LineTemplate template;
    private ArrayList attributes = new ArrayList<LineTemplateAttributeWrapper>();

    public LineTemplateWrapper(String templateName) {
        boolean bM=false, bH=false;

        // templateName must not be null. A name counts as a measurement line when it starts with
        // MeasurementLine, e.g. MeasurementLine2, and as a help line when it starts with HelpLine.
        bM=(templateName.indexOf("MeasurementLine")==0);
        if (templateName.indexOf("HelpLine")==0) bH=true;
        if (this.template == null) {
	        // Measurement lines are tested first, so a name that passes both checks gets the solid
	        // style. Only the help-line branch sets a dash array.
	        if (bM|templateName.equals("#@!freeDrawingMeasurementLine")) {
		        this.template = new LineTemplate();
		        this.template.setServerId(templateName);
		        this.template.setTemplateNumber((long) -1);
		        this.template.setStroke("Gray");
		        this.template.setStrokeWidth(0.25f);
	        } else if (templateName.equals("#@!freeDrawingHelpLine")|bH) {
		        this.template = new LineTemplate();
		        this.template.setServerId(templateName);
		        this.template.setTemplateNumber((long) -1);
		        this.template.setStroke("Gray");
		        this.template.setStrokeWidth(0.25f);
		        this.template.setStrokeDashArray("2,2");
	        } else {
		        this.template = new LineTemplate();
		        this.template.setServerId(templateName);
		        this.template.setTemplateNumber((long) -1);
		        this.template.setStroke("Gray");
		        this.template.setStrokeWidth(0.25f);
	        }
        }
    }

    public LineTemplateWrapper(LineTemplate lineTemplate) {
        this.template = lineTemplate;
        if (this.template != null) {
            FormDao db = DatabaseManager.getInstance().getDatabase();
            long number = this.template.getTemplateNumber();
            // Only positive template numbers are looked up, so a template numbered -1, like the
            // name-based defaults, gets an empty attribute list.
            if (number > 0)
            {
                List<LineTemplateAttribute> attrs = new ArrayList<LineTemplateAttribute>();
                attrs = db.getLineTemplateAttributes(number);
                for (Iterator ai = attrs.iterator(); ai.hasNext();) {
                    LineTemplateAttribute currentItem = (LineTemplateAttribute) ai.next();
                    LineTemplateAttributeWrapper log = new LineTemplateAttributeWrapper(currentItem);
                    this.attributes.add(log);
                }
            }
        }
    }

    public ArrayList getAttributes() {
        return attributes;
    }

    /**
     * The getters dereference the template, so a wrapper built from a null LineTemplate throws
     * NullPointerException on them.
     */
    public String getName() {
        return this.template.getServerId();
    }

    public String getColor() {
        return this.template.getStroke();
    }

    public float getWidth() {
        return this.template.getStrokeWidth();
    }

    public String getDashes() {
        return this.template.getStrokeDashArray();
    }

    public LineTemplate getTemplate() {
        return this.template;
    }

}
